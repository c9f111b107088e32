/*
 * Hosts the full-screen home screen. onCreate hides the title and system bars, then wires five
 * image buttons that each log a select_content analytics event with a button_name and open an
 * activity with a scene transition. The shared isButtonClick flag lets only the first tap through:
 * it is set before startActivity and cleared in onResume, so the buttons work again once the user
 * comes back here. Window focus changes reapply the immersive flags, and the back key is ignored.
 */
package com.evletia.heavyequipmentsandroideng

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics

class MainActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Gate against opening a second screen from quick taps; only the exact value false lets a
     * click through, so a null value would block every button.
     */
    var isButtonClick: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call must run before setContentView, because the framework rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        supportActionBar?.hide() // hide the title bar

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_main)


        // If any step throws, the exception goes to Crashlytics and the buttons not yet wired get
        // no listener.
        try {

            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            hideSystemUI()
            isButtonClick = false


            val imageButtonSettings = findViewById<ImageButton>(R.id.imageButtonSettings);
            imageButtonSettings.setSafeOnClickListener {
                if (isButtonClick == false) {
                    val bundle = Bundle();
                    bundle.putString("button_name", "Homepage_Setting_Button");
                    firebaseAnalytics.logEvent("select_content", bundle);
                    // Set before startActivity, so a second tap that arrives before onResume
                    // clears the flag is ignored.
                    isButtonClick = true
                    val intent = Intent(this, SettingsActivity::class.java);
                    val options = ActivityOptions.makeSceneTransitionAnimation(this);
                    startActivity(intent, options.toBundle());
                }
            }

            val imageButtonInfo = findViewById<ImageButton>(R.id.imageButtonInfo);
            imageButtonInfo.setSafeOnClickListener {
                if (isButtonClick == false) {
                    val bundle = Bundle();
                    bundle.putString("button_name", "Homepage_Info_Button");
                    firebaseAnalytics.logEvent("select_content", bundle);
                    isButtonClick = true;
                    val intent = Intent(this, InfoActivity::class.java);
                    val options = ActivityOptions.makeSceneTransitionAnimation(this);
                    startActivity(intent, options.toBundle());
                }
            }

            val imageButtonHeavyEquipments = findViewById<ImageButton>(R.id.imageButtonSpace);
            imageButtonHeavyEquipments.setSafeOnClickListener {
                if (isButtonClick == false) {
                    val bundle = Bundle();
                    bundle.putString("button_name", "Homepage_Heavy_Equipments_Button");
                    firebaseAnalytics.logEvent("select_content", bundle);
                    isButtonClick = true;
                    val intent = Intent(this, SlidesActivity::class.java);
                    // The SlideType extra is the only difference between this launch of
                    // SlidesActivity and the hand-tools launch below.
                    intent.putExtra("SlideType", "heavy_equipments");
                    val options = ActivityOptions.makeSceneTransitionAnimation(this);
                    startActivity(intent, options.toBundle());
                }
            }


            val imageButtonHandTools = findViewById<ImageButton>(R.id.imageButtonSpaceVehicles);
            imageButtonHandTools.setSafeOnClickListener {
                if (isButtonClick == false) {
                    val bundle = Bundle();
                    bundle.putString("button_name", "Homepage_Hand_Tools_Button");
                    firebaseAnalytics.logEvent("select_content", bundle);
                    isButtonClick = true;
                    val intent = Intent(this, SlidesActivity::class.java);
                    intent.putExtra("SlideType", "hand_tools");
                    val options = ActivityOptions.makeSceneTransitionAnimation(this);
                    startActivity(intent, options.toBundle());
                }
            }


            val imageButtonGame = findViewById<ImageButton>(R.id.imageButtonGame);
            imageButtonGame.setSafeOnClickListener {
                if (isButtonClick == false) {
                    val bundle = Bundle();
                    bundle.putString("button_name", "Homepage_Game_Button");
                    firebaseAnalytics.logEvent("select_content", bundle);
                    isButtonClick = true;
                    val intent = Intent(this, GameActivity::class.java);
                    val options = ActivityOptions.makeSceneTransitionAnimation(this);
                    startActivity(intent, options.toBundle());
                }
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex);
        }
    }


    /**
     * As a member extension, this is usable only inside this activity; it wraps the handler in
     * SafeClickListener and installs that as the view's click listener, replacing any earlier one.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {


        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * Each time the window regains focus the immersive flags are set again, while a loss of focus
     * returns at once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        hideSystemUI()

        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * The empty override never calls super, so the back key does not finish this screen.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    fun hideSystemUI() {
        val decorView = window.decorView
        // Sticky immersive mode hides the status and navigation bars until a swipe shows them for
        // a moment; the LAYOUT flags let content lay out behind the bars so it does not resize
        // when they appear.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        decorView.systemUiVisibility = uiOptions

    }
    override fun onResume() {
        super.onResume()

        // Coming back from any screen opened here clears the gate that the click set.
        isButtonClick = false
    }
}
