/*
 * Runs the launch screen: it counts launches made without a network, plays a chain of slide-in
 * animations, then opens either the warning screen or the main screen. onCreate hides the animated
 * images and updates the stored count through SettingsHelper, and the first focus gain starts the
 * chain. The footer slides up first; its end starts the clouds and the banner together, and the
 * banner's end calls CheckOpeningCount, which reads the count back to pick the next activity. The
 * count is stored as a string and parsed with toInt on each read.
 */
package com.evletia.heavyequipmentsandroideng

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics

class SplashActivity : AppCompatActivity() {
    /**
     * Created in onCreate just before IncreaseOpeningCount runs, which relies on that order for
     * its non-null assertion.
     */
    private var settingsHelper: SettingsHelper? = null
    /**
     * Set by onWindowFocusChanged before the first run of the chain; nothing in this class clears
     * it.
     */
    private var isAnimationStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)

        // Window features must be requested before setContentView adds content, which is why this
        // comes before the try block.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        try {
            setContentView(R.layout.activity_splash)

            hideSystemUI()

            settingsHelper = SettingsHelper(this)

            // Runs before the views are hidden, so if it throws, for example on a stored count
            // toInt cannot parse, the catch only logs and the images below stay visible.
            IncreaseOpeningCount()

            //setting invisible on activity load
            val ivGameTitleBanner = findViewById<ImageView>(R.id.ivGameTitleBanner)
            // Each image starts invisible and is made visible by its own onAnimationStart, so
            // nothing shows at its final position before sliding in.
            ivGameTitleBanner.visibility = View.INVISIBLE

            val ivBackgroundBottom = findViewById<ImageView>(R.id.ivBackgroundBottom)
            ivBackgroundBottom.visibility = View.INVISIBLE

            val ivCloudLeftBottom = findViewById<ImageView>(R.id.ivCloudLeftBottom)
            ivCloudLeftBottom.visibility = View.INVISIBLE

            val ivCloudLeftTop = findViewById<ImageView>(R.id.ivCloudLeftTop)
            ivCloudLeftTop.visibility = View.INVISIBLE

            val ivCloudRight = findViewById<ImageView>(R.id.ivCloudRight)
            ivCloudRight.visibility = View.INVISIBLE

        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    /**
     * Starts the sequence on the first focus gain only, so coming back to this screen while it
     * runs does not replay it or navigate twice.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        if (!isAnimationStarted) {
            isAnimationStarted = true
            AllAnimations()
        }
        super.onWindowFocusChanged(hasFocus)
    }

    private fun IncreaseOpeningCount() {
        // A connection resets the count to 0, while each launch without one adds 1, so the stored
        // value counts consecutive offline launches.
        if (CheckInternetConnection()) {
            settingsHelper?.apply {
                gameOpeningCount = "0"
            }
        }
        else {
            val oldCount = settingsHelper!!.gameOpeningCount

            // Example: a stored "2" parses to 2 and is written back as "3"; a string toInt cannot
            // parse throws here instead.
            val value = oldCount.toInt() + 1

            settingsHelper?.apply {
                gameOpeningCount = value.toString()
            }
        }
    }

    /**
     * The count was already bumped in onCreate. With a limit of 3, the third offline launch in a
     * row after an online reset is the first to reach the warning. This activity finishes once the
     * next screen is started, so Back from it leaves the app. A new helper reads the bumped count,
     * since the setter leaves the old helper's field as it was.
     */
    fun CheckOpeningCount() {
        // An online launch wrote "0" in onCreate, so it reaches MainActivity whenever the limit is
        // above 0.
        val gameOpeningCount =  SettingsHelper(this).gameOpeningCount
        if (gameOpeningCount.toInt() >= Parameters.GameOpeningCountLimit) {
            val intent = Intent(baseContext, WarningActivity::class.java)
            val options = ActivityOptions.makeSceneTransitionAnimation(this)
            startActivity(intent, options.toBundle())
        }
        else {
            val intent = Intent(baseContext, MainActivity::class.java)
            val options = ActivityOptions.makeSceneTransitionAnimation(this)
            startActivity(intent, options.toBundle())
        }
        finish()
    }

    fun CheckInternetConnection(): Boolean {
        val connManager = baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which also counts as offline
        // here.
        return networkInfo != null && networkInfo.isConnected()
    }

    fun BannerAnimation() {
        // Starts 400 px above its laid-out position and drops into place over 1250 ms; tension 1
        // lets it overshoot slightly before settling.
        val anim = TranslateAnimation(0f,0f,-400f,0f )
        anim.setDuration(1250)
        anim.setInterpolator(OvershootInterpolator(1f))

        val ivGameTitleBanner = findViewById<ImageView>(R.id.ivGameTitleBanner)
        ivGameTitleBanner.startAnimation(anim)
        // Attaching the listener after startAnimation still works because the animation only
        // begins on the view's next draw.
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                ivGameTitleBanner.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The banner runs 1250 ms against the clouds' 1000 ms, so the clouds have settled
                // when navigation starts, roughly 2.5 s after the footer began.
                CheckOpeningCount()
            }
        })
    }

    /**
     * Only the footer is started here; every other animation and the navigation hang off its end
     * listener.
     */
    fun AllAnimations() {
        FooterAnimation()
    }

    fun FooterAnimation() {
        val anim = TranslateAnimation(0f,0f,400f,0f )
        anim.setDuration(1250)
        anim.setInterpolator(OvershootInterpolator(1f))

        val ivBackgroundBottom = findViewById<ImageView>(R.id.ivBackgroundBottom)
        ivBackgroundBottom.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                ivBackgroundBottom.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // Both start in the same frame, so clouds and banner move together.
                CloudAnimation()
                BannerAnimation()
            }
        })
    }

    fun CloudAnimation() {
        // The right cloud enters from 600 px to the right and the two left clouds from 600 and 700
        // px to the left, all in 1000 ms with tension 0.1, a much smaller overshoot than the
        // banner and footer.
        val anim = TranslateAnimation(600f,0f,0f,0f )
        anim.setDuration(1000)
        anim.setInterpolator(OvershootInterpolator(0.1F))

        val ivCloudRight = findViewById<ImageView>(R.id.ivCloudRight)
        ivCloudRight.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                ivCloudRight.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })

        val anim2 = TranslateAnimation(-600f,0f,0f,0f )
        anim2.setDuration(1000)
        anim2.setInterpolator(OvershootInterpolator(0.1F))

        val ivCloudLeftTop = findViewById<ImageView>(R.id.ivCloudLeftTop)
        ivCloudLeftTop.startAnimation(anim2)
        anim2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                ivCloudLeftTop.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })

        val anim3 = TranslateAnimation(-700f,0f,0f,0f )
        anim3.setDuration(1000)
        anim3.setInterpolator(OvershootInterpolator(0.1F))

        val ivCloudLeftBottom = findViewById<ImageView>(R.id.ivCloudLeftBottom)
        ivCloudLeftBottom.startAnimation(anim3)
        anim3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                ivCloudLeftBottom.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })
    }

    /**
     * Called once from onCreate; FLAG_FULLSCREEN already hides the status bar, and these decor
     * flags also hide the navigation bar.
     */
    fun hideSystemUI() {
        // Enables sticky immersive mode.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

}
