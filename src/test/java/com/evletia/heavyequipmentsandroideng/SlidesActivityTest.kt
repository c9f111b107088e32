/*
 * Tests SlidesActivity for a given SlideType extra, with the order, swipe type and sound settings
 * written through SettingsHelper first. Screens open through TestHost and are read once the loader
 * hides clProggressBar; pages are found by their position in the pager. The tests cover manual
 * paging with its sounds, leaving while sounds still load, closed sounds, ordered and shuffled
 * lists from SlideHelper, and the automatic countdown. That countdown wraps around, stops while
 * the activity is paused and switches to manual from the timer button.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evletia.heavyequipmentsandroideng.TestHost.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlidesActivityTest {

    /**
     * One sounds value sets both the slide sound and the swipe effect sound.
     */
    private fun settings(order: String, swipeType: String, sounds: String = "Open") = SettingsHelper(app).apply {
        slideOrder = order
        slideSwipeType = swipeType
        slideSounds = sounds
        slideSwipeEffectSound = sounds
    }

    private fun intent(slideType: String) = Intent(app, SlidesActivity::class.java).putExtra("SlideType", slideType)

    /** Waits until the sounds have loaded and the pager shows. */
    private fun loaded(slides: SlidesActivity): ViewPager {
        // The pager is read only once the progress view is no longer VISIBLE; until gives up after
        // 1000 checks.
        TestHost.until("slides loaded") { slides.findViewById<View>(R.id.clProggressBar).visibility != View.VISIBLE }
        return slides.findViewById(R.id.pager)
    }

    private fun title(pager: ViewPager, position: Int) = TestHost.page(pager, position).findViewById<TextView>(R.id.textViewTitle).text.toString()

    @Test
    fun manualSlidesMoveWithNextAndBackAndPlayTheirSounds() {
        settings("Ordered", "Manual")
        val players = ArrayList<MediaPlayer>()
        // Every MediaPlayer the app creates is recorded, so the object sound can be found by its
        // source resource.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val slides = TestHost.open(SlidesActivity::class.java, intent("heavy_equipments"))
        val pager = loaded(slides)
        // 1.5 s of app time for the first slide's sounds to play before the pools are checked.
        TestHost.idle(1500)
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Bulldozer", title(pager, 0))
        assertTrue(TestHost.soundPool(slides, "soundPool").wasResourcePlayed(R.raw.bulldozer))
        assertTrue(TestHost.soundPool(slides, "soundPoolEffect").wasResourcePlayed(R.raw.effect_ringtone_bonuses))
        assertEquals(View.INVISIBLE, TestHost.page(pager, 0).findViewById<View>(R.id.imageButtonBack).visibility)

        TestHost.tap(TestHost.page(pager, 0).findViewById<ImageButton>(R.id.imageButtonObjectSound))
        // The object sound plays through a MediaPlayer, not through a sound pool.
        assertTrue(players.any { shadowOf(it).sourceResId == R.raw.bulldozer_sound && it.isPlaying })

        TestHost.tap(TestHost.page(pager, 0).findViewById<ImageButton>(R.id.imageButtonNext))
        TestHost.idle(1000)
        assertEquals(1, pager.currentItem)
        assertEquals("Crane", title(pager, 1))
        assertTrue(TestHost.soundPool(slides, "soundPool").wasResourcePlayed(R.raw.crane))
        assertEquals("placeholder object sound", View.INVISIBLE, TestHost.page(pager, 1).findViewById<View>(R.id.imageButtonObjectSound).visibility)

        TestHost.tap(TestHost.page(pager, 1).findViewById<ImageButton>(R.id.imageButtonNext))
        assertEquals("Excavator", title(pager, 2))
        // The last slide has no Next button, just as the first has no Back.
        assertEquals(View.INVISIBLE, TestHost.page(pager, 2).findViewById<View>(R.id.imageButtonNext).visibility)
        TestHost.tap(TestHost.page(pager, 2).findViewById<ImageButton>(R.id.imageButtonBack))
        assertEquals(1, pager.currentItem)

        TestHost.tap(slides.findViewById<ImageButton>(R.id.imageButtonMain))
        assertTrue(slides.isFinishing)
    }

    @Test
    fun mainWhileSoundsLoadLeavesNoSlidesOrTimerRunning() {
        settings("Ordered", "Automatic")
        // 300 ms media durations, the same as TestHost.start sets, because this activity is built
        // directly.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        // Only create runs, not setup, so the screen is neither resumed nor focused and its sounds
        // are still loading when main is tapped.
        val slides = Robolectric.buildActivity(SlidesActivity::class.java, intent("heavy_equipments")).create().get()
        Thread.sleep(500) // the loader has posted its progress; the screen has not run it yet
        // Moves the clock past the 1.1 s that TestHost.tap would wait, because performClick below
        // skips tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100))
        slides.findViewById<ImageButton>(R.id.imageButtonMain).performClick()
        // 5 s of app time later the screen has finished without ever setting a pager adapter or
        // showing the countdown.
        TestHost.idle(5000)
        assertTrue(slides.isFinishing)
        assertNull(slides.findViewById<ViewPager>(R.id.pager).adapter)
        assertEquals(View.INVISIBLE, slides.findViewById<View>(R.id.textViewTimerCounter).visibility)
    }

    @Test
    fun closedSoundsPlayNothing() {
        settings("Ordered", "Manual", sounds = "Closed")
        val slides = TestHost.open(SlidesActivity::class.java, intent("hand_tools"))
        val pager = loaded(slides)
        TestHost.tap(TestHost.page(pager, 0).findViewById<ImageButton>(R.id.imageButtonNext))
        TestHost.idle(1500)
        // Neither the name sound nor the effect sound is recorded once sounds are Closed.
        assertFalse(TestHost.soundPool(slides, "soundPool").wasResourcePlayed(R.raw.wrench))
        assertFalse(TestHost.soundPool(slides, "soundPoolEffect").wasResourcePlayed(R.raw.effect_ringtone_bonuses))
    }

    @Test
    fun orderSettingSortsOrShufflesOneCategory() {
        settings("Ordered", "Manual")
        assertEquals(listOf("Hammer", "Screwdriver", "Wrench"), SlideHelper.GetSlideItemList("hand_tools", app).map { it.Title })
        settings("Random", "Manual")
        // Thirty shuffles of three slides must give at least two distinct orders; if shuffles were
        // uniform over the 6 orders, all thirty would match with chance (1/6)^29.
        val orders = (1..30).map { SlideHelper.GetSlideItemList("hand_tools", app).map { it.Title } }.toSet()
        assertTrue(orders.size > 1)
        // Every shuffle keeps the same three titles.
        assertTrue(orders.all { it.sorted() == listOf("Hammer", "Screwdriver", "Wrench") })
    }

    @Test
    fun automaticSlidesCountDownWrapAndPauseWithTheScreen() {
        settings("Ordered", "Automatic")
        val controller = TestHost.start(SlidesActivity::class.java, intent("heavy_equipments"))
        val slides = controller.get()
        val pager = loaded(slides)
        assertEquals(View.VISIBLE, slides.findViewById<View>(R.id.textViewTimerCounter).visibility)
        // In automatic mode the countdown shows and the Next button stays hidden.
        assertEquals(View.INVISIBLE, TestHost.page(pager, 0).findViewById<View>(R.id.imageButtonNext).visibility)
        TestHost.idle(1500)
        assertEquals("2", slides.findViewById<TextView>(R.id.textViewTimerCounter).text.toString())
        val shown = ArrayList<Int>()
        // Each 4 s of app time moves one slide, and after the last slide (2) the pager wraps to 0.
        repeat(3) { TestHost.idle(4000); shown.add(pager.currentItem) }
        assertEquals(listOf(1, 2, 0), shown)

        controller.pause()
        // While paused, 8 s pass and the page stays at 0; after resume, the next 4 s move it to 1.
        TestHost.idle(8000)
        assertEquals(0, pager.currentItem)
        controller.resume()
        TestHost.idle(4000)
        assertEquals(1, pager.currentItem)

        // The timer button stores Manual, restarts SlidesActivity with the same SlideType and
        // finishes this instance.
        TestHost.tap(slides.findViewById<ImageButton>(R.id.imageButtonTimer))
        assertEquals("Manual", SettingsHelper(app).slideSwipeType)
        val reopened = TestHost.nextScreen(slides)!!
        assertEquals(SlidesActivity::class.java.name, reopened.component!!.className)
        assertEquals("heavy_equipments", reopened.getStringExtra("SlideType"))
        assertTrue(slides.isFinishing)
    }
}
