/*
 * Shows the end-of-round score screen: the correct and wrong answer counts are drawn as digit
 * images, then up to three stars pop in one after another with a coin sound. onCreate sets up a
 * fullscreen window, analytics, an interstitial ad, the coin SoundPool and the three buttons, then
 * calls GameFinishDelay. GameFinishDelay draws the digits at once and posts StartStarAnimation two
 * seconds later. StartStarAnimation reads the star count from CalculateScoreStars and, for each
 * star, posts a delayed step that plays the coin sound and runs the scale animation. Both the
 * digits and the stars read their counts from the shared Parameters values, which must be set
 * before this screen starts.
 */
package com.evletia.heavyequipmentsandroideng

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

class GameScoreActivity : AppCompatActivity() {

    /**
     * Created and loaded in onCreate so an ad may be ready by the time the main or refresh button
     * is tapped; both buttons only show it if it has finished loading.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Every button press on this screen logs a SELECT_CONTENT event through this, tagged with the
     * button's name.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * lateinit because it is built inside onCreate's try block; onDestroy checks isInitialized
     * before releasing it.
     */
    private lateinit var soundPoolCoin: SoundPool

    //Helper class for settings
    private var settingsHelper: SettingsHelper? = null

    //For single click.
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        // Wraps the given lambda in a SafeClickListener, which then receives the view's clicks in
        // place of a plain listener.
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {

        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_game_score)


        // If any step of the setup throws, the exception is sent to Crashlytics and every later
        // step is skipped, so the buttons, stars or digits may be left unset.
        try {
            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)

            // The ad load starts here, early, so it has the time the player spends looking at the
            // score to finish before a button is pressed.
            MobileAds.initialize(this, resources.getString(R.string.banner_ad_unit_id))

            // Create the InterstitialAd and set the adUnitId (interstitial ad unit ID).
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = resources.getString(R.string.interstitial_ad_unit_id)
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            // Must run before GameFinishDelay, whose delayed star steps play sounds from this
            // pool.
            LoadCoinSounds()

            //Settings Helper assigned..
            settingsHelper = SettingsHelper(this)

