/*
 * Drives GameActivity under Robolectric through TestHost. It opens the screen and waits until each
 * round's page takes taps, then taps pictures. For each tap it checks the tick or cross drawable,
 * what the sound pools recorded, the final counts and the move to GameScoreActivity. A further
 * test checks the round data that GameHelper builds from the slide JSON, without opening any
 * screen. Sound settings are written through SettingsHelper before the activity opens. A round
 * counts as ready only when both the pager position and the shared Parameters flag
 * isGameQuestionSoundFinished hold.
 */
package com.evletia.heavyequipmentsandroideng

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.evletia.heavyequipmentsandroideng.TestHost.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    /**
     * The four option ImageViews of a round page, in layout order; each carries a tag that is
     * compared with the question's tag to tell right from wrong.
     */
    private val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4)

    /** Waits until the round's sounds are over and the options answer a tap; returns the round's page. */
    private fun roundPage(game: GameActivity, round: Int): View {
        val pager = game.findViewById<CustomViewPager>(R.id.pagerGame)
        // Both conditions must hold before any tap: the pager on this round and the question sound
        // done. TestHost.until checks up to 1000 times, each followed by 50 ms of app time, so it
        // gives up after about 50 s of app time with an AssertionError naming the round.
        TestHost.until("round $round answers taps") { pager.currentItem == round && Parameters.isGameQuestionSoundFinished }
        // The page is found by horizontal offset: for round 2 in a pager 1080 wide, it is the
        // child whose left edge is 2160.
        return TestHost.page(pager, round)
    }

    @Test
    fun aWholeGameIsPlayedToTheScoreScreen() {
        // Both sound settings are set to Open, the value under which the sound-pool assertions
        // below expect playbacks.
        SettingsHelper(app).apply { slideSounds = "Open"; slideSwipeEffectSound = "Open" }
        val game = TestHost.open(GameActivity::class.java)
        // Keys are image file names without extension, so an Image path ending in bulldozer.png
        // gives the key bulldozer; question tags are looked up in this map to get the expected
        // title.
        val titles = GameHelper.GetSlideFromJson("database.json", app).associate { File(it.Image).nameWithoutExtension to it.Title }
        // Every round ends with a right tap, yet the counts below expect 5 correct and 1 wrong:
        // the round that first got a wrong tap is expected to count as wrong only.
        for (round in 0 until 6) {
            val page = roundPage(game, round)
            val question = page.findViewById<TextView>(R.id.textViewTitle)
            val views = options.map { page.findViewById<ImageView>(it) }
            // The question text is built from the title found by the tag alone, wrapped as Which
            // is <title>?.
            assertEquals("Which is " + titles[question.tag] + "?", question.text.toString())
            // Four distinct tags mean exactly one option can match the question.
            assertEquals(4, views.map { it.tag }.toSet().size)
            if (round == 0) {
                // The first option in layout order whose tag differs from the question is taken as
                // the wrong pick.
                val wrong = views.first { it.tag != question.tag }
                TestHost.tap(wrong)
                // A wrong pick turns that option into the button_exit drawable and plays
                // effect_wrong from the soundPoolOthers pool.
                assertEquals(R.drawable.button_exit, shadowOf(wrong.drawable).createdFromResId)
                assertTrue(TestHost.soundPool(game, "soundPoolOthers").wasResourcePlayed(R.raw.effect_wrong))
            }
            val right = views.first { it.tag == question.tag }
            // TestHost.tap waits 1.1 s of app time first, so taps within a round never fall inside
            // the click guard's interval.
            TestHost.tap(right)
            assertEquals(R.drawable.button_tick, shadowOf(right.drawable).createdFromResId)
            // The right pick plays the raw resource named after the question tag, looked up by
            // name at run time in the pool held in the field soundPool.
            assertTrue(TestHost.soundPool(game, "soundPool").wasResourcePlayed(app.resources.getIdentifier(question.tag.toString(), "raw", app.packageName)))
        }
        // 2.5 s of app time after the last right tap for the end of the game to play and to open
        // the score screen.
        TestHost.idle(2500)
        // Any of these seven congratulation resources passes.
        val congratulations = listOf(R.raw.effect_congratulations, R.raw.effect_perfect, R.raw.effect_youaregreat, R.raw.effect_super,
            R.raw.effect_youareperfect, R.raw.effect_youaresuper, R.raw.effect_youknowright)
        assertTrue(congratulations.any { TestHost.soundPool(game, "soundPoolCongratulation").wasResourcePlayed(it) })
        assertEquals("5", game.findViewById<TextView>(R.id.textViewCorrectCount).text.toString())
        assertEquals("1", game.findViewById<TextView>(R.id.textViewWrongCount).text.toString())
        // nextScreen takes the next started intent the activity recorded, or null when there is
        // none.
        assertEquals(GameScoreActivity::class.java.name, TestHost.nextScreen(game)?.component?.className)
    }

    @Test
    fun mainLeavesTheGame() {
        val game = TestHost.open(GameActivity::class.java)
        // Waits for round 0 so the main button is tapped only once the first round is ready.
        roundPage(game, 0)
        TestHost.tap(game.findViewById<ImageButton>(R.id.imageButtonMain))
        assertTrue(game.isFinishing)
    }

    @Test
    fun eachSlideIsAskedOnceAmongFourDistinctPictures() {
        // No screen is opened here; the rounds come straight from GameHelper.
        val slides = GameHelper.GetSlideFromJson(Parameters.DatabaseFileName, app)
        val rounds = GameHelper.GetSlideItemList(app)
        // Comparing sorted lists means every slide is the answer of exactly one round, with
        // duplicates counted.
        assertEquals(slides.map { it.Image }.sorted(), rounds.map { it.correctAnswer }.sorted())
        for (round in rounds) {
            val pictures = listOf(round.image1, round.image2, round.image3, round.image4)
            assertEquals(4, pictures.toSet().size)
            assertTrue(round.correctAnswer in pictures)
            // The round's question holds the plain Title; the Which is wrapper is added only on
            // screen.
            assertEquals(slides.first { it.Image == round.correctAnswer }.Title, round.question)
        }
    }
}
