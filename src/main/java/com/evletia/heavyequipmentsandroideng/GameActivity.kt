/*
 * Runs a quiz over a list of slides, each answered with one of four picture buttons, and scores
 * each slide once as correct or wrong. onCreate loads one sound per slide into soundPool on a
 * background thread and posts progress to the UI thread. When the last load is posted, InitAll
 * builds the pager, loads the effect and congratulation pools and starts the first slide's cues.
 * Each page change schedules its cues with Handler delays taken from MediaPlayer durations, and
 * keeps answers locked until they end through Parameters.isGameQuestionSoundFinished and the
 * buttons' enabled state. A correct tap plays the answer, updates the counts in Parameters and
 * advances the pager; once the counts add up to the slide count, the pools are released and
 * GameScoreActivity starts.
 */
package com.evletia.heavyequipmentsandroideng

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

class GameActivity : AppCompatActivity() {

    /**
     * The pager is looked up in init, so it stays null until loading has finished; CheckAnswers
     * and the page listener read its currentItem as the slide index.
     */
    private var mPagerGame: CustomViewPager? = null

    private var NUM_PAGES = 0

    /**
     * The adapter is created once in init; a second init call only notifies it and installs fresh
     * button listeners.
     */
    var adapter: GameSlide_Adapter? = null

    /**
     * Both sound settings are compared with the exact string "Open"; any other value, including
     * null, counts as off.
     */
    private var settingsHelper: SettingsHelper? = null

    /**
     * List order fixes the sound IDs: the slide at index i is loaded i-th into soundPool, so it is
     * played as sound i + 1.
     */
    private var slideArrayList: ArrayList<Game>? = null

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private var globalPosition: Int = 0

    /**
     * Becomes true on any wrong tap on the current slide and is cleared only once that slide has
     * been counted, so one wrong tap makes the whole slide count as wrong.
     */
    private var isWrongAnswer: Boolean? = false

    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Holds one sound per slide, created in onCreate before the loader thread starts, which is why
     * onPause and onResume can use it without an isInitialized check.
     */
    private lateinit var soundPool: SoundPool

    /**
     * The effect pools below are created only in InitAll, after every slide sound has been posted
     * as loaded.
     */
    private lateinit var soundPoolEffect: SoundPool

    private lateinit var soundPoolOthers: SoundPool

    private lateinit var soundPoolCongratulation: SoundPool

    /**
     * Set on every loader iteration and cleared by the posted step that runs InitAll;
     * DisposeViewPager releases nothing while it is true.
     */
    private var isThreadRunning = false

