/*
 * Holds the user on a warning screen until a network connection is present. onCreate fills in the
 * message and wires the Try Again button through setSafeOnClickListener; a click checks
 * connectivity and, if connected, opens MainActivity and finishes, otherwise shows a long toast.
 * Back is swallowed, so the button's online path is the only way forward from inside the app.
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
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics

class WarningActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // This inflation sits outside the try, so an exception from it is not logged by the catch
        // below.
        setContentView(R.layout.activity_warning)

        try {
            hideSystemUI()

            val textViewWarning = findViewById<TextView>(R.id.textViewWarning)
            textViewWarning.setText(Parameters.GameLoginWarningMessage)

            val imageButtonTryAgain = findViewById<ImageButton>(R.id.imageButtonTryAgain)
            imageButtonTryAgain.setSafeOnClickListener {
                if (CheckInternetConnection()) {
                    val intent = Intent(baseContext, MainActivity::class.java)
                    // The lambda is a plain (View) -> Unit, so this still refers to the activity,
                    // as makeSceneTransitionAnimation needs.
                    val options = ActivityOptions.makeSceneTransitionAnimation(this)
                    startActivity(intent, options.toBundle())
                    // Finishing removes the warning screen, so Back from MainActivity does not
                    // return to it.
                    finish()
                }
                else {
                    Toast.makeText(
                        baseContext,
                        Parameters.CheckInternetConnectionMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    /**
     * Same check as CheckInternetConnection but against the given activity's context; a null
     * activeNetworkInfo means no default network and gives false.
     */
    fun verifyAvailableNetwork(activity: AppCompatActivity): Boolean {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun CheckInternetConnection(): Boolean {
        val connManager =
            baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected()
    }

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

    /**
     * Leaving out the call to super is what makes Back do nothing here.
     */
    override fun onBackPressed() {
        //disable back button
    }

    /**
     * A member extension, so it is only visible inside this activity; the view's click listener is
     * the SafeClickListener, and onSafeClick runs only when that listener invokes the wrapped
     * lambda.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
