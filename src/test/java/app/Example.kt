/*
 * Runs a LaunchBlock over a Source of the command-line arguments with a printing Payload, then
 * prints the Result it completes with.
 */
package app

import app.payload.Payload
import app.source.Source
import app.task.LaunchBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine

fun main(args: Array<String>) {
    // The lambda ends with forEach's Unit, so collect never returns COROUTINE_SUSPENDED.
    val source = Source { block, continuation -> args.forEach { block(it, continuation) } }
    (LaunchBlock(source = source, payload = Payload { println(it) }, completion = null) as suspend Any?.() -> Unit)
        .startCoroutine(null, Continuation(kotlin.coroutines.EmptyCoroutineContext) { println(it) })
}
