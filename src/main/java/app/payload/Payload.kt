package app.payload

// Handed in by the caller: receives each collected value.
fun interface Payload {
    fun deliver(value: Any?)
}
