/*
 * Extension helpers used across the app: ViewPager2 paging, a currency toast, bundle text,
 * preference and package-version lookups, Picasso image loading, Logcat and Crashlytics logging,
 * click listeners with a scale touch effect, and HTML text. The image helpers chain together:
 * loadRemoteImage reads a remote string, loadImageWithFallback loads a drawable when that string
 * is null or empty, and otherwise loads it as a URL. setHtmlTextWithImage posts its work to the
 * view's message queue, and that work then runs in the view tree's lifecycle scope.
 */
package app.fennetia.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.core.text.HtmlCompat
import androidx.viewpager2.widget.ViewPager2
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.ScaleTouchListener
import app.member.center.jp.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ViewPager2.scrollToLast() {
    // No adapter gives index 0; an adapter with 3 items gives 2; an empty adapter gives -1.
    val lastIndex = adapter?.let { it.itemCount - 1 } ?: 0
    setCurrentItem(lastIndex)
}

fun ViewPager2.scrollToNext() {
    // Nothing here checks whether the next index exists.
    setCurrentItem(currentItem + 1)
}

fun ViewPager2.isLastItem() : Boolean {
    val lastIndex = adapter?.let { it.itemCount - 1 } ?: 0
    // With an empty adapter lastIndex is -1, so this returns false while the current item is 0.
    return currentItem == lastIndex
}

fun Context.showCurrencyNotEnoughToast(isTickets: Boolean) {
    // The same localized currency name, tickets or gems, is passed as both format arguments of the
    // requirement string.
    Toast.makeText(
        this,
        String.format(
            Locale.getDefault(),
            resources.getString(R.string.toast_currency_not_meet_requirement),
            if (isTickets) resources.getString(R.string.toast_currency_not_enough_tickets) else resources.getString(R.string.toast_currency_not_enough_gems),
            if (isTickets) resources.getString(R.string.toast_currency_not_enough_tickets) else resources.getString(R.string.toast_currency_not_enough_gems)
        ),
        Toast.LENGTH_SHORT
    ).show()
}

fun Bundle.bundleToString(): String {
    var str = "Bundle{"
    for (key in this.keySet()) {
        // Each entry is appended as " key => value;", and a null value prints as "null"; a bundle
        // holding only a=1 gives "Bundle{ a => 1; }Bundle".
        str += " " + key + " => " + this[key] + ";"
    }
    str += " }Bundle"
    return str
}

/**
 * A missing key reads as 0.
 */
fun SharedPreferences.getIntPreference(key: String): Int = getInt(key, 0)

fun Context.getDefaultPreferences(): SharedPreferences =
    getSharedPreferences(
        "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
        Context.MODE_PRIVATE
    )

/**
 * A missing key returns the empty-string default.
 */
fun SharedPreferences.getStringPreference(key: String): String = getString(key, "")!!

fun PackageManager.getVersionCode(packageName: String): Int {
    return try {
        val pInfo = getPackageInfo(packageName, 0)
        // Reads the deprecated Int versionCode; a package that is not installed gives 0.
        pInfo.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}

/**
 * With the default version of 0, any installed package whose version code is non-negative passes,
 * and a missing package gives false.
 */
fun Context.isPackageVersionAtLeast(packageName: String, version: Int = 0): Boolean {
    val pm = packageManager
    return pm.isPackageVersionAtLeast(packageName, version)
}

fun PackageManager.isPackageVersionAtLeast(packageName: String, version: Int): Boolean {
    return try {
        val pInfo = getPackageInfo(packageName, 0)
        pInfo.versionCode >= version
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun ImageView.loadImageResource(
    @DrawableRes resId: Int,
    centerCrop: Boolean = false,
    vector: Boolean = false
) {
    // Vector drawables are set directly; Picasso decodes bitmaps only.
    if (vector) {
        // Vector resources skip Picasso entirely, so centerCrop has no effect on them.
        setImageResource(resId)
        return
    }

    if (isInEditMode) {
        // In the layout editor the resource is set directly, without a Picasso request.
        setImageResource(resId)
        return
    }

    // fit() resizes the decoded bitmap to the view's laid-out size, and RGB_565 stores 2 bytes per
    // pixel with no alpha.
    val request = Picasso.get()
        .load(resId)
        .fit()
        .config(Bitmap.Config.RGB_565)
    if (centerCrop) {
        request.centerCrop()
    } else {
        request.centerInside()
    }
    request.into(this@loadImageResource)
}

fun ImageView.loadImageUrl(
    imageUrl: String,
    centerCrop: Boolean = false,
    transformation: Transformation? = null,
    callback: Callback? = null
) {
    // An empty URL leaves the current image in place and makes no request.
    if (imageUrl == "") {
        return
    }

    val request = Picasso.get()
        .load(imageUrl)
        .fit()
        .config(Bitmap.Config.RGB_565)
    if (centerCrop) {
        request.centerCrop()
    } else {
        request.centerInside()
    }

    if (transformation != null) {
        request.transform(transformation)
    }

    if (callback != null) {
        request.into(this, callback)
    } else {
        request.into(this)
    }
}

private fun ImageView.loadImageWithFallback(url: String?, @DrawableRes resId: Int) {
    if (url.isNullOrEmpty()) {
        loadImageResource(resId)
    } else {
        loadImageUrl(url)
    }
}

fun ImageView.loadRemoteImage(remoteParam: String, @DrawableRes resId: Int) {
    // The empty default means a missing remote value falls back to the drawable resource.
    val url = AccountUtils.getRemoteString(context, remoteParam, "")
    loadImageWithFallback(url, resId)
}

fun Any.logDebug(text: String) {
    Log.d(this::class.java.simpleName, text)
}

fun Any.logException(e: Exception) {
    try {
        // Sends a new exception whose message joins the receiver's full class name and the
        // original message; a NullPointerException from Crashlytics is swallowed, and the finally
        // block always logs to Logcat.
        FirebaseCrashlytics.getInstance().recordException(Exception("${this::class.java.name}: ${e.message}"))
    } catch (e: NullPointerException) {
        // check if FirebaseCrashlytics is properly initialized or not
    } finally {
        Log.e(this::class.java.name, e.toString())
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setClickListenerSafe(onClick: (View) -> Unit) {
    setOnClickListener(LambdaClickListener(onClick))
    // A later setOnTouchListener call on this view replaces the scale effect.
    setOnTouchListener(ScaleTouchListener())
}

@SuppressLint("ClickableViewAccessibility")
fun View.setOneClickListener(onOneClick: (View?, () -> Unit) -> Unit) {
    setOnClickListener(LambdaOneClickListener(onOneClick))
    setOnTouchListener(ScaleTouchListener())
}

fun TextView.setHtmlText(str: String) {
    text = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

fun TextView.setHtmlTextWithImage(str: String) {
    post { applyHtmlTextWithImage(str) }
}

// Shows the plain HTML first, then replaces it with the text built for the view's width
private fun TextView.applyHtmlTextWithImage(str: String) {
    // If the view tree has no lifecycle owner, nothing runs and the text stays unchanged.
    ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.Main) {
        movementMethod = LinkMovementMethod.getInstance()
        text = str.fromHtml()
        text = DateFormatter.format(context, str, width)
    }
}

fun Fragment.showFragment(manager: FragmentManager, tag: String? = null) {
    // The fragment is added without a container id, and commit() schedules the transaction rather
    // than running it at once.
    manager.beginTransaction().add(this, tag).commit()
}

fun String.fromHtml(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
}
