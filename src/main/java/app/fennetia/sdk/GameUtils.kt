package app.fennetia.sdk

import android.content.Context
import android.os.Bundle

object GameUtils {
    fun logEvent(context: Context, event: String, bundle: Bundle) = DateFormatter.logEvent(context, event, bundle)
}
