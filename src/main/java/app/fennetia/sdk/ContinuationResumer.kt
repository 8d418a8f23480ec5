/*
 * Adapts a suspended Unit continuation into a no-argument callback that resumes that coroutine
 * when invoked.
 */
package app.fennetia.sdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] with [Unit]. */
internal class ContinuationResumer(
    private val continuation: Continuation<Unit>
) : () -> Unit {

    override fun invoke() {
        continuation.resume(Unit)
    }
}
