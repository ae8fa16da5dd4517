package app.source

import app.block.PayloadBlock
import kotlin.coroutines.Continuation

// Calls block(value, continuation) per value and returns Unit when done, or returns
// COROUTINE_SUSPENDED and later resumes continuation.
fun interface Source {
    fun collect(block: PayloadBlock, continuation: Continuation<Unit>): Any?
}
