/*
 * Checks that each MainActivity menu button opens its screen, with a SlideType extra only for the
 * two SlidesActivity buttons. It also checks that a second tap opens nothing until the menu is
 * paused and resumed.
 */
package com.evletia.heavyequipmentsandroideng

import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun eachButtonOpensItsScreenOnceUntilTheMenuResumes() {
        // A controller rather than the activity, so that pause and resume can be driven.
        val controller = TestHost.start(MainActivity::class.java)
        val menu = controller.get()
        val buttons = listOf(
            Triple(R.id.imageButtonSettings, SettingsActivity::class.java, null),
            Triple(R.id.imageButtonInfo, InfoActivity::class.java, null),
            Triple(R.id.imageButtonSpace, SlidesActivity::class.java, "heavy_equipments"),
            Triple(R.id.imageButtonSpaceVehicles, SlidesActivity::class.java, "hand_tools"),
            Triple(R.id.imageButtonGame, GameActivity::class.java, null))
        // A null slideType means the intent carries no SlideType extra at all.
        for ((id, screen, slideType) in buttons) {
            TestHost.tap(menu.findViewById<ImageButton>(id))
            val opened = TestHost.nextScreen(menu)!!
            assertEquals(screen.name, opened.component!!.className)
            assertEquals(slideType, opened.getStringExtra("SlideType"))

            // The game button stands in for any second tap made while the first screen is opening.
            TestHost.tap(menu.findViewById<ImageButton>(R.id.imageButtonGame))
            assertNull("a second tap opens nothing while a screen opens", TestHost.nextScreen(menu))
            // Pausing and resuming lets the menu open screens again for the next button.
            controller.pause().resume()
        }
    }
}
