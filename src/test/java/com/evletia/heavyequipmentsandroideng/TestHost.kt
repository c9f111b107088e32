package com.evletia.heavyequipmentsandroideng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import java.time.Duration

/** The Android host's part in the tests: window focus, the clock, the network state and media durations. */
object TestHost {
    val app get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(activity: Class<T>, intent: Intent = Intent(app, activity)): ActivityController<T> {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        return Robolectric.buildActivity(activity, intent).setup().windowFocusChanged(true)
    }

    fun <T : Activity> open(activity: Class<T>, intent: Intent = Intent(app, activity)): T = start(activity, intent).get()

    /** Lets ms of app time pass in small steps, so work that other threads post gets run too. */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(50, left)))
            left -= 50
        }
    }

    /** Lets app time pass until the condition holds; other threads (loading, HTTP) get real time too. */
    fun until(what: String, condition: () -> Boolean) {
        repeat(1000) { if (condition()) return; Thread.sleep(10); idle(50) }
        throw AssertionError("never: $what")
    }

    fun offline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    /** A tap as a person makes it: only on an enabled, shown view, after SafeClickListener's interval. */
    fun tap(view: View) {
        idle(1100)
        assertTrue("tapped view is shown", view.isShown)
        assertTrue("tapped view is enabled", view.isEnabled)
        view.performClick()
    }

    fun nextScreen(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** What the host recorded of the activity's sound pool held in the named field. */
    fun soundPool(activity: Activity, field: String): ShadowSoundPool =
        shadowOf(activity.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(activity) as SoundPool)

    /** The pager's page at position, laid out one pager width per position. */
    fun page(pager: ViewPager, position: Int): View =
        (0 until pager.childCount).map(pager::getChildAt).first { it.left == position * pager.width }
}
