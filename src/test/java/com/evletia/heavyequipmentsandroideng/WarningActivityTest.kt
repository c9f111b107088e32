/*
 * Tests WarningActivity: it shows GameLoginWarningMessage and does not finish on back. Try-again
 * keeps it open while offline and, once online, opens MainActivity and finishes.
 */
package com.evletia.heavyequipmentsandroideng

import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarningActivityTest {

    @Test
    fun tryAgainLeavesOnlyWhenOnline() {
        val warning = TestHost.open(WarningActivity::class.java)
        assertEquals(Parameters.GameLoginWarningMessage, warning.findViewById<TextView>(R.id.textViewWarning).text.toString())

        // Back is called directly because it is not a view tap.
        warning.onBackPressed()
        assertFalse(warning.isFinishing)

        // The network is cleared after the screen opens, so only the try-again check sees it.
        TestHost.offline()
        TestHost.tap(warning.findViewById<ImageButton>(R.id.imageButtonTryAgain))
        assertEquals(Parameters.CheckInternetConnectionMessage, ShadowToast.getTextOfLatestToast())
        assertNull(TestHost.nextScreen(warning))
        assertFalse(warning.isFinishing)
    }

    @Test
    fun tryAgainOnlineOpensTheMenu() {
        val warning = TestHost.open(WarningActivity::class.java)
        // No network is set up here; the host's default state counts as online.
        TestHost.tap(warning.findViewById<ImageButton>(R.id.imageButtonTryAgain))
        assertEquals(MainActivity::class.java.name, TestHost.nextScreen(warning)?.component?.className)
        assertTrue(warning.isFinishing)
    }
}
