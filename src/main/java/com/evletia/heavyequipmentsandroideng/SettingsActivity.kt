/*
 * Shows the slideshow settings screen in fullscreen immersive mode, with four pairs of toggle
 * image buttons (slide sounds, swipe effect sound, slide order, swipe type) and a button that
 * closes the screen. Each toggle click logs a select_content analytics event, writes the chosen
 * string through SettingsHelper and then calls SetParametersToButtons. That call builds a fresh
 * SettingsHelper from the stored preferences and repaints both buttons of every pair as active or
 * disabled. The listeners write through settingsHelper, so SetParametersToButtons must run once in
 * onCreate before any click can happen. Exceptions during setup are sent to Crashlytics instead of
 * propagating.
 */
package com.evletia.heavyequipmentsandroideng

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics

class SettingsActivity : AppCompatActivity() {
    /**
     * Assigned only inside SetParametersToButtons, so it stays uninitialized until the first call
     * in onCreate, and each later call replaces it with a new instance.
     */
    lateinit var settingsHelper : SettingsHelper

    /**
     * Set at the start of the try block, before any listener that logs events is attached.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    @SuppressLint("ClickableViewAccessibility")
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        // Remove notification bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Comes after the window feature request above, because Android rejects
        // requestWindowFeature once content has been added.
        setContentView(R.layout.activity_settings)

        // An exception from any step here is caught below and logged, and the remaining steps are
        // skipped, so buttons after the failing step get no listener.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)

            hideSystemUI()

            // Initializes settingsHelper and paints the buttons from stored values; it must
            // precede the listeners, which write through settingsHelper.
            SetParametersToButtons()

            val mainButton = findViewById<ImageButton>(R.id.imageButtonMain)

            mainButton.setSafeOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_Main_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // Only closes the screen: each toggle has already written its value when clicked.
                this.finish()
            }

            val ibSlideSoundOpen = findViewById<ImageButton>(R.id.ibSlideSoundOpen)

            ibSlideSoundOpen.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SlideSoundOpen_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // The setter writes only to preferences and leaves this instance's property
                // unchanged, so the refresh that follows rebuilds the helper to read the value
                // back. apply updates the in-memory preferences at once, so that re-read already
                // sees "Open".
                settingsHelper.slideSounds = "Open"
                SetParametersToButtons()
            }

            val ibSlideSoundClose = findViewById<ImageButton>(R.id.ibSlideSoundClose)

            ibSlideSoundClose.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SlideSoundClose_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // SetParametersToButtons treats any value other than "Open" as closed, so storing
                // "Closed" lights the close button.
                settingsHelper.slideSounds = "Closed"
                SetParametersToButtons()
            }

            val ibSlideEffectSoundOpen = findViewById<ImageButton>(R.id.ibSlideEffectSoundOpen)

            ibSlideEffectSoundOpen.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_EffectSoundOpen_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                settingsHelper.slideSwipeEffectSound = "Open"
                SetParametersToButtons()
            }

            val ibSlideEffectSoundClose = findViewById<ImageButton>(R.id.ibSlideEffectSoundClose)

            ibSlideEffectSoundClose.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_EffectSoundClose_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                settingsHelper.slideSwipeEffectSound = "Closed"
                SetParametersToButtons()
            }

            val ibSlideOrderOrdered = findViewById<ImageButton>(R.id.ibSlideOrderOrdered)

            ibSlideOrderOrdered.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SlideOrderOrdered_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // Stored strings must match the literals compared in SetParametersToButtons:
                // "Ordered" lights the ordered button, and any other value, such as "Random",
                // lights the random one.
                settingsHelper.slideOrder = "Ordered"
                SetParametersToButtons()
            }

            val ibSlideOrderRandom = findViewById<ImageButton>(R.id.ibSlideOrderRandom)

            ibSlideOrderRandom.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SlideOrderRandom_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                settingsHelper.slideOrder = "Random"
                SetParametersToButtons()
            }

            val ibSlideSwipeTypeManual = findViewById<ImageButton>(R.id.ibSlideSwipeTypeManual)

            ibSlideSwipeTypeManual.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SwipeTypeManual_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                settingsHelper.slideSwipeType = "Manual"
                SetParametersToButtons()
            }

            val ibSlideSwipeTypeAutomatic = findViewById<ImageButton>(R.id.ibSlideSwipeTypeAutomatic)

            ibSlideSwipeTypeAutomatic.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "SettingsPage_SwipeTypeAutomatic_Button")
                firebaseAnalytics.logEvent("select_content", bundle)

                // Any value other than "Manual" is drawn as automatic.
                settingsHelper.slideSwipeType = "Automatic"
                SetParametersToButtons()
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        // Reapplies the immersive flags each time the window regains focus, because the system
        // bars can reappear while another window holds focus.
        hideSystemUI()
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Re-reads all four settings and, for each pair, sets one button to its active drawable and
     * the other to its disabled one. The comparisons are exact and case-sensitive: a stored "open"
     * falls to the else branch and shows the close button as active.
     */
    fun SetParametersToButtons() {
        // A new instance is needed because assigning a property on the old one does not change the
        // value it returns.
        settingsHelper = SettingsHelper(this)

        if (settingsHelper.slideSounds == "Open") {
            findViewById<ImageButton>(R.id.ibSlideSoundOpen)
                .setBackgroundResource(R.drawable.button_open_active)
            findViewById<ImageButton>(R.id.ibSlideSoundClose)
                .setBackgroundResource(R.drawable.button_close_disabled)
        } else {
            findViewById<ImageButton>(R.id.ibSlideSoundClose)
                .setBackgroundResource(R.drawable.button_close_active)
            findViewById<ImageButton>(R.id.ibSlideSoundOpen)
                .setBackgroundResource(R.drawable.button_open_disabled)
        }

        if (settingsHelper.slideSwipeEffectSound == "Open") {
            findViewById<ImageButton>(R.id.ibSlideEffectSoundOpen)
                .setBackgroundResource(R.drawable.button_open_active)
            findViewById<ImageButton>(R.id.ibSlideEffectSoundClose)
                .setBackgroundResource(R.drawable.button_close_disabled)
        } else {
            findViewById<ImageButton>(R.id.ibSlideEffectSoundClose)
                .setBackgroundResource(R.drawable.button_close_active)
            findViewById<ImageButton>(R.id.ibSlideEffectSoundOpen)
                .setBackgroundResource(R.drawable.button_open_disabled)
        }

        if (settingsHelper.slideOrder == "Ordered") {
            findViewById<ImageButton>(R.id.ibSlideOrderOrdered)
                .setBackgroundResource(R.drawable.button_ordered_active)
            findViewById<ImageButton>(R.id.ibSlideOrderRandom)
                .setBackgroundResource(R.drawable.button_random_disabled)
        } else {
            findViewById<ImageButton>(R.id.ibSlideOrderRandom)
                .setBackgroundResource(R.drawable.button_random_active)
            findViewById<ImageButton>(R.id.ibSlideOrderOrdered)
                .setBackgroundResource(R.drawable.button_ordered_disabled)
        }

        if (settingsHelper.slideSwipeType == "Manual") {
            findViewById<ImageButton>(R.id.ibSlideSwipeTypeManual)
                .setBackgroundResource(R.drawable.button_manual_active)
            findViewById<ImageButton>(R.id.ibSlideSwipeTypeAutomatic)
                .setBackgroundResource(R.drawable.button_automatic_disabled)
        } else {
            findViewById<ImageButton>(R.id.ibSlideSwipeTypeAutomatic)
                .setBackgroundResource(R.drawable.button_automatic_active)
            findViewById<ImageButton>(R.id.ibSlideSwipeTypeManual)
                .setBackgroundResource(R.drawable.button_manual_disabled)
        }
    }

    /**
     * The sticky immersive flag lets a swipe bring the bars into view for a while, after which
     * they hide again without this method being called.
     */
    fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
