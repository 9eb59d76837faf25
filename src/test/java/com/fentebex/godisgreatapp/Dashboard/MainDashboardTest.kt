/*
 * Robolectric tests for MainDashboard that point it, through the stored base URL, at a
 * MockWebServer. The server's dispatcher answers each API call by its last path segment from the
 * answers map and logs every request. setUp stores default answers and a session. start builds the
 * activity and waits for rows and a balance, or for another condition. click presses a view and
 * returns the next started intent. Each test then changes answers or taps views and checks
 * preferences, snackbar text, started intents, request counts and view contents.
 */
package com.fentebex.godisgreatapp.Dashboard

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationView
import com.smarteist.autoimageslider.SliderView
import com.fentebex.godisgreatapp.GaliDesawar.GaliDesawar
import com.fentebex.godisgreatapp.Game.MainBazar
import com.fentebex.godisgreatapp.Game.MainBidHistory
import com.fentebex.godisgreatapp.Game.MainWinHistory
import com.fentebex.godisgreatapp.Login.LoginActivity
import com.fentebex.godisgreatapp.R
import com.fentebex.godisgreatapp.SideBarActivity.ContactUs
import com.fentebex.godisgreatapp.SideBarActivity.GameRates
import com.fentebex.godisgreatapp.SideBarActivity.HowToPlay
import com.fentebex.godisgreatapp.SideBarActivity.MyProfile
import com.fentebex.godisgreatapp.SideBarActivity.Notice
import com.fentebex.godisgreatapp.Starline.Starline
import com.fentebex.godisgreatapp.Utils.WebViewActivity
import com.fentebex.godisgreatapp.Wallet.Wallet
import com.fentebex.godisgreatapp.Wallet.Wallet_History

