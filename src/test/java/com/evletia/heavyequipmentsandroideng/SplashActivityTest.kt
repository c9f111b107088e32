/*
 * Tests SplashActivity: after its delay it opens MainActivity once and finishes. Each launch also
 * updates the gameOpeningCount setting. An online launch resets it to 0. An offline launch counts
 * it up, and the launch that reaches Parameters.GameOpeningCountLimit opens WarningActivity
 * instead.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Intent
import com.evletia.heavyequipmentsandroideng.TestHost.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** Starts the launcher activity as the manifest declares it and returns the screen it opens. */
    private fun launch(): String? {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The activity is resolved from the manifest's launcher entry; asSubclass throws if that
        // entry is not SplashActivity or a subclass.
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        val splash = TestHost.open(Class.forName(name).asSubclass(SplashActivity::class.java), launcher)
        // 3 s of app time for the splash to open its next screen.
        TestHost.idle(3000)
        return TestHost.nextScreen(splash)?.component?.className
    }

    @Test
    fun theSplashClosesOnceItHasOpenedTheMenuAndDoesNotOpenItAgain() {
        val splash = TestHost.start(SplashActivity::class.java)
        TestHost.idle(3000)
        assertEquals(MainActivity::class.java.name, TestHost.nextScreen(splash.get())?.component?.className)
        assertTrue(splash.get().isFinishing)
        // Focus is lost and regained after the splash has finished, to check that a second focus
        // opens nothing.
        splash.windowFocusChanged(false).windowFocusChanged(true)
        TestHost.idle(3000)
        assertNull(TestHost.nextScreen(splash.get()))
    }

    @Test
    fun onlineLaunchResetsTheCountAndOpensTheMenu() {
        SettingsHelper(app).gameOpeningCount = "7"
        assertEquals(MainActivity::class.java.name, launch())
        assertEquals("0", SettingsHelper(app).gameOpeningCount)
    }

    @Test
    fun offlineLaunchesCountUpToTheLimitThenWarn() {
        TestHost.offline()
        // With a limit L, the count starts at L-2; the first offline launch reaches L-1 and still
        // opens the menu, and the second reaches L and opens the warning.
        SettingsHelper(app).gameOpeningCount = (Parameters.GameOpeningCountLimit - 2).toString()
        assertEquals(MainActivity::class.java.name, launch())
        assertEquals((Parameters.GameOpeningCountLimit - 1).toString(), SettingsHelper(app).gameOpeningCount)
        assertEquals(WarningActivity::class.java.name, launch())
        assertEquals(Parameters.GameOpeningCountLimit.toString(), SettingsHelper(app).gameOpeningCount)
    }
}
