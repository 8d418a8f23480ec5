package app.fennetia.sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B dependency:copy@aars test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false`): starts the stand-in server, launches the app from
 * the launcher intent, waits for the home island and leaves the first screen as
 * target/start/first-screen.png and its view tree as target/start/view-tree.txt (the directory
 * can be changed with -Dstart.out=DIR). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppRun().use { run ->
            run.ready()
            run.idle(3000)
            val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
            val decor = run.activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val png = File(out, "first-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val tree = File(out, "view-tree.txt")
            tree.writeText(StringBuilder().also { dump(decor, 0, it) }.toString())
            println("First screen: ${png.absolutePath}\nView tree: ${tree.absolutePath}")
        }
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility == View.GONE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        id?.let { out.append(" #").append(it) }
        out.append(" [").append(view.left).append(',').append(view.top).append(' ').append(view.width).append('x').append(view.height).append(']')
        if (view.visibility == View.INVISIBLE) out.append(" invisible")
        (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { out.append(" \"").append(it.toString().replace("\n", "\\n")).append('"') }
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }
}