            val imageButtonMain: ImageButton = findViewById(R.id.imageButtonScoreMain)
            // Shows the ad only when it is loaded and Parameters.isAdActive is true; otherwise it
            // just logs. In both cases the event is logged and the activity finishes, which
            // returns to whatever screen is under it on the back stack.
            imageButtonMain.setSafeOnClickListener {

                // Show the Interstitial Ad
                if (mInterstitialAd.isLoaded && Parameters.isAdActive) {
                    mInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }

                //Send data to Firebase.
                val bundleToFirebase = Bundle()
                bundleToFirebase.putString("button_name", "ScorePage_Main_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleToFirebase)

                finish()
            }

            val imageButtonRefresh: ImageButton = findViewById(R.id.imageButtonScoreRefresh)
            // Restarts play by opening a new GameActivity with no transition animation; finish
            // runs before startActivity so that this score screen is not left on the back stack
            // under the new game.
            imageButtonRefresh.setSafeOnClickListener {

                // Show the Interstitial Ad
                if (mInterstitialAd.isLoaded && Parameters.isAdActive) {
                    mInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }

                //Send data to Firebase.
                val bundleToFirebase = Bundle()
                bundleToFirebase.putString("button_name", "ScorePage_Refresh_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleToFirebase)

                val intent = Intent(this, GameActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                finish()
                startActivity(intent)
            }

            val imageButtonShare: ImageButton = findViewById(R.id.imageButtonShare)
            // Opens the system chooser with a plain-text ACTION_SEND whose subject is the
            // application name and whose text is the share link, both read from Parameters.
            imageButtonShare.setSafeOnClickListener {

                //Send data to Firebase.
                val bundleToFirebase = Bundle()
                bundleToFirebase.putString("button_name", "ScorePage_Share_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleToFirebase)

                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Parameters.ApplicationName)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Parameters.ScoreShareLink)
                startActivity(Intent.createChooser(sharingIntent, Parameters.ShareText))
            }

            //INVISIBLE Stars
            val imageViewLeftStar: ImageView = findViewById(R.id.imageViewLeftStar)
            // The stars start hidden so that only the delayed animation in StartStarAnimation
            // reveals them.
            imageViewLeftStar.visibility = View.INVISIBLE

            val imageViewCenterStar: ImageView = findViewById(R.id.imageViewCenterStar)
            imageViewCenterStar.visibility = View.INVISIBLE

            val imageViewRightStar: ImageView = findViewById(R.id.imageViewRightStar)
            imageViewRightStar.visibility = View.INVISIBLE

            GameFinishDelay()

        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Re-applies the immersive flags each time the window regains focus, since system bars can
     * come back when something else takes focus; losing focus returns at once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        hideSystemUI()
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Empty on purpose, so the back key does nothing; the player leaves only through the main or
     * refresh button.
     */
    override fun onBackPressed() {
        // Do nothing when clicking the back button
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without the isInitialized check, a failure in onCreate before LoadCoinSounds would make
        // this line throw UninitializedPropertyAccessException.
        if (::soundPoolCoin.isInitialized) soundPoolCoin.release()
    }

    private fun LoadCoinSounds() {
        // One stream at most, on the music stream; the pool holds a single sound, loaded on the
        // next line.
        soundPoolCoin = SoundPool(1, AudioManager.STREAM_MUSIC, 100)
        soundPoolCoin.load(this, R.raw.effect_coin, 1)
    }

    /**
     * Maps correct answers to 0–3 stars using integer sixths of the total. With a total of 12: a
     * sixth is 2, half is 6, five sixths is 10, so 1–2 correct gives 0 stars, 3–6 gives 1, 7–10
     * gives 2 and 11–12 gives 3. With 0 correct, or more correct than the total, no branch matches
     * and the starting value 0 is returned.
     */
    private fun CalculateScoreStars(): Int {
        var starScore = 0
        val oneSixthOfQuestions :Int = (Parameters.GameTotalItemCount/6)
        val halfOfQuestions :Int = oneSixthOfQuestions * 3
        val fiveSixthsOfQuestions :Int = oneSixthOfQuestions * 5
        val wholeQuestions :Int = Parameters.GameTotalItemCount

        //At most one sixth of the questions are correct.
        if (0 < Parameters.GameCorrectAnswerCount && Parameters.GameCorrectAnswerCount <= oneSixthOfQuestions) starScore = 0

        //More than one sixth, at most half of the questions are correct.
        else if (oneSixthOfQuestions < Parameters.GameCorrectAnswerCount && Parameters.GameCorrectAnswerCount <= halfOfQuestions) starScore = 1

        //More than half, at most five sixths of the questions are correct.
        else if (halfOfQuestions < Parameters.GameCorrectAnswerCount && Parameters.GameCorrectAnswerCount <= fiveSixthsOfQuestions) starScore = 2

        //More than five sixths of the questions are correct.
        else if (fiveSixthsOfQuestions < Parameters.GameCorrectAnswerCount && Parameters.GameCorrectAnswerCount <= wholeQuestions) starScore = 3

        return starScore

    }

    /**
     * Timing is counted from when this runs, which is two seconds after GameFinishDelay, so the
     * stars appear at about 2.75 s, 3.5 s and 4.25 s after the screen's setup.
     */
    private fun StartStarAnimation() {

        //Get star scores from Sum of correct answers.
        val starScores = CalculateScoreStars()

        //Initially set invisible
        val imageViewLeftStar: ImageView = findViewById(R.id.imageViewLeftStar)
        // Hidden again here because this method can be reached without onCreate's own hiding
        // having run, and each star must stay hidden until its delayed step.
        imageViewLeftStar.visibility = View.INVISIBLE

        val imageViewCenterStar: ImageView = findViewById(R.id.imageViewCenterStar)
        imageViewCenterStar.visibility = View.INVISIBLE

        val imageViewRightStar: ImageView = findViewById(R.id.imageViewRightStar)
        imageViewRightStar.visibility = View.INVISIBLE

        if (starScores == 1) {

            //Delay 0.75 seconds.
            Handler().postDelayed({
                imageViewLeftStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewLeftStar)

            }, 750)
        } else if (starScores == 2) {

            //Delay 0.75 seconds.
            Handler().postDelayed({
                imageViewLeftStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewLeftStar)

            }, 750)

            //Delay 1.5 second
            Handler().postDelayed({
                imageViewCenterStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewCenterStar)

            }, 1500)
        } else if (starScores == 3) {

            //Delay 0.75 seconds.
            Handler().postDelayed({
                imageViewLeftStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewLeftStar)

            }, 750)

