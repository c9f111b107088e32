package com.evletia.heavyequipmentsandroideng

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import catalogue.CatalogueServer
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/**
 * The start command (see README): launches the app from its launcher activity under Robolectric, the
 * Android host here, lets the splash run, prints the screen it reached and saves a screenshot of it
 * in target/. The host's part only: window focus, media durations, Picasso's content provider, and
 * the catalogue stand-in for Parameters.ApiUrl. Normal test runs leave this class out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val catalogue = CatalogueServer.start(0, "stubs/catalogue")
        Parameters.ApiUrl = catalogue.apiUrl() + "?View=AllGames&OsType=Android&Lang=Eng"
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var intent: Intent? = launcher
        var screen: Activity? = null
        // Follows each screen that the last one opens, as the host would.
        while (intent != null) {
            val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent)
                .setup().windowFocusChanged(true).get()
            println("Screen: " + name.substringAfterLast('.'))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(screen).nextStartedActivity
        }

        val decor = screen!!.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached " + screen.javaClass.simpleName + "; screenshot: " + file.absolutePath)
        catalogue.stop()
    }
}
