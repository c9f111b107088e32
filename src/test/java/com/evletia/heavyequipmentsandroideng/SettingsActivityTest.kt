/*
 * Taps every button of SettingsActivity's four two-button rows. After each tap it checks the value
 * SettingsHelper reads back and the background drawable of both buttons in that row. It then
 * checks that main finishes the screen.
 */
package com.evletia.heavyequipmentsandroideng

import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun eachChoiceIsStoredAndShownOnBothButtons() {
        val settings = TestHost.open(SettingsActivity::class.java)
        // Reads the drawable resource a button's background was created from, through
        // Robolectric's drawable shadow.
        fun drawable(id: Int) = shadowOf(settings.findViewById<ImageButton>(id).background).createdFromResId
        // button tapped, the other button of its row, the stored value, and the drawables they then show
        val rows = listOf(
            listOf(R.id.ibSlideSoundClose, R.id.ibSlideSoundOpen, R.drawable.button_close_active, R.drawable.button_open_disabled),
            listOf(R.id.ibSlideSoundOpen, R.id.ibSlideSoundClose, R.drawable.button_open_active, R.drawable.button_close_disabled),
            listOf(R.id.ibSlideEffectSoundClose, R.id.ibSlideEffectSoundOpen, R.drawable.button_close_active, R.drawable.button_open_disabled),
            listOf(R.id.ibSlideEffectSoundOpen, R.id.ibSlideEffectSoundClose, R.drawable.button_open_active, R.drawable.button_close_disabled),
            listOf(R.id.ibSlideOrderOrdered, R.id.ibSlideOrderRandom, R.drawable.button_ordered_active, R.drawable.button_random_disabled),
            listOf(R.id.ibSlideOrderRandom, R.id.ibSlideOrderOrdered, R.drawable.button_random_active, R.drawable.button_ordered_disabled),
            listOf(R.id.ibSlideSwipeTypeAutomatic, R.id.ibSlideSwipeTypeManual, R.drawable.button_automatic_active, R.drawable.button_manual_disabled),
            listOf(R.id.ibSlideSwipeTypeManual, R.id.ibSlideSwipeTypeAutomatic, R.drawable.button_manual_active, R.drawable.button_automatic_disabled))
        // Rows come in pairs per setting, so row i checks setting i / 2: row 5 (Random) checks
        // values[2], slideOrder.
        val stored = listOf("Closed", "Open", "Closed", "Open", "Ordered", "Random", "Automatic", "Manual")
        for ((i, row) in rows.withIndex()) {
            TestHost.tap(settings.findViewById<ImageButton>(row[0]))
            // A new SettingsHelper after each tap reads what that tap stored.
            val helper = SettingsHelper(settings)
            val values = listOf(helper.slideSounds, helper.slideSwipeEffectSound, helper.slideOrder, helper.slideSwipeType)
            // Only the tapped row's setting is checked; the other three keep what earlier rows
            // set.
            assertEquals(stored[i], values[i / 2])
            assertEquals(row[2], drawable(row[0]))
            assertEquals(row[3], drawable(row[1]))
        }

        TestHost.tap(settings.findViewById<ImageButton>(R.id.imageButtonMain))
        assertTrue(settings.isFinishing)
    }
}
