// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.task

import app.block.PayloadBlock
import app.payload.Payload
import app.source.Source
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Wraps one collection as a two-argument suspendable lambda: invoke makes a fresh copy tied to the
 * caller's continuation and runs it, which hands source a PayloadBlock carrying payload and, on
 * resume, only rethrows any failure before returning Unit.
 */
class LaunchBlock(
    private val source: Source,
    private val payload: Payload,
    completion: Continuation<Any?>?,
) : SuspendLambda(arity = 2, completion = completion), Function2<Any?, Continuation<Unit>, Any?> {

    // Index of the resume point in the state machine.
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                label = 1
                // Setting label first means a resume after suspension lands in state 1 rather than
                // collecting a second time.
                if (source.collect(PayloadBlock(arity = 2, payload = payload), this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.getOrThrow()
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * value is ignored, and each copy restarts at label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LaunchBlock(
            source = source,
            payload = payload,
            completion = completion as Continuation<Any?>,
        )
    }

    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        // A success of Unit lets state 0 pass getOrThrow.
        return (create(p1, p2) as LaunchBlock).invokeSuspend(Result.success(Unit))
    }
}
