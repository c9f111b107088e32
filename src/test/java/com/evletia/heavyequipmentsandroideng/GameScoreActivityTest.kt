/*
 * Opens GameScoreActivity after writing the three shared Parameters counts it shows. It then
 * checks the counts drawn as digit images, the number of visible stars, the coin playbacks, and
 * the share, replay and main buttons. The counts must be written before each open, because the
 * intent passed carries no extras.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameScoreActivityTest {
    private val stars = listOf(R.id.imageViewLeftStar, R.id.imageViewCenterStar, R.id.imageViewRightStar)

    private fun score(correct: Int, wrong: Int, total: Int): GameScoreActivity {
        Parameters.GameCorrectAnswerCount = correct
        Parameters.GameWrongAnswerCount = wrong
        Parameters.GameTotalItemCount = total
        val score = TestHost.open(GameScoreActivity::class.java)
        // 4.5 s of app time before digits, stars and sounds are read.
        TestHost.idle(4500)
        return score
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both count as a hidden star.
     */
    private fun shownStars(score: GameScoreActivity) = stars.count { score.findViewById<View>(it).visibility == View.VISIBLE }

    /** The digit images that show, left to right, as text. */
    private fun number(score: GameScoreActivity, ids: List<Int>) = ids.map { score.findViewById<ImageView>(it) }
        .filter { it.visibility == View.VISIBLE }.sortedBy { IntArray(2).apply(it::getLocationOnScreen)[0] }
        .joinToString("") { score.resources.getResourceEntryName(shadowOf(it.background).createdFromResId).removePrefix("number") }

    @Test
    fun countsShowAsDigitsWithStarsAndTheButtonsWork() {
        // 12 right of 15 with 3 wrong: the test expects the digits 12 and 3, all three stars, and
        // as many effect_coin playbacks as stars.
        val score = score(12, 3, 15)
        assertEquals("12", number(score, listOf(R.id.imageViewCorrectNumber1, R.id.imageViewCorrectNumber2, R.id.imageViewCorrectNumber3)))
        assertEquals("3", number(score, listOf(R.id.imageViewWrongNumber1, R.id.imageViewWrongNumber2, R.id.imageViewWrongNumber3)))
        assertEquals(3, shownStars(score))
        val coin = TestHost.soundPool(score, "soundPoolCoin")
        assertEquals(3, coin.getResourcePlaybacks(R.raw.effect_coin).size)

        TestHost.tap(score.findViewById<ImageButton>(R.id.imageButtonShare))
        // Share opens a chooser wrapping an intent whose EXTRA_TEXT is ScoreShareLink.
        val chooser = TestHost.nextScreen(score)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Parameters.ScoreShareLink, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        TestHost.tap(score.findViewById<ImageButton>(R.id.imageButtonScoreRefresh))
        // Replay starts GameActivity and finishes the score screen.
        assertEquals(GameActivity::class.java.name, TestHost.nextScreen(score)?.component?.className)
        assertTrue(score.isFinishing)
    }

    @Test
    fun mainClosesTheScore() {
        // Any counts serve here; only the main button is checked.
        val score = score(1, 0, 6)
        TestHost.tap(score.findViewById<ImageButton>(R.id.imageButtonScoreMain))
        assertTrue(score.isFinishing)
    }

    @Test
    fun starsFollowTheThresholds() {
        // With 12 questions the thresholds are 2, 6 and 10 correct answers; each branch at its upper edge.
        val starsFor = listOf(0, 2, 6, 10, 12, 13).associateWith { shownStars(score(it, 0, 12)) }
        // Each value is an upper edge that stays in the lower branch: 2 gives 0 stars, 6 gives 1
        // and 10 gives 2. 13, one more than the 12 questions, shows no stars at all.
        assertEquals(mapOf(0 to 0, 2 to 0, 6 to 1, 10 to 2, 12 to 3, 13 to 0), starsFor)
    }
}
