/*
 * Shows a set of slides in a full-screen ViewPager, each with its own sound, and can move the
 * pages on by a countdown. onCreate starts a background thread that loads one sound per slide into
 * a SoundPool and posts progress to the UI thread. When the last sound is in, InitAll builds the
 * pager through init, then starts the countdown or leaves paging to the user. In Automatic mode
 * startTimer, resetTimer and onResume/onPause pass the remaining seconds between them through
 * resumeTimeCount. Both sound pools are shared by the page listeners and are released by
 * DisposeViewPager when the screen closes or restarts.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_slides.*
import java.io.File
import java.util.concurrent.TimeUnit

class SlidesActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private var slideType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_slides)
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            // Any exception in this setup goes to Crashlytics and onCreate returns normally, so
            // the screen still opens with whatever got set up before the failure.
            MobileAds.initialize(this, resources.getString(R.string.banner_ad_unit_id))
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = resources.getString(R.string.interstitial_ad_unit_id)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            slideType = intent.getStringExtra("SlideType")
            slideArrayList = SlideHelper.GetSlideItemList(slideType.toString(), this)
            // The effect pool plays one stream at a time. The slide pool allows one stream per
            // slide, so its size follows the slide list.
            soundPoolEffect = SoundPool(1, AudioManager.STREAM_MUSIC, 100)
            soundPoolEffect.load(this, R.raw.effect_ringtone_bonuses, 1)
            soundPool = SoundPool(slideArrayList!!.size, AudioManager.STREAM_MUSIC, 100)
            settingsHelper = SettingsHelper(this)
            hideSystemUI()
            imageButtonMain.setSafeOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Main_Button:" + slideType)
                firebaseAnalytics.logEvent("select_content", bundle)
                // The interstitial is shown only if it has finished loading and ads are switched
                // on. The screen closes either way.
                if (mInterstitialAd.isLoaded && Parameters.isAdActive) {
                    mInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
                disposeTimer()
                DisposeViewPager()
                finish()
            }

            imageViewTimerCounter.visibility = View.INVISIBLE
            textViewTimerCounter.visibility = View.INVISIBLE


            // Loads the slide sounds in the background and reports progress on the UI thread
            var progressStatus = 0
            // This Handler is created on the UI thread, so the blocks the loader posts to it run
            // on the UI thread and can touch views.
            val handler = Handler()
            var isLoadingOK = false
            val soundLoader = Runnable {
                println("foreach ın dışı")
                for (item in slideArrayList!!) {
                    progressStatus++
                    soundPool.load(this@SlidesActivity, GetSoundResource(item.WordSound), 1)
                    println("foreach ın içi: $progressStatus")
                    try {
                        // Each slide adds a 20 ms pause, so 50 slides take at least one second
                        // before InitAll runs.
                        Thread.sleep(20)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    handler.post {
                        progress_bar.progress = progressStatus + 1
                        progress_bar.max = slideArrayList!!.size
                        textViewProgressCount.text = (progressStatus + 1).toString()
                        textViewProgressBar.text = Parameters.SlideLoadedText
                        // Each posted block reads the shared progressStatus when it runs, not when
                        // it was posted, so several blocks can see the final count. isLoadingOK
                        // makes sure InitAll runs only once, and never once the screen is closing.
                        if(slideArrayList!!.size == progressStatus && !isLoadingOK && !isFinishing){
                            isLoadingOK = true
                            clProggressBar.visibility = View.INVISIBLE
                            InitAll()
                        }
                    }
                }
            }
            loadingThread = Thread(soundLoader)
            loadingThread?.start()
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("onResume", "onResume")
        // The countdown runs only in Automatic mode, once InitAll has built the pages and started it.
        // onPause cancels it and onResume restarts it from resumeTimeCount.
        if (settingsHelper?.slideSwipeType.equals("Automatic") && NUM_PAGES > 0) {
            resumeTimer()
        }
        hideSystemUI()
    }

    override fun onPause() {
        super.onPause()
        Log.i("onPause", "onPause")
        if (settingsHelper?.slideSwipeType.equals("Automatic")) {
            stopTimer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DisposeViewPager()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        hideSystemUI()
        super.onWindowFocusChanged(hasFocus)
    }

    private fun getSoundItemName(position: Int): String {
        return slideArrayList!![position].WordSound
    }

    /**
     * Only the file name without its extension is used to find a raw resource, so "sounds/dog.mp3"
     * looks up "dog". getIdentifier returns 0 when no such resource exists.
     */
    fun GetSoundResource(soundName: String): Int {
        val resName = File(soundName).nameWithoutExtension
        return resources.getIdentifier(resName, "raw", applicationInfo.packageName)
    }

    private fun LoadSounds() {
    }


    /**
     * Creates a throwaway MediaPlayer just to read the length in milliseconds and releases it at
     * once.
     */
    private fun getSoundDuration(soundID: Int): Long {
        val mediaPlayer = MediaPlayer.create(this, soundID)
        val duration = mediaPlayer.duration.toLong()
        mediaPlayer.release()
        return duration
    }


    /**
     * The countdown lasts one second more than countTime, so countTime 5 runs for 6000 ms with a
     * tick each second. Any running timer is cancelled first so two never run at once.
     */
    private fun startTimer(countTime: Int) {
        disposeTimer()
        timer = object : CountDownTimer((countTime + 1) * 1000L, 1000) {
            override fun onFinish() {
                timer?.cancel()
                timer = null
                resetTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Seconds are truncated, so 4999 ms left shows 4. Saving this value lets onResume
                // restart from the last number shown rather than from the full time.
                val secondsLeft: Int = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                textViewTimerCounter.text = secondsLeft.toString()
                resumeTimeCount = secondsLeft
            }
        }
        timer?.start()
    }

    fun stopTimer() {
        timer?.cancel()
    }

    fun resumeTimer() {
        startTimer(resumeTimeCount)
    }


    /**
     * Runs when the countdown ends. It moves to the next page and wraps to the first after the
     * last: with 4 pages, page 3 goes to 0. Then it starts a fresh full countdown.
     */
    fun resetTimer() {
        textViewTimerCounter.text = (settingsHelper!!.slideSwipeTime.toInt() + 1).toString()
        if (currentPage + 1 == NUM_PAGES) {
            currentPage = 0
            mPager?.setCurrentItem(currentPage, true)
        } else {
            currentPage += 1
            mPager?.setCurrentItem(currentPage, true)
        }
        startTimer(settingsHelper!!.slideSwipeTime.toInt())
    }

    /**
     * The counter text is reset only when a timer was actually running.
     */
    private fun disposeTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
            textViewTimerCounter.text = "0"
        }
    }


    /**
     * Runs on the UI thread from the loader's posted block, once every slide sound has been
     * loaded.
     */
    fun InitAll() {
        init()
        if (settingsHelper?.slideSwipeType.equals("Automatic")) {
            imageViewTimerCounter.visibility = View.VISIBLE
            textViewTimerCounter.visibility = View.VISIBLE
            mPager?.beginFakeDrag()
            startTimer(settingsHelper!!.slideSwipeTime.toInt())
        } else {
            imageViewTimerCounter.visibility = View.INVISIBLE
            textViewTimerCounter.visibility = View.INVISIBLE
        }
        // Switching mode saves the new mode, releases the sound pools and restarts this screen
        // with the same SlideType and no animation. onCreate then reloads the sounds and InitAll
        // applies the new mode.
        imageButtonTimer.setSafeOnClickListener {
            val bundle = Bundle()
            bundle.putString("button_name", "SlidePage_Timer_Button:" + slideType)
            firebaseAnalytics.logEvent("select_content", bundle)
            if (settingsHelper?.slideSwipeType.equals("Automatic")) {
                settingsHelper?.slideSwipeType = "Manual"
            } else {
                settingsHelper?.slideSwipeType = "Automatic"
            }
            DisposeViewPager()
            val myIntent = Intent(this, SlidesActivity::class.java)
            myIntent.putExtra("SlideType", slideType)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            this.startActivity(myIntent)
        }
        if (settingsHelper?.slideSwipeEffectSound.equals("Open")) {
            // The first swipe effect plays 450 ms after the pages appear.
            Handler().postDelayed(Runnable { PlaySlideSoundEffect() }, 450)
        }
        if (settingsHelper?.slideSounds.equals("Open")) {
            val soundID = GetSoundResource(getSoundItemName(mPager!!.currentItem))
            // The first slide sound waits for this slide's sound length plus the effect's length
            // when the effect is on. A 1200 ms slide sound and an 800 ms effect give a 2000 ms
            // delay.
            val length = getSoundDuration(soundID).toInt()
            val effect = if (settingsHelper?.slideSwipeEffectSound.equals("Open")) {
                getSoundDuration(R.raw.effect_ringtone_bonuses).toInt()
            } else {
                0
            }
            Handler().postDelayed(Runnable { PlaySlideSound(1) }, length.toLong() + effect)
        }
    }

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var adapter: SlidingImage_Adapter? = null
    private var mPager: ViewPager? = null
    private var slideArrayList: ArrayList<Slide>? = null
    private var timer: CountDownTimer? = null
    private lateinit var soundPoolEffect: SoundPool
    private lateinit var soundPool: SoundPool
    /**
     * Stays 0 until init has run, which onResume uses to tell whether the pages exist yet.
     */
    private var NUM_PAGES = 0
    private var currentPage = 0
    private var resumeTimeCount = 0
    private var settingsHelper: SettingsHelper? = null
    private var loadingThread: Thread? = null
    /**
     * Always false, so the guard in DisposeViewPager never returns early.
     */
    private val isThreadRunning = false

    /**
     * Builds the adapter only on the first call. Later calls just refresh it. The button listeners
     * move currentPage and the pager together so the timer and buttons agree on the page.
     */
    private fun init() {
        mPager = findViewById(R.id.pager)
        if (adapter == null) {
            adapter = SlidingImage_Adapter(this, slideArrayList!!)
            mPager?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        adapter?.setOnNextButtonListener(object : SlidingImage_Adapter.OnNextClick {
            override fun NextClicked(pos: Int) {
                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Next_Button: " + slideType)
                firebaseAnalytics.logEvent("select_content", bundle)
                if (currentPage == NUM_PAGES) {
                    currentPage = 0
                    mPager?.setCurrentItem(currentPage, true)
                } else {
                    currentPage += 1
                    mPager?.setCurrentItem(currentPage, true)
                }
            }
        })
        adapter?.setOnBackButtonListener(object : SlidingImage_Adapter.OnBackClick {
            override fun BackClicked(pos: Int) {
                val bundle = Bundle()
                bundle.putString("button_name", "SlidePage_Back_Button: " + slideType)
                firebaseAnalytics.logEvent("select_content", bundle)
                if (currentPage == NUM_PAGES) {
                    currentPage = 0
                    mPager?.setCurrentItem(currentPage, true)
                } else {
                    currentPage -= 1
                    mPager?.setCurrentItem(currentPage, true)
                }
            }
        })
        adapter?.setOnObjectSoundButtonListener(object : SlidingImage_Adapter.OnObjectSoundClick {
            override fun ObjectSoundClicked(pos: Int) {
                // Each tap makes its own MediaPlayer and frees it when playback ends. If create
                // returns null, nothing plays.
                MediaPlayer.create(this@SlidesActivity, GetSoundResource(slideArrayList!![pos].ObjectSound))?.apply {
                    setOnCompletionListener { it.release() }
                    start()
                }
            }
        })
        mPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                println("onPageScrolled")

            }

            override fun onPageSelected(position: Int) {
                println("onPageSelected")
                // The swipe effect plays at once on every page change. The slide's own sound
                // follows 500 ms later when the effect is on, or right away otherwise.
                if (settingsHelper?.slideSwipeEffectSound.equals("Open")) {
                    PlaySlideSoundEffect()
                }
                if (settingsHelper?.slideSounds.equals("Open")) {
                    Handler().postDelayed(Runnable  {
                        // The flag lets only the first of several pending blocks play. If pages A
                        // and B are selected in quick succession, A's block plays the current
                        // page's sound and sets the flag, so B's block skips.
                        if(!isPageSelected){
                            val bundle = Bundle()
                            bundle.putString("slide_item_number", "SlideItemNumber:"+slideType+" No: " + position.toString())
                            firebaseAnalytics.logEvent("select_content", bundle)
                            PlaySlideSound(position)
                            isPageSelected = true
                        } },
                        if(settingsHelper?.slideSwipeEffectSound.equals("Open")) 500 else 0)
                }
                isPageSelected = false
            }

            override fun onPageScrollStateChanged(state: Int) {
                println("onPageScrollStateChanged")
                // Keeps currentPage in line with pages the user swiped to, so the next timer step
                // or button press starts from the shown page.
                currentPage = mPager!!.currentItem
            }
        })
        NUM_PAGES = slideArrayList!!.size
    }
    var isPageSelected:Boolean = false
    /**
     * Holds the stream id from the last play so the next call can stop it before starting another.
     */
    private var slideStreamId = 0

     fun PlaySlideSound(position: Int) {
        soundPool.stop(slideStreamId)
        // The sound is chosen by the pager's current item plus one. This matches the order in
        // which the loader thread loaded one sound per slide.
        slideStreamId = soundPool.play(mPager!!.currentItem + 1, 1f, 1f, 1, 0, 1f)
    }

     fun PlaySlideSoundEffect() {
        soundPoolEffect.stop(1)
        soundPoolEffect.play(1, 1f, 1f, 1, 0, 1f)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }



    /**
     * After this, both pools are released and any further play or load on them has no effect.
     */
    private fun DisposeViewPager(){
        if (isThreadRunning) {
            return
        }
        soundPool.release()
        soundPoolEffect.release()
    }


    /**
     * Immersive sticky mode hides the status and navigation bars. A swipe from the edge shows them
     * briefly, and they hide again on their own. onResume and focus changes call this again to
     * restore the layout.
     */
    fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /***Safe Click Listener */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        // Wraps the given handler in a SafeClickListener and installs that as the view's click
        // listener.
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