import java.time.Duration

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, port, maps and
     * request log.
     */
    private val server = MockWebServer()
    /**
     * The reply for each API name; the dispatcher reads it on every request, so a test may change
     * it between calls.
     */
    private val answers = HashMap<String, String>()
    /**
     * Each request is logged as "name body"; access is synchronized because the dispatcher writes
     * from server threads while the test reads on the main thread.
     */
    private val requests = ArrayList<String>()
    /**
     * Same file name and mode as SharedPrefUtils, so values written here are the ones the app
     * reads, and the reverse.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("godisgreatapp", Context.MODE_PRIVATE)

    /**
     * A success reply holding one game with fixed times, result, statuses and chart URL; only the
     * name varies, so refreshed rows can be told from the old ones.
     */
    private fun game(name: String) = """{"status":"success","data":[{"gameid":"7","name":"$name","name_hindi":"h",
        "open_time":"10:00","opentime_label":"Open 10:00","close_time":"12:00","closetime_label":"Close 12:00",
        "game_status":"1","market_status":"Running","result":"123-45-678","open_result_status":"1",
        "close_result_status":"0","chart_url":"http://c/7"}]}"""

    /**
     * The account reply: balance 550, the demo flag as given ("1" leads to DemoDashboard), deposit
     * limits 9000 and 100, and the share text and app link.
     */
    private fun account(demo: String) = """{"status":"success","data":{"0":{"walletbalance":"550","user_demo":"$demo"},
        "appsetting":{"0":{"max_deposit":"9000","min_deposit":"100","share_message":"Join us","app_link":"http://app"}}}}"""

    @Before
    fun setUp() {
        // Keys on the last path segment, so API names and image paths such as 1.png are logged
        // alike. An unknown name gets 404. An answer not starting with { (for example "500") gets
        // status 500. Anything starting with { is sent as the body, even malformed JSON.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val name = request.path!!.substringAfterLast('/')
                // readUtf8 consumes the recorded body, so it is read once here for the log.
                synchronized(requests) { requests.add(name + " " + request.body.readUtf8()) }
                val answer = answers[name] ?: return MockResponse().setResponseCode(404)
                return if (answer.startsWith("{")) MockResponse().setBody(answer) else MockResponse().setResponseCode(500)
            }
        }
        server.start()
        // Banner images point back at this server, so each image fetch shows up in calls("1.png")
        // and the like.
        val banners = (1..3).joinToString(",") { """{"banner":"${server.url("/$it.png")}","redirect_link":"http://r/$it"}""" }
        answers["marketBanners"] = """{"status":"success","display_time":"3","data":[$banners]}"""
        answers["GameList"] = game("Kalyan")
        answers["checkUserAccount"] = account("0")
        // Stored without the trailing slash that server.url("") ends with; userid 1 and appkey k1
        // are what the tests later look for in request bodies.
        prefs.edit().putString("baseurl", server.url("").toString().trimEnd('/')).putString("userid", "1")
            .putString("appkey", "k1").putString("whatsapp", "919000").apply()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    // Idles the main looper until the condition holds: the answers come in on other threads.
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after ten seconds without failing, and the caller's next assertion then reports
        // the real state.
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs main-thread work posted by network callbacks; the sleep leaves time to the
            // server and HTTP threads.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Joins the text of every leaf view, depth first, with spaces; any leaf that is not a TextView
     * throws ClassCastException.
     */
    private fun texts(view: View): String =
        if (view is ViewGroup) (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) } else (view as TextView).text.toString()

    /**
     * Covers only the rows the RecyclerView has laid out as children.
     */
    private fun rows(activity: MainDashboard) = texts(activity.findViewById(R.id.GameRV))

    /**
     * Matches on name plus a space, so one API name does not also count a longer name that starts
     * with it.
     */
    private fun calls(name: String) = synchronized(requests) { requests.count { it.startsWith("$name ") } }

    /**
     * By default waits for at least one row and a balance of 550, which means both GameList and
     * checkUserAccount were answered; tests that expect a close or a warning pass their own
     * condition.
     */
    private fun start(loaded: (MainDashboard) -> Boolean = { rows(it) != "" && texts(it.findViewById(R.id.wallet_amount)) == "550" }): MainDashboard {
        val activity = Robolectric.buildActivity(MainDashboard::class.java).setup().get()
        waitFor { loaded(activity) }
        return activity
    }

    /**
     * With no snackbar, findViewById gives null and ?.text.toString() gives the text "null", which
     * matches no expected message.
     */
    private fun snackbar(activity: MainDashboard) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString()

    /**
     * Searches the drawer header first, then the whole screen. nextStartedActivity removes and
     * returns the oldest intent not yet read, or null, so an earlier unread intent would come back
     * first.
     */
    private fun click(activity: MainDashboard, id: Int): Intent? {
        val header = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        (header.findViewById(id) ?: activity.findViewById<View>(id)).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Compares class names, so a null intent fails against any expected screen.
     */
    private fun assertOpens(screen: Class<*>, intent: Intent?) = assertEquals(screen.name, intent?.component?.className)

    @Test
    fun startBlinksTheHeaderAndAsksForGamesAccountAndBanners() {
        val activity = start()
        val header = activity.findViewById<View>(R.id.headertext)
        val before = header.visibility
        // Half a second of virtual looper time must flip the header's visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(header.visibility != before)
        for (call in listOf("GameList", "checkUserAccount", "marketBanners")) {
            assertTrue(synchronized(requests) { requests.any { it.startsWith(call) && it.contains("\"userid\":\"1\"") && it.contains("\"appkey\":\"k1\"") } })
        }
        // A destroyed screen's header stops blinking.
        val gone = Robolectric.buildActivity(MainDashboard::class.java).setup().pause().stop().destroy().get().findViewById<View>(R.id.headertext)
        // Lets any step already due run first; after that, a further half second must leave
        // visibility unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val last = gone.visibility
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(last, gone.visibility)
    }

    @Test
    fun gameListShowsRowsAndRefreshReplacesThem() {
        val activity = start()
        // Row text follows the view order of item_dashboard: name, result, open label, close
        // label, status, then the chart view's own text.
        assertEquals("Kalyan 123-45-678 Open 10:00 Close 12:00 Running Chart", rows(activity))
        answers["GameList"] = game("Milan")
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it directly skips the swipe gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        refresh.isAccessible = true
        (refresh.get(activity.findViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { rows(activity).startsWith("Milan") }
        assertEquals("Milan 123-45-678 Open 10:00 Close 12:00 Running Chart", rows(activity))
    }

    @Test
    fun gameListFailureEndsTheSession() {
        answers["GameList"] = """{"status":"failure"}"""
        // Because null + null would give "nullnull", the check below passes only if both keys were
        // set to empty strings.
        val activity = start { it.isFinishing }
        assertOpens(LoginActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertEquals("", prefs.getString("appkey", null) + prefs.getString("userid", null))
    }

    @Test
    fun tappingAGameOpensItsBazar() {
        val activity = start()
        // Clicking the first row must store game fields and start MainBazar, which then shows the
        // name it got.
        activity.findViewById<RecyclerView>(R.id.GameRV).getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertOpens(MainBazar::class.java, intent)
        // Expected from game(): open_time 10:00, open_result_status 1, close_result_status 0,
        // gameid 7.
        assertEquals(listOf("10:00", "1", "0", "7"), listOf("open_time", "open_result_status", "close_result_status", "gameid").map { prefs.getString(it, null) })
        val bazar = Robolectric.buildActivity(MainBazar::class.java, intent).setup().get()
        assertEquals("Kalyan", texts(bazar.findViewById<ViewGroup>(android.R.id.content)))
    }

    @Test
    fun chartOpensTheChartUrlInAWebView() {
        // R.id.chart is not in the drawer header, so click falls back to the screen and finds the
        // only row's chart view.
        val intent = click(start(), R.id.chart)
        assertOpens(WebViewActivity::class.java, intent)
        val chart = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // WebViewActivity sets its WebView as the only child of the content view.
        val webView = chart.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("http://c/7", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun accountCheckShowsTheBalanceAndStoresTheDepositLimits() {
        val activity = start()
        assertEquals("550", texts(activity.findViewById(R.id.wallet_amount)))
        assertEquals(listOf("9000", "100"), listOf("max_deposit", "min_deposit").map { prefs.getString(it, null) })
    }

    @Test
    fun accountCheckOpensTheDemoOrShowsItsErrors() {
        answers["checkUserAccount"] = account("1")
        // With user_demo "1", the dashboard must finish and open DemoDashboard.
        val demo = start { it.isFinishing }
        assertOpens(DemoDashboard::class.java, shadowOf(demo).nextStartedActivity)
        // Each pair is a reply and the expected snackbar: a failure status, unparseable JSON, and
        // HTTP status 500.
        for ((answer, message) in listOf("""{"status":"failure"}""" to "User not Register", "{oops" to "Catch", "500" to "Response 200 Error")) {
            answers["checkUserAccount"] = answer
            val activity = start { snackbar(it) == message }
            assertEquals(message, snackbar(activity))
        }
    }

    @Test
    fun bannersCycleBackAndForthAndOpenTheirLinks() {
        val activity = start()
        val slider = activity.findViewById<SliderView>(R.id.image_slider)
        // Waits until the first page is on screen and its image has been fetched.
        waitFor { slider.childCount == 1 && calls("1.png") > 0 }
        val shown = ArrayList<String>()
        // Each turn clicks the page shown, records its link, then advances three seconds, the
        // display_time of the reply. With three banners and back-and-forth cycling, page 0 goes to
        // 1, then 2; 2+1 is out of range, so the step turns to -1, giving 1, then 0, which is
        // links 1, 2, 3, 2, 1.
        repeat(5) {
            slider.getChildAt(0).performClick()
            shown.add(shadowOf(activity).nextStartedActivity.dataString!!)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        assertEquals(listOf(1, 2, 3, 2, 1).map { "http://r/$it" }, shown)
        assertTrue((1..3).all { calls("$it.png") > 0 })
    }

    @Test
    fun bannerFailureShowsTheServersMessage() {
        answers["marketBanners"] = """{"status":"failure","message":"No banners today"}"""
        // A failure from marketBanners must show the reply's message field.
        assertEquals("No banners today", snackbar(start { snackbar(it) == "No banners today" }))
    }

    @Test
    fun menuButtonOpensAndClosesTheDrawer() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Nothing draws here, so the drawer's slide is run frame by frame.
        val slide = { repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() } }
        // The same button toggles the drawer: the first press opens it, the second closes it.
        click(activity, R.id.open_header)
        slide()
        assertTrue(drawer.isOpen)
        click(activity, R.id.open_header)
        slide()
        assertFalse(drawer.isOpen)
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        val activity = start()
        // Each drawer entry id must start its own screen.
        mapOf(R.id.profile_cl to MyProfile::class.java, R.id.wallet_cl to Wallet::class.java,
            R.id.wallethistory_cl to Wallet_History::class.java, R.id.winhistory_cl to MainWinHistory::class.java,
            R.id.bidhistory_cl to MainBidHistory::class.java, R.id.gamerate_cl to GameRates::class.java,
            R.id.notice_cl to Notice::class.java, R.id.howtoplay_cl to HowToPlay::class.java,
            R.id.contacctus_cl to ContactUs::class.java).forEach { (id, screen) -> assertOpens(screen, click(activity, id)) }
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        val activity = start()
        // Shortcuts on the main screen, including the balance text itself.
        mapOf(R.id.walletimg to Wallet::class.java, R.id.wallet_amount to Wallet::class.java,
            R.id.notificationimg to Notice::class.java, R.id.ll_galidesawar to GaliDesawar::class.java,
            R.id.ll_starline to Starline::class.java).forEach { (id, screen) -> assertOpens(screen, click(activity, id)) }
    }

    @Test
    fun contactsUseTheStoredNumber() {
        val activity = start()
        // All three links must be built from the whatsapp value stored in setUp.
        assertEquals(listOf("https://t.me/919000", "tel:919000", "http://api.whatsapp.com/send?phone=919000"),
            listOf(R.id.ll_share, R.id.ll_call, R.id.ll_whatsapp).map { click(activity, it)!!.dataString })
    }

    @Test
    fun shareSendsTheShareText() {
        val intent = click(start(), R.id.sharefriends_cl)!!
        // The text must come from share_message in the account reply.
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "Join us"), listOf(intent.action, intent.type, intent.getStringExtra(Intent.EXTRA_TEXT)))
        answers["checkUserAccount"] = "500"
        // After the account check fails with 500, sharing must start nothing.
        assertEquals(null, click(start { snackbar(it) == "Response 200 Error" }, R.id.sharefriends_cl))
    }

    @Test
    fun rateAppViewsTheAppLink() {
        val intent = click(start(), R.id.rateapp_cl)!!
        assertEquals(listOf(Intent.ACTION_VIEW, "http://app"), listOf(intent.action, intent.dataString))
        answers["checkUserAccount"] = "500"
        // After the account check fails with 500, rating must start nothing.
        assertEquals(null, click(start { snackbar(it) == "Response 200 Error" }, R.id.rateapp_cl))
    }

    // Clicks the popup's button and gives back the popup.
    private fun answerPopup(activity: MainDashboard, entry: Int, button: Int): android.app.Dialog {
        click(activity, entry)
        // The latest dialog Robolectric saw, taken as the one this entry opened.
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<View>(button).performClick()
        return popup
    }

    @Test
    fun logoutAsksAndEndsTheSession() {
        val activity = start()
        // No must close the popup and keep the screen; Yes must finish it, open LoginActivity and
        // clear both keys.
        assertFalse(answerPopup(activity, R.id.logout_cl, R.id.noButton).isShowing)
        assertFalse(activity.isFinishing)
        answerPopup(activity, R.id.logout_cl, R.id.yesButton)
        assertOpens(LoginActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
        assertEquals("", prefs.getString("appkey", null) + prefs.getString("userid", null))
    }

    @Test
    fun deleteAccountAsksTheBackendAndEndsTheSession() {
        val activity = start()
        // No must close the delete popup without sending any request.
        assertFalse(answerPopup(activity, R.id.deleteacc_cl, R.id.noButton).isShowing)
        answers["deleteUserAccount"] = """{"status":"failure"}"""
        val popup = answerPopup(activity, R.id.deleteacc_cl, R.id.yesButton)
        // A failure reply to the delete must show this message; the popup is kept for a second
        // press.
        waitFor { snackbar(activity) == "User not Register" }
        assertEquals("User not Register", snackbar(activity))
        answers["deleteUserAccount"] = """{"status":"success","message":"Deleted"}"""
        // Yes on the same popup again; a success must show the message, finish, open login, and
        // clear userid but keep appkey.
        popup.findViewById<View>(R.id.yesButton).performClick()
        waitFor { activity.isFinishing }
        assertEquals("Deleted", snackbar(activity))
        assertOpens(LoginActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("", "k1"), listOf("userid", "appkey").map { prefs.getString(it, null) })
        // One request for each Yes press; the No press sent none.
        assertEquals(2, calls("deleteUserAccount"))
    }

    @Test
    fun comingBackLoadsAccountAndGamesAgain() {
        val controller = Robolectric.buildActivity(MainDashboard::class.java).setup()
        // Setup alone leads to two GameList calls and two checkUserAccount calls.
        waitFor { calls("GameList") == 2 && calls("checkUserAccount") == 2 }
        controller.pause().stop().restart()
        // Coming back through restart must add one of each, and no further banner request.
        waitFor { calls("GameList") == 3 && calls("checkUserAccount") == 3 }
        assertEquals(listOf(3, 3, 1), listOf("GameList", "checkUserAccount", "marketBanners").map { calls(it) })
    }
}