    private var isGameFinished = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_game)

        // Enables immersive mode
        hideSystemUI()

        // Any exception during setup is reported to Crashlytics and swallowed, so the screen stays
        // up with whatever was set before the failure.
        try {

            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)

            MobileAds.initialize(this, resources.getString(R.string.banner_ad_unit_id))

            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId =
                resources.getString(R.string.interstitial_ad_unit_id_game)
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            // SettingsHelper Initialization
            settingsHelper = SettingsHelper(this)

            // Make sure layout is visible.
            val clGameLayout = findViewById<ConstraintLayout>(R.id.clGameLayout)
            clGameLayout.visibility = View.VISIBLE

            // Making a main menu button
            val imageButtonMain = findViewById<ImageButton>(R.id.imageButtonMain)
            // This button and CheckGameFinish are the only shown ways out of the game, since
            // onBackPressed does nothing.
            imageButtonMain.setSafeOnClickListener {

                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Main_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // The interstitial is shown only when it has loaded and Parameters.isAdActive is
                // set; in both cases the pools are disposed and the activity finishes right after.
                if (mInterstitialAd.isLoaded && Parameters.isAdActive)
                    mInterstitialAd.show()
                else
                    Log.d("TAG", "The interstitial wasn't loaded yet.")

                //Actual going Main Activity is here!
                DisposeViewPager()
                this@GameActivity.finish()
            }

            // The counts live in Parameters and are shared beyond this activity, so they must be
            // zeroed before a new game starts.
            ResetScore()
            ResetCorrectWrongIcons()

            slideArrayList = GameHelper.GetSlideItemList(this@GameActivity)
            // Parameters.GameTotalItemCount is set from the same list whose size CheckGameFinish
            // compares against.
            Parameters.GameTotalItemCount = slideArrayList!!.size

            // Progressing Status
            var progressStatus = 0
            val handler = Handler()

            // Start long running operation in a background thread
            var isLoadingOK = false
            // maxStreams equals the slide count, so every slide sound can play at once.
            soundPool =
                SoundPool(slideArrayList!!.size, AudioManager.STREAM_MUSIC, 100)
            loadingThread = Thread(Runnable {
                // With an empty list nothing is posted, so InitAll never runs and the progress
                // layout stays visible.
                slideArrayList!!.forEach { game ->
                    progressStatus += 1
                    isThreadRunning = true

                    // SoundPool numbers sounds from 1 in load order, and PlaySlideSound and
                    // PlaySlideItemSound depend on that numbering.
                    soundPool.load(this, GetSoundResource(game.correctAnswer), 1)

                    try {
                        // Sleeping 20 ms per slide makes loading take at least n × 20 ms: for 50
                        // slides, one second.
                        Thread.sleep(20)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // Update the progress bar
                    handler.post(Runnable {
                        // ProgressBar clamps progress to its max, so the last update (size + 1)
                        // still shows a full bar.
                        findViewById<ProgressBar>(R.id.progress_bar).progress = progressStatus + 1
                        findViewById<ProgressBar>(R.id.progress_bar).max =
                            slideArrayList!!.size
                        findViewById<TextView>(R.id.textViewProgressCount).text =
                            (progressStatus + 1).toString()
                        findViewById<TextView>(R.id.textViewProgressBar).text =
                            Parameters.SlideLoadedText

                        // Posted updates read progressStatus when they run, not when they were
                        // posted, so several of them can see the final count; isLoadingOK keeps
                        // InitAll from running more than once. A screen closed while loading only
                        // releases the slide sounds.
                        if (slideArrayList!!.size == progressStatus && !isLoadingOK) {
                            isLoadingOK = true

                            val clProgressBar =
                                findViewById<ConstraintLayout>(R.id.clProggressBar)
                            clProgressBar.visibility = View.INVISIBLE

                            if (isFinishing) soundPool.release() else InitAll()
                            isThreadRunning = false
                        }
                    })
                }
            })

            loadingThread?.start()

        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    // The swipe and question effects live in pools that InitAll creates once loading is done.
    override fun onPause() {
        super.onPause()
        if (::soundPoolOthers.isInitialized) {
            soundPoolEffect.autoPause()
            soundPoolOthers.autoPause()
        }
        // soundPool exists here whenever onCreate got past its creation, unlike the pools guarded
        // above.
        soundPool.autoPause()
    }

    override fun onResume() {
        super.onResume()
        if (::soundPoolOthers.isInitialized) {
            soundPoolEffect.autoResume()
            soundPoolOthers.autoResume()
        }
        soundPool.autoResume()
    }

    // Hides the system bars again whenever the window regains focus.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Losing focus returns before the superclass call, so only focus gains reach it.
        if (!hasFocus) {
            return
        }
        hideSystemUI()
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Runs on the UI thread from the last posted loading step, and must run only once because init
     * adds another page listener on each call.
     */
    internal fun InitAll() {
        init()
        LoadEffectSounds()
        LoadCongratulationSounds()
        LoadOtherSounds()

        // ViewPager does not report its first page through onPageSelected, so page 0's cues start
        // here, 250 ms after the new pools begin loading.
        Handler().postDelayed({
            PlayGameSlideSounds()
        }, 250)
    }

    private fun init() {

        mPagerGame = findViewById(R.id.pagerGame)

        if (adapter == null) {

            adapter = GameSlide_Adapter(this, slideArrayList!!)
            mPagerGame?.adapter = adapter
            mPagerGame?.offscreenPageLimit = 1

        } else {
            adapter?.notifyDataSetChanged()
        }

        // All four listeners log the same analytics event with their own button name and then hand
        // off to CheckAnswers; the adapter passes each tapped tag together with the slide's
        // correct answer.
        adapter?.setOnButton1Listener(object : GameSlide_Adapter.OnButton1Click {
            override fun Button1Clicked(tag: String, correctAnswer: String) {

                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Image1_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                CheckAnswers(tag, correctAnswer, "button1")
            }
        })

        adapter?.setOnButton2Listener(object : GameSlide_Adapter.OnButton2Click {
            override fun Button2Clicked(tag: String, correctAnswer: String) {

                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Image2_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                CheckAnswers(tag, correctAnswer, "button2")
            }
        })

        adapter?.setOnButton3Listener(object : GameSlide_Adapter.OnButton3Click {
            override fun Button3Clicked(tag: String, correctAnswer: String) {

                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Image3_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                CheckAnswers(tag, correctAnswer, "button3")
            }
        })

        adapter?.setOnButton4Listener(object : GameSlide_Adapter.OnButton4Click {
            override fun Button4Clicked(tag: String, correctAnswer: String) {

                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Image4_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                CheckAnswers(tag, correctAnswer, "button4")
            }
        })

        //Pager listener over indicator
        mPagerGame?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                println("onPageScrolled")
            }

            // Schedules the cues for the new page from the moment of selection. For example, with
            // a 1200 ms ringtone, an 800 ms question cue and a 1500 ms answer sound, the ringtone
            // starts at 450 ms, the question at 1200 ms, the answer at 2000 ms, and the buttons
            // unlock at 3500 ms.
            override fun onPageSelected(position: Int) {
                println("onPageSelected")

                globalPosition = position

                val bundle = Bundle()
                bundle.putString("slide_item_number", "SlideItemNumber: $position")
                firebaseAnalytics.logEvent("select_content", bundle)

                // The swipe effect is delayed 450 ms, but the question cue below waits only for
                // the ringtone's length measured from selection, not from this 450 ms mark.
                if (settingsHelper?.slideSwipeEffectSound == "Open") {
                    Handler().postDelayed({
                        PlaySlideSoundEffect()
                    }, 450)
                }

                if (settingsHelper?.slideSounds == "Open") {

                    var slideSwipeAdditionalDelay = 0
                    if (settingsHelper?.slideSwipeEffectSound == "Open") {
                        slideSwipeAdditionalDelay = getSoundDuration(R.raw.effect_ringtone_bonuses).toInt()
                    }

                    Handler().postDelayed({
                        PlaySlideSoundEffectQuestion()
                    }, slideSwipeAdditionalDelay.toLong())

                    val effectQuestionDuration: Long = getSoundDuration(R.raw.effect_which)

                    Handler().postDelayed({
                        // position + 1 is the SoundPool ID of the slide at this index.
                        PlaySlideSound(position + 1)
                    }, slideSwipeAdditionalDelay + effectQuestionDuration)

                    // The answer's duration is found by mapping its name to a raw resource and
                    // then measuring that resource with MediaPlayer.
                    val soundDuration: Long =
                        getSoundDuration(GetSoundResource(getSoundItemName(position)))

                    // Unlocking is timed to the end of the cue chain, so taps that arrive earlier
                    // are ignored by CheckAnswers.
                    Handler().postDelayed({
                        Parameters.isGameQuestionSoundFinished = true

                        findViewById<ImageView>(R.id.imageButton1).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton2).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton3).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton4).isEnabled = true
                    }, slideSwipeAdditionalDelay + getSoundDuration(R.raw.effect_which) + soundDuration)
                } else {
                    // With slide sounds off there is nothing to wait for, so the buttons unlock
                    // after a flat 250 ms.
                    Handler().postDelayed({
                        Parameters.isGameQuestionSoundFinished = true

                        findViewById<ImageView>(R.id.imageButton1).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton2).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton3).isEnabled = true
                        findViewById<ImageView>(R.id.imageButton4).isEnabled = true
                    }, 250)
                }
            }

            // Every state change, including the return to idle, locks the buttons; the delayed
            // unlock posted in onPageSelected must run after the last of these changes, or the
            // buttons stay locked.
            override fun onPageScrollStateChanged(state: Int) {
                println("onPageScrollStateChanged")

                Parameters.isGameQuestionSoundFinished = false

                findViewById<ImageView>(R.id.imageButton1).isEnabled = false
                findViewById<ImageView>(R.id.imageButton2).isEnabled = false
                findViewById<ImageView>(R.id.imageButton3).isEnabled = false
                findViewById<ImageView>(R.id.imageButton4).isEnabled = false
            }
        })

        NUM_PAGES = slideArrayList!!.size
    }

    /**
     * Mirrors onPageSelected for page 0, with every cue shifted by 450 ms, but it only sets the
     * flag and leaves the buttons' enabled state unchanged.
     */
    private fun PlayGameSlideSounds() {
        if (settingsHelper?.slideSwipeEffectSound == "Open") {
            Handler().postDelayed({
                PlaySlideSoundEffect()
            }, 450)
        }

        if (settingsHelper?.slideSounds == "Open") {

            var slideSwipeAdditionalDelay = 0
            if (settingsHelper?.slideSwipeEffectSound == "Open") {
                slideSwipeAdditionalDelay = getSoundDuration(R.raw.effect_ringtone_bonuses).toInt()
            }

            Handler().postDelayed({
                PlaySlideSoundEffectQuestion()
            }, (450 + slideSwipeAdditionalDelay).toLong())

            val effectQuestionDuration: Long = getSoundDuration(R.raw.effect_which)

            Handler().postDelayed({
                PlaySlideSound(1)
            }, 450 + slideSwipeAdditionalDelay + effectQuestionDuration)

            val soundDuration: Long =
                getSoundDuration(GetSoundResource(slideArrayList!![0].correctAnswer))

            Handler().postDelayed({
                Parameters.isGameQuestionSoundFinished = true
            }, 450 + slideSwipeAdditionalDelay + getSoundDuration(R.raw.effect_which) + soundDuration)
        } else {
            // With slide sounds off the first slide accepts answers at once.
            Parameters.isGameQuestionSoundFinished = true
        }
    }

    @SuppressLint("StaticFieldLeak")
    internal fun getSoundItemName(position: Int): String {

        // Throws IndexOutOfBoundsException for a position outside the list.
        return slideArrayList!![position].correctAnswer

    }

    private fun LoadSounds() {
        soundPool =
                SoundPool(slideArrayList!!.size, AudioManager.STREAM_MUSIC, 100)
        //Load game sounds
        for (bg in slideArrayList!!) {
            soundPool.load(this, GetSoundResource(bg.correctAnswer), 1)
        }
    }

    private fun LoadEffectSounds() {

        soundPoolEffect = SoundPool(1, AudioManager.STREAM_MUSIC, 100)

        // This pool holds a single sound, so it has ID 1.
        soundPoolEffect.load(this, R.raw.effect_ringtone_bonuses, 1)
    }

    private fun LoadOtherSounds() {

        soundPoolOthers = SoundPool(2, AudioManager.STREAM_MUSIC, 100)

        // Load order gives effect_wrong ID 1 and effect_which ID 2, the IDs used by
        // PlaySlideSoundWrong and PlaySlideSoundEffectQuestion.
        soundPoolOthers.load(this, R.raw.effect_wrong, 1)
        soundPoolOthers.load(this, R.raw.effect_which, 1)
    }

    private fun LoadCongratulationSounds() {

        // Seven sounds are loaded, so they take IDs 1 to 7, the range PlaySlideSoundCongratulation
        // draws from.
        soundPoolCongratulation = SoundPool(7, AudioManager.STREAM_MUSIC, 100)

        soundPoolCongratulation.load(this, R.raw.effect_congratulations, 1)
        soundPoolCongratulation.load(this, R.raw.effect_perfect, 1)
        soundPoolCongratulation.load(this, R.raw.effect_youaregreat, 1)
        soundPoolCongratulation.load(this, R.raw.effect_super, 1)
        soundPoolCongratulation.load(this, R.raw.effect_youareperfect, 1)
        soundPoolCongratulation.load(this, R.raw.effect_youaresuper, 1)
        soundPoolCongratulation.load(this, R.raw.effect_youknowright, 1)
    }

    //Finding sound name with this function
    internal fun GetSoundResource(sound: String): Int {
        // Directory and extension are dropped before the lookup: for example "a/b.mp3" becomes
        // "b". getIdentifier returns 0 when no raw resource has that name.
        val soundName = File(sound).nameWithoutExtension
        return resources.getIdentifier(soundName, "raw", applicationInfo.packageName)
    }

    //Playing sound effect
    internal fun PlaySlideSoundEffect() {
        soundPoolEffect.stop(1)

        // Volume follows the slide sounds setting, not the swipe effect setting; when that setting
        // is off the effect still plays, but at zero volume.
        if (settingsHelper?.slideSounds == "Open") {

            soundPoolEffect.play(1, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPoolEffect.play(1, 0f, 0f, 1, 0, 1.0f)

        }
    }

    //Playing sound effect question
    internal fun PlaySlideSoundEffectQuestion() {
        soundPoolOthers.stop(2)

        if (settingsHelper?.slideSounds == "Open") {

            soundPoolOthers.play(2, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPoolOthers.play(2, 0f, 0f, 1, 0, 1.0f)

        }
    }

    //Playing sound
    internal fun PlaySlideSound(position: Int) {
        // position is a SoundPool sound ID (slide index + 1), not a pager index.
        soundPool.stop(position)

        if (settingsHelper?.slideSounds == "Open") {

            soundPool.play(position, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPool.play(position, 0f, 0f, 1, 0, 1.0f)

        }
    }

    private fun PlaySlideSoundWrong() {
        soundPoolOthers.stop(1)

        if (settingsHelper?.slideSounds == "Open") {

            soundPoolOthers.play(1, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPoolOthers.play(1, 0f, 0f, 1, 0, 1.0f)

        }
    }

    private fun PlaySlideSoundCongratulation() {
        // random on 1..7 includes both ends, matching the seven sounds loaded into the
        // congratulation pool.
        val rIndex = (1..7).random()
        soundPoolCongratulation.stop(rIndex)

        if (settingsHelper?.slideSounds == "Open") {

            soundPoolCongratulation.play(rIndex, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPoolCongratulation.play(rIndex, 0f, 0f, 1, 0, 1.0f)

        }
    }

    //Getting sound duration with this function
    internal fun getSoundDuration(rawId: Int): Long {
        // The resource is prepared again on each call on the calling thread (here always the UI
        // thread), and the duration in milliseconds is used directly as a Handler delay.
        val soundMp = MediaPlayer.create(this, rawId)
        val duration = soundMp.duration.toLong()
        soundMp.release()
        return duration
    }

    private fun SetScore() {
        findViewById<TextView>(R.id.textViewCorrectCount).text =
            Parameters.GameCorrectAnswerCount.toString()
        findViewById<TextView>(R.id.textViewWrongCount).text =
            Parameters.GameWrongAnswerCount.toString()
    }

    private fun ResetCorrectWrongIcons() {
        findViewById<ImageView>(R.id.imageViewCorrectIcon).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.imageViewWrongIcon).visibility = View.INVISIBLE
    }

    private fun ResetScore() {
        Parameters.GameCorrectAnswerCount = 0
        Parameters.GameWrongAnswerCount = 0

        SetScore()
    }

    /**
     * Answers are accepted only while Parameters.isGameQuestionSoundFinished is true; a correct
     * tap clears it at once, so a second tap during the wait is ignored.
     */
    private fun CheckAnswers(answer: String, correctAnswer: String, whichButton: String) {
        if (!Parameters.isGameQuestionSoundFinished) {
            return
        }

        if (answer == correctAnswer) {
            Parameters.isGameQuestionSoundFinished = false

            findViewById<ImageView>(R.id.imageButton1).isEnabled = false
            findViewById<ImageView>(R.id.imageButton2).isEnabled = false
            findViewById<ImageView>(R.id.imageButton3).isEnabled = false
            findViewById<ImageView>(R.id.imageButton4).isEnabled = false

            // The tapped slide's sound ID is its pager index + 1.
            PlaySlideItemSound(mPagerGame!!.currentItem + 1)

            val soundDuration: Long =
                getSoundDuration(GetSoundResource(getSoundItemName(mPagerGame!!.currentItem)))

            var delay = 0
            if (settingsHelper?.slideSounds == "Open") {

                // The congratulation plays only if the slide had no wrong tap, and it starts when
                // the answer sound ends.
                if (isWrongAnswer == false) {
                    Handler().postDelayed({
                        PlaySlideSoundCongratulation()
                    }, soundDuration)
                }

                // The extra 1500 ms leaves room for the congratulation before the pager moves on;
                // with sounds off, the advance happens as soon as the answer sound's length has
                // passed.
                delay = 1500
            }

            Handler().postDelayed({
                // Nothing is counted once the main menu button has closed the game.
                if (isFinishing) return@postDelayed

                // For example, a wrong tap followed by the right one adds 1 to the wrong count and
                // nothing to the correct count.
                if (isWrongAnswer == true) {
                    Parameters.GameWrongAnswerCount = Parameters.GameWrongAnswerCount + 1
                } else {
                    Parameters.GameCorrectAnswerCount = Parameters.GameCorrectAnswerCount + 1
                }

                if (mPagerGame != null)
                    // Moving past the last page leaves the pager where it is; CheckGameFinish then
                    // ends the game because every slide has been counted.
                    mPagerGame!!.setCurrentItem(mPagerGame!!.currentItem + 1, true)

                SetScore()

                isWrongAnswer = false

                //Finish the Game when all slides completed!
                CheckGameFinish()
            }, soundDuration + delay)
        } else {
            // A wrong tap neither counts nor advances the slide and leaves the buttons enabled, so
            // the player can keep trying until the right answer.
            isWrongAnswer = true

            PlaySlideSoundWrong()
        }
    }

    private fun PlaySlideItemSound(soundIndex: Int) {

        soundPoolEffect.stop(1)
        soundPoolEffect.stop(2)
        soundPoolEffect.stop(3)

        soundPool.stop(soundIndex)

        if (settingsHelper?.slideSounds == "Open") {

            soundPool.play(soundIndex, 1f, 1f, 1, 0, 1.0f)

        } else {

            soundPool.play(soundIndex, 0f, 0f, 1, 0, 1.0f)

        }
    }

    private fun CheckGameFinish() {
        val totalCount =
            Parameters.GameCorrectAnswerCount + Parameters.GameWrongAnswerCount

        // Each slide is counted exactly once, so the sum reaches the list size only after the last
        // slide has been answered correctly.
        if (totalCount == slideArrayList!!.size) {
            isGameFinished = true
            DisposeViewPager()

            val intent = Intent(this, GameScoreActivity::class.java)
            val options = ActivityOptions.makeSceneTransitionAnimation(this)

            // The pools are released and this activity finishes before the score screen starts;
            // the counts stay in Parameters for it.
            this.finish()
            startActivity(intent, options.toBundle())
        }
    }

    private fun ShowHideCorrectIcon(whichButton: String) {

        when (whichButton) {
            "button1" -> findViewById<ImageView>(R.id.imageButton1).setImageResource(R.drawable.button_tick)
            "button2" -> findViewById<ImageView>(R.id.imageButton2).setImageResource(R.drawable.button_tick)
            "button3" -> findViewById<ImageView>(R.id.imageButton3).setImageResource(R.drawable.button_tick)
            "button4" -> findViewById<ImageView>(R.id.imageButton4).setImageResource(R.drawable.button_tick)
        }

        Handler().postDelayed({
        }, 1000)

    }

    private fun ShowHideWrongIcon(whichButton: String) {

        when (whichButton) {
            "button1" -> findViewById<ImageView>(R.id.imageButton1).setImageResource(R.drawable.button_exit)
            "button2" -> findViewById<ImageView>(R.id.imageButton2).setImageResource(R.drawable.button_exit)
            "button3" -> findViewById<ImageView>(R.id.imageButton3).setImageResource(R.drawable.button_exit)
            "button4" -> findViewById<ImageView>(R.id.imageButton4).setImageResource(R.drawable.button_exit)
        }

        Handler().postDelayed({
            findViewById<ImageView>(R.id.imageButton1).setImageResource(R.drawable.button_exit)
        }, 1000)

    }

    /**
     * Holds the thread started in onCreate that loads the slide sounds.
     */
    private var loadingThread: Thread? = null

    /**
     * The last three pools exist only after InitAll, so the isThreadRunning check returns before
     * any pool is released while loading is still under way.
     */
    private fun DisposeViewPager() {

        if (isThreadRunning) {
            return
        }

        adapter?.notifyDataSetChanged()

        soundPool.release()
        soundPoolEffect.release()
        soundPoolOthers.release()
        soundPoolCongratulation.release()
    }

    /**
     * Called from onCreate and on every focus gain, so the bars are hidden again after the user
     * reveals them.
     */
    fun hideSystemUI() {
        // Enables sticky immersive mode.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    // Disable back button
    override fun onBackPressed() {
        // do nothing
    }

    /**
     * Wraps the lambda in a SafeClickListener and installs that as the view's click listener, so
     * the handler runs through SafeClickListener rather than directly.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
