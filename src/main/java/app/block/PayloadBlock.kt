/*
 * Wraps a Payload as the per-value block a Source calls, passing each value on to deliver.
 */
package app.block

import app.payload.Payload
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda

class PayloadBlock(
    arity: Int,
    private val payload: Payload,
) : Lambda<Any?>(arity), Function2<Any?, Continuation<Unit>, Any?> {

    // Never suspends: delivery is synchronous.
    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        payload.deliver(p1)
        // Returning Unit rather than COROUTINE_SUSPENDED tells the Source the call has finished.
        return Unit
    }
}
