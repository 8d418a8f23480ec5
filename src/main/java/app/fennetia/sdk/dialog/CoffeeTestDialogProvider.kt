/*
 * Builds a fixed enter-gems dialog titled "Coffee Test" through DialogFactory, marked not a
 * ticket, cancelable, with no progress number and a click callback that does nothing.
 */
package app.fennetia.sdk.dialog

import android.content.Context

object CoffeeTestDialogProvider {
    fun createInstructEnteringGemsDialog(context: Context): GameCenterDialog {
        return DialogFactory.buildEnterGemsDialog(
                context,
                "Coffee Test",
                null,
                1000,
                1000,
                true,
                true,
                isTicket = false,
                isCancelable = true,
                progressNumber = null,
                { }
        )
    }
}
