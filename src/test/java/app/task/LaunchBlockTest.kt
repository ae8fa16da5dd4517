/*
 * Drives LaunchBlock with inline Sources and checks what reaches the Payload and the shared
 * completion, once for a source that returns directly and once for one that suspends.
 */
package app.task

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.startCoroutine
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class LaunchBlockTest {
    /**
     * Null until completion runs.
     */
    private var ended: Result<Any?>? = null
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { ended = it }

    @Test
    fun deliversEachValueInOrderThenCompletes() {
        val got = mutableListOf<Any?>()
        // The source calls block twice and returns Unit, so the whole run ends synchronously
        // inside startCoroutine.
        val launch = LaunchBlock(source = { block, c -> block(1, c); block(2, c) }, payload = { got += it }, completion = null)
        (launch as suspend Any?.() -> Unit).startCoroutine(null, completion)
        assertEquals(listOf<Any?>(1, 2), got)
        assertEquals(Result.success(Unit), ended)
    }

    @Test
    fun suspendedCollectResumesWithItsFailure() {
        var kept: Continuation<Unit>? = null
        val launch = LaunchBlock(source = { _, c -> kept = c; COROUTINE_SUSPENDED }, payload = {}, completion = null)
        // Invoked directly, the source's COROUTINE_SUSPENDED comes straight back to the caller.
        assertSame(COROUTINE_SUSPENDED, launch.invoke(null, completion))
        val failure = IllegalStateException()
        // Resuming the kept continuation with a failure must reach completion as the same
        // exception.
        kept!!.resumeWith(Result.failure(failure))
        assertSame(failure, ended!!.exceptionOrNull())
    }
}