            //Delay 1.5 second
            Handler().postDelayed({
                imageViewCenterStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewCenterStar)

            }, 1500)

            //Delay 2.25 second
            Handler().postDelayed({
                imageViewRightStar.visibility = View.VISIBLE

                PlaySlideSoundEffectCoin()
                StarAnimation(imageViewRightStar)

            }, 2250)

        } else {
            //Initially set invisible
            imageViewLeftStar.visibility = View.INVISIBLE

            imageViewCenterStar.visibility = View.INVISIBLE

            imageViewRightStar.visibility = View.INVISIBLE
        }

    }

    /**
     * Plays the first sound in the pool with no loop at normal rate. When the setting is not
     * "Open", or settingsHelper is null, the sound still plays but at zero volume on both
     * channels.
     */
    private fun PlaySlideSoundEffectCoin() {
        //Stop the coin sound -- might be playing
        soundPoolCoin.stop(1)

        //Play coin slide sound
        if (settingsHelper?.slideSounds == "Open") {
            soundPoolCoin.play(1, 1F, 1F, 1, 0, 1F)
        } else {
            soundPoolCoin.play(1, 0F, 0F, 1, 0, 1F)
        }
    }

    /**
     * Counts are read from Parameters at this moment; changes made to them later do not redraw the
     * digits.
     */
    private fun GameFinishDelay() {

        //set digits to account.
        CreateScoreDigits(Parameters.GameCorrectAnswerCount, Parameters.GameWrongAnswerCount)

        //With 2 seconds delay, stars display animation will start.
        Handler().postDelayed({
            StartStarAnimation()

        }, 2000)
    }

    /**
     * Grows the star from nothing to 120% in 250 ms, then shrinks it to 100% in another 250 ms, so
     * each pop takes 500 ms. The caller makes the view visible first, and the first frame is at
     * scale 0.
     */
    private fun StarAnimation(iv: ImageView) {

        //First bigger, after return normal size.
        val animX_Out = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1.2f).setDuration(250)
        val animY_Out = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1.2f).setDuration(250)
        val animScaleOut = AnimatorSet()
        // playTogether keeps the width and the height scaling in step, so the star grows evenly.
        animScaleOut.playTogether(animX_Out, animY_Out)

        val animX_In = ObjectAnimator.ofFloat(iv, "scaleX", 1.2f, 1f).setDuration(250)
        val animY_In = ObjectAnimator.ofFloat(iv, "scaleY", 1.2f, 1f).setDuration(250)
        val animScaleIn = AnimatorSet()
        animScaleIn.playTogether(animX_In, animY_In)

        //Scale out, then scale in.
        val animatorScaleBoth = AnimatorSet()
        animatorScaleBoth.playSequentially(animScaleOut, animScaleIn)

        animatorScaleBoth.start()
    }

    /**
     * Turns each count into up to three digit images by looking up drawables named "number" plus a
     * digit. The digit views are filled from the last character: 47 sets Number1 to number7 and
     * Number2 to number4. Counts with four or more characters match no branch, so all of their
     * digit views stay hidden.
     */
    private fun CreateScoreDigits(correctCount : Int ,wrongCount : Int) {

        //RIGHT ANSWER TEXT
        val correctAnswerCount = correctCount.toString()

        //WRONG ANSWER TEXT
        val wrongAnswerCount = wrongCount.toString()

        //Hide all digits first.
        val imageViewCorrectNumber1 : ImageView = findViewById(R.id.imageViewCorrectNumber1)
        // All six views are hidden first so that views left from a longer number are not shown for
        // a shorter one.
        imageViewCorrectNumber1.visibility = View.INVISIBLE

        val imageViewCorrectNumber2 : ImageView = findViewById(R.id.imageViewCorrectNumber2)
        imageViewCorrectNumber2.visibility = View.INVISIBLE

        val imageViewCorrectNumber3 : ImageView = findViewById(R.id.imageViewCorrectNumber3)
        imageViewCorrectNumber3.visibility = View.INVISIBLE

        val imageViewWrongNumber1 : ImageView = findViewById(R.id.imageViewWrongNumber1)
        imageViewWrongNumber1.visibility = View.INVISIBLE

        val imageViewWrongNumber2 : ImageView = findViewById(R.id.imageViewWrongNumber2)
        imageViewWrongNumber2.visibility = View.INVISIBLE

        val imageViewWrongNumber3 : ImageView = findViewById(R.id.imageViewWrongNumber3)
        imageViewWrongNumber3.visibility = View.INVISIBLE

        //RIGHT ANSWER NUMBER DISPLAYED
        if (correctAnswerCount.length == 1) {

            imageViewCorrectNumber1.visibility = View.VISIBLE

            //CorrectCount
            val resNameCorrectCount = "number" + correctAnswerCount.substring(0, 1)
            // getIdentifier returns 0 when no drawable has that name, and a background resource of
            // 0 leaves the view with no background.
            val resIDCorrectCount = resources.getIdentifier(resNameCorrectCount, "drawable", applicationInfo.packageName)

            imageViewCorrectNumber1.setBackgroundResource(resIDCorrectCount)
        } else if (correctAnswerCount.length == 2) {  //2 DIGITS

            imageViewCorrectNumber1.visibility = View.VISIBLE

            imageViewCorrectNumber2.visibility = View.VISIBLE

            //CorrectCount

            val resNameCorrectCount1 = "number" + correctAnswerCount.substring(0, 1)
            val resNameCorrectCount2 = "number" + correctAnswerCount.substring(1, 2)

            val resIDCorrectCount1 = resources.getIdentifier(resNameCorrectCount1, "drawable", applicationInfo.packageName)
            val resIDCorrectCount2 = resources.getIdentifier(resNameCorrectCount2, "drawable", applicationInfo.packageName)

            //Digits in reverse order
            imageViewCorrectNumber1.setBackgroundResource(resIDCorrectCount2)
            imageViewCorrectNumber2.setBackgroundResource(resIDCorrectCount1)


        } else if (correctAnswerCount.length == 3) {   //3 DIGITS

            imageViewCorrectNumber1.visibility = View.VISIBLE

            imageViewCorrectNumber2.visibility = View.VISIBLE

            imageViewCorrectNumber3.visibility = View.VISIBLE

            //CorrectCount

            val resNameCorrectCount1 = "number" + correctAnswerCount.substring(0, 1)
            val resNameCorrectCount2 = "number" + correctAnswerCount.substring(1, 2)
            val resNameCorrectCount3 = "number" + correctAnswerCount.substring(2, 3)

            val resIDCorrectCount1 = resources.getIdentifier(resNameCorrectCount1, "drawable", applicationInfo.packageName)
            val resIDCorrectCount2 = resources.getIdentifier(resNameCorrectCount2, "drawable", applicationInfo.packageName)
            val resIDCorrectCount3 = resources.getIdentifier(resNameCorrectCount3, "drawable", applicationInfo.packageName)

            //Digits in reverse order
            imageViewCorrectNumber1.setBackgroundResource(resIDCorrectCount3)
            imageViewCorrectNumber2.setBackgroundResource(resIDCorrectCount2)
            imageViewCorrectNumber3.setBackgroundResource(resIDCorrectCount1)

        }

        //WRONG ANSWER NUMBER DISPLAYED
        if (wrongAnswerCount.length == 1) {

            imageViewWrongNumber1.visibility = View.VISIBLE

            val resNameWrongCount = "number" + wrongAnswerCount.substring(0, 1)
            val resIDWrongCount = resources.getIdentifier(resNameWrongCount, "drawable", applicationInfo.packageName)

            imageViewWrongNumber1.setBackgroundResource(resIDWrongCount)

        } else if (wrongAnswerCount.length == 2) {  //2 DIGITS

            imageViewWrongNumber1.visibility = View.VISIBLE

            imageViewWrongNumber2.visibility = View.VISIBLE

            //WrongCount

            var resNameWrongCount1 = "number" + wrongAnswerCount.substring(0, 1)
            var resNameWrongCount2 = "number" + wrongAnswerCount.substring(1, 2)

            var resIDWrongCount1 = resources.getIdentifier(resNameWrongCount1, "drawable", applicationInfo.packageName)
            var resIDWrongCount2 = resources.getIdentifier(resNameWrongCount2, "drawable", applicationInfo.packageName)

            //Digits in reverse order
            imageViewWrongNumber1.setBackgroundResource(resIDWrongCount2)
            imageViewWrongNumber2.setBackgroundResource(resIDWrongCount1)

        } else if (wrongAnswerCount.length == 3) {   //3 DIGITS

            imageViewWrongNumber1.visibility = View.VISIBLE

            imageViewWrongNumber2.visibility = View.VISIBLE

            imageViewWrongNumber3.visibility = View.VISIBLE

            //WrongCount

            val resNameWrongCount1 = "number" + wrongAnswerCount.substring(0, 1)
            val resNameWrongCount2 = "number" + wrongAnswerCount.substring(1, 2)
            val resNameWrongCount3 = "number" + wrongAnswerCount.substring(2, 3)

            val resIDWrongCount1 = resources.getIdentifier(resNameWrongCount1, "drawable", applicationInfo.packageName)
            val resIDWrongCount2 = resources.getIdentifier(resNameWrongCount2, "drawable", applicationInfo.packageName)
            val resIDWrongCount3 = resources.getIdentifier(resNameWrongCount3, "drawable", applicationInfo.packageName)

            //Digits in reverse order
            imageViewWrongNumber1.setBackgroundResource(resIDWrongCount3)
            imageViewWrongNumber2.setBackgroundResource(resIDWrongCount2)
            imageViewWrongNumber3.setBackgroundResource(resIDWrongCount1)

        }
    }

    /**
     * Called from onWindowFocusChanged each time focus returns. With STICKY, bars that the user
     * reveals by swiping hide again by themselves without resetting these flags.
     */
    fun hideSystemUI() {
        val decorView = getWindow().getDecorView()
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
    }
}
