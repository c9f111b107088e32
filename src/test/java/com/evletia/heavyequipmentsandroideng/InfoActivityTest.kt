/*
 * Tests InfoActivity, which fetches a game list from Parameters.ApiUrl and fills listViewGame. The
 * list is served by a CatalogueServer answering from the stubs/catalogue files. Each test gets its
 * own server from the field initializer, points ApiUrl at it in the Before step and stops it in
 * the After step. The tests cover the filled rows with their stars and links, the share and social
 * buttons, the offline warning and its try-again button, the service warning when the server is
 * down, and an answer whose result is not true.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import catalogue.CatalogueServer
import com.evletia.heavyequipmentsandroideng.TestHost.app
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server here.
     */
    private val catalogue = CatalogueServer.start(0, "stubs/catalogue")

    @Before
    fun pointTheAppAtTheCatalogue() {
        // Only the View value changes between tests; the last test swaps it to get a different
        // answer.
        Parameters.ApiUrl = catalogue.apiUrl() + "?View=AllGames&OsType=Android&Lang=Eng"
        // Registers Picasso's provider under the package name plus .com.squareup.picasso, so
        // Picasso has a context when rows load icons.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
    }

    @After
    fun stopTheCatalogue() = catalogue.stop()

    private fun list(info: InfoActivity): ListView {
        val list = info.findViewById<ListView>(R.id.listViewGame)
        // The adapter stays null until the fetch has answered, so a non-null adapter marks the
        // list as filled.
        TestHost.until("the list is filled") { list.adapter != null }
        return list
    }

    /**
     * Fails through !! when no screen was started.
     */
    private fun opened(info: InfoActivity) = TestHost.nextScreen(info)!!

    @Test
    fun listsTheOtherGamesWithTheirStarsAndLinks() {
        val info = TestHost.open(InfoActivity::class.java)
        // The version is shown with a v: prefix.
        assertEquals("v: 1.0.0", info.findViewById<TextView>(R.id.textViewVersion).text.toString())
        val list = list(info)
        // Rows are built straight from the adapter without being laid out in the list, so every
        // row is checked, including those a screen would scroll to.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Farm Animals", "Space Vehicles", "Fruits"), rows.map { it.findViewById<TextView>(R.id.textViewGameTitle).text.toString() })
        val stars = listOf(R.id.ivStar1, R.id.ivStar2, R.id.ivStar3, R.id.ivStar4, R.id.ivStar5)
        // Star counts follow the answer order: 4, 3 and 5 of the five star views shown.
        assertEquals(listOf(4, 3, 5), rows.map { row -> stars.count { row.findViewById<View>(it).visibility == View.VISIBLE } })
        for (id in listOf(R.id.textViewGameTitle, R.id.iwGameIcon, R.id.ibDownload)) {
            // performClick is used rather than TestHost.tap because these row views are not
            // attached to a window, so isShown would fail.
            rows[1].findViewById<View>(id).performClick()
            // nextScreen takes each intent off the queue, so every click is checked on its own.
            assertEquals("https://links.example/apps/space", opened(info).dataString)
        }

        TestHost.tap(info.findViewById<ImageButton>(R.id.imageButtonShare))
        assertEquals(Parameters.ShareLink, opened(info).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        TestHost.tap(info.findViewById<ImageButton>(R.id.imageButtonInfoFacebook))
        assertEquals(Parameters.FacebookLink, opened(info).dataString)
        TestHost.tap(info.findViewById<ImageButton>(R.id.imageButtonInfoInstagram))
        assertEquals(Parameters.InstagramLink, opened(info).dataString)
    }

    @Test
    fun offlineWarnsAndTryAgainFetchesOnceOnline() {
        // The network is cleared before the activity opens, so its first check already sees no
        // connection.
        TestHost.offline()
        val info = TestHost.open(InfoActivity::class.java)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.clInfoWarning).visibility)
        // 2 s of app time pass, yet the adapter stays null because nothing was fetched.
        TestHost.idle(2000)
        assertNull(info.findViewById<ListView>(R.id.listViewGame).adapter)

        TestHost.tap(info.findViewById<ImageButton>(R.id.imageButtonInfoTryAgain))
        // Still offline, so try-again only shows the connection toast.
        assertEquals(Parameters.CheckInternetConnectionMessage, ShadowToast.getTextOfLatestToast())

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sets a connected Wi-Fi network on the shadow ConnectivityManager, so the next try-again
        // hides the warning and fetches the three games.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        TestHost.tap(info.findViewById<ImageButton>(R.id.imageButtonInfoTryAgain))
        assertEquals(View.INVISIBLE, info.findViewById<View>(R.id.clInfoWarning).visibility)
        assertEquals(3, list(info).adapter.count)
    }

    @Test
    fun aServiceThatIsDownShowsTheServiceWarning() {
        // With the server stopped before the screen opens, the request fails and the service
        // warning shows instead of the offline one.
        catalogue.stop()
        val info = TestHost.open(InfoActivity::class.java)
        TestHost.until("the service warning shows") { info.findViewById<View>(R.id.clInfoServiceWarning).visibility == View.VISIBLE }
    }

    @Test
    fun anAnswerWhoseResultIsNotTrueListsNothing() {
        Parameters.ApiUrl = catalogue.apiUrl() + "?View=Unknown&OsType=Android&Lang=Eng"
        val info = TestHost.open(InfoActivity::class.java)
        // This answer yields an empty list and no service warning, so it is not treated as a
        // failure.
        assertEquals(0, list(info).adapter.count)
        assertEquals(View.INVISIBLE, info.findViewById<View>(R.id.clInfoServiceWarning).visibility)
        // Sets ListView_Adapter over an empty list on a fresh ListView; the line passes if neither
        // construction nor assignment throws.
        ListView(info).adapter = ListView_Adapter(info, ArrayList())
    }
}
