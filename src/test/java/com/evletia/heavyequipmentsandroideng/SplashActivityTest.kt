package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the launcher activity as the manifest declares it and returns the screen it opens. */
    private fun launch(): String? {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        val activityClass = Class.forName(component.name).asSubclass(SplashActivity::class.java)
        val splash = Robolectric.buildActivity(activityClass, launcher).setup().windowFocusChanged(true).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    private fun goOffline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    @Test
    fun onlineLaunchResetsTheCountAndOpensTheMenu() {
        SettingsHelper(app).gameOpeningCount = "7"
        assertEquals(MainActivity::class.java.name, launch())
        assertEquals("0", SettingsHelper(app).gameOpeningCount)
    }
}
