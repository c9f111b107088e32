/*
 * Runs the full-screen info page: it hides the title, action bar and system bars, shows the
 * installed version, and fills a ListView with other games fetched as JSON from Parameters.ApiUrl.
 * Data flows from getGameDataFromService through the Fuel callback into onTaskCompleted, which
 * parses it with getInfo and binds the result through ListView_Adapter. Two warning panels start
 * hidden: the connection panel is shown when CheckInternetConnection reports no network, and the
 * service panel is shown when the request fails. Every button logs a SELECT_CONTENT analytics
 * event carrying its name, so firebaseAnalytics must be set in onCreate before any listener is
 * attached.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics

import org.json.JSONException
import org.json.JSONObject

class InfoActivity : AppCompatActivity() {
    /**
     * Replaced with a new adapter on each successful fetch rather than updated in place.
     */
    private var customAdapter: ListView_Adapter? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var gameModelArrayList: ArrayList<GameServiceModel>? = null
    private var listView: ListView? = null
    private val jsoncode = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.supportActionBar?.hide()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_info)
        // Runs after setContentView so the decor view exists; onWindowFocusChanged repeats this
        // whenever focus comes back.
        hideSystemUI()
        try {

            // Flags 0 request only basic package data. If the lookup fails, the version label
            // keeps whatever text the layout gives it.
            val pInfo = packageManager.getPackageInfo(this.packageName, 0)
            val version = pInfo.versionName
            val textViewVersion: TextView = findViewById(R.id.textViewVersion)
            // For example, a versionName of 1.4 is shown as "v: 1.4".
            textViewVersion.text = "v: " + version.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // One try covers all view setup, so an exception here, such as a failed findViewById cast,
        // is reported to Crashlytics and every listener after that point is left unattached.
        try {

            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val textViewWarning : TextView = findViewById(R.id.textViewInfoWarning)
            textViewWarning.text = Parameters.CheckInternetConnectionMessage
            val clWarning : ConstraintLayout = findViewById(R.id.clInfoWarning)
            // Both warning panels start hidden and are only shown by the connectivity check or a
            // failed request.
            clWarning.visibility = View.INVISIBLE

            val textViewServiceWarning : TextView = findViewById(R.id.textViewInfoServiceWarning)
            textViewServiceWarning.text = Parameters.GameServiceErrorMessage
            val clServiceWarning : ConstraintLayout = findViewById(R.id.clInfoServiceWarning)
            clServiceWarning.visibility = View.INVISIBLE

            listView = findViewById(R.id.listViewGame)

            // The fetch is started only when a connected network exists; otherwise the list stays
            // empty until the retry button succeeds.
            if(CheckInternetConnection()){
                clWarning.visibility = View.INVISIBLE


                getGameDataFromService()
            } else {
                clWarning.visibility = View.VISIBLE
            }

            val buttonMain: ImageButton = findViewById(R.id.imageButtonMain)
            // Uses the extension declared below, which wraps the handler in SafeClickListener.
            buttonMain.setSafeOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "InfoPage_Main_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                hideSystemUI()

                // Closes this screen and returns to the activity underneath.
                finish()
            }
            val buttonShare: ImageButton = findViewById(R.id.imageButtonShare)
            buttonShare.setSafeOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "InfoPage_Share_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Parameters.ApplicationName)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    Parameters.ShareLink
                )
                // Lets the user pick the target app, with Parameters.ShareText as the chooser
                // title.
                startActivity(Intent.createChooser(sharingIntent, Parameters.ShareText))
            }

            val buttonInfoTryAgain: ImageButton = findViewById(R.id.imageButtonInfoTryAgain)
            // Repeats the startup check, so a retry can succeed after the user reconnects without
            // reopening the screen.
            buttonInfoTryAgain.setSafeOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "InfoPage_TryAgainInternetConnection_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                if(CheckInternetConnection()){
                    clWarning.visibility = View.INVISIBLE

                    getGameDataFromService()
                } else {
                    Toast.makeText(this,Parameters.CheckInternetConnectionMessage,
                        Toast.LENGTH_LONG).show()
                }
            }
            val buttonInfoFacebook: ImageButton = findViewById(R.id.imageButtonInfoFacebook)
            // The social buttons use the plain listener, not the SafeClickListener wrapper used by
            // the buttons above.
            buttonInfoFacebook.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "InfoPage_Facebook_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                val myIntent = Intent(Intent.ACTION_VIEW)
                myIntent.data = Uri.parse(Parameters.FacebookLink)
                // Opens the link in any app that handles ACTION_VIEW for that URI, with no extra
                // start options.
                ContextCompat.startActivity(this, myIntent, null)
            }

            val buttonInfoInstagram: ImageButton = findViewById(R.id.imageButtonInfoInstagram)
            buttonInfoInstagram.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("button_name", "InfoPage_Instagram_Button")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                val myIntent = Intent(Intent.ACTION_VIEW)
                myIntent.data = Uri.parse(Parameters.InstagramLink)
                ContextCompat.startActivity(this, myIntent, null)
            }
        }
        catch (e: Exception){
            Crashlytics.logException(e)
        }
    }
    /**
     * Declared as a member extension, so it can only be called inside this activity.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { onSafeClick(it) }
        setOnClickListener(safeClickListener)
    }
    /**
     * Re-applies immersive mode when focus returns, for example after the share chooser or a
     * browser closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            hideSystemUI()
            super.onWindowFocusChanged(hasFocus)
        }
    }

    /**
     * Starts an asynchronous GET and returns at once; the view changes happen later inside the
     * callback.
     */
    private  fun getGameDataFromService(){
        try {
            Fuel.get(Parameters.ApiUrl)
                .responseJson { request, response, result ->
                    when {
                        // Any non-success status, or a result that failed (say, a body that could
                        // not be read), shows the service warning, and the list is left as it was.
                        response.isSuccessful && result is Result.Success ->{
                            // Logs the raw JSON body before parsing it.
                            Log.d("plzzzzz",  result.get().content)
                            // Passes the JSON text on to onTaskCompleted, which parses it and
                            // rebuilds the adapter.
                            onTaskCompleted(result.get().content)
                        }
                        // 400, ...
                        else -> {
                            val clServiceWarning : ConstraintLayout = findViewById(R.id.clInfoServiceWarning)
                            clServiceWarning.visibility = View.VISIBLE
                            print("response: " + "null")
                        }
                    }
                }
        }
        catch (e: Exception) {

            // Reached only for exceptions thrown while starting the request, not for failures
            // delivered to the callback.
            val clServiceWarning : ConstraintLayout = findViewById(R.id.clInfoServiceWarning)
            clServiceWarning.visibility = View.VISIBLE
            print("response:" + e.toString())
        }
        catch (e: Throwable) {

        }
    }
    /**
     * Each call parses the whole body again and swaps in a new adapter, so the list shows only the
     * latest response. Parse failures give an empty list rather than an exception.
     */
    fun onTaskCompleted(response: String) {
        try {
            Log.d("responsejson", response)
            gameModelArrayList = getInfo(response)

            // The non-null assertion holds because getInfo always returns a list, even an empty
            // one.
            customAdapter = ListView_Adapter(this, gameModelArrayList!!)
            listView?.adapter = customAdapter

        } catch (e: Exception) {
            print("onTaskCompleted:" + e.toString())
        }
    }
    /**
     * Expects a root object with a Result field and a Data array. JSONObject.getString turns a
     * JSON boolean true into "true", so both true and "true" pass the check. Any other value gives
     * an empty list.
     */
    fun getInfo(response: String): ArrayList<GameServiceModel> {
        val gameModelArrayList1 = ArrayList<GameServiceModel>()
        try {
            val jsonRootObject = JSONObject(response)
            var res = jsonRootObject.getString("Result")
            if(res == "true"){
                //Get the instance of JSONArray that contains JSONObjects
                val jsonArray = jsonRootObject.getJSONArray("Data")

                //Iterate the jsonArray and collect every game except this app
                for (i in 0 until jsonArray.length()) {
                    val gameModel = GameServiceModel()
                    val jsonObject = jsonArray.getJSONObject(i)
                    // Skips the entry for this app. For example, three Data entries where the
                    // second has GameId equal to Parameters.ApplicationId give two models.
                    if (jsonObject.getString("GameId") == Parameters.ApplicationId) {
                        continue
                    }
                    // A missing key throws JSONException, which ends the loop; the models already
                    // added are still returned.
                    val  id = jsonObject.getString("Id")
                    gameModel.Id(id)

                    val gameId = jsonObject.getString("GameId")
                    gameModel.GameId(gameId)

                    val gameTitle = jsonObject.getString("GameTitle")
                    gameModel.GameTitle(gameTitle)

                    val image = jsonObject.getString("Image")
                    gameModel.Image(image)

                    val stars = jsonObject.getString("Stars")
                    gameModel.Stars(stars)

                    val linkAndroid = jsonObject.getString("LinkAndroid")
                    gameModel.LinkAndroid(linkAndroid)
                    gameModelArrayList1.add(gameModel)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return gameModelArrayList1
    }

    fun CheckInternetConnection(): Boolean {
        // Uses baseContext to get the connectivity service for the whole system.
        val mngr = this.baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = mngr.activeNetworkInfo
        // A null active network, as in airplane mode, counts as not connected.
        return activeNetwork?.isConnected ?: false
    }

    fun hideSystemUI() {
        val decorView: View = window.decorView
        // Sticky immersive mode lets a swipe show the bars for a short time, after which they hide
        // again. The layout flags keep the content sized as if the bars were absent, so it does
        // not jump.
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
