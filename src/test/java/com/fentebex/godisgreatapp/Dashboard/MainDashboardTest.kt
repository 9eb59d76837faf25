package com.fentebex.godisgreatapp.Dashboard

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentebex.godisgreatapp.R

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {

    private val server = MockWebServer()
    private val answers = HashMap<String, MockResponse>()
    private val requests = ArrayList<String>()

    private val games = """{"status":"success","data":[{"gameid":"7","name":"Kalyan","name_hindi":"k","open_time":"10:00",
        "opentime_label":"Open 10:00","close_time":"12:00","closetime_label":"Close 12:00","game_status":"1",
        "market_status":"Running","result":"123-45-678","open_result_status":"1","close_result_status":"0","chart_url":"http://c/7"}]}"""
    private val account = """{"status":"success","data":{"0":{"walletbalance":"550","user_demo":"0"},
        "appsetting":{"0":{"max_deposit":"9000","min_deposit":"100","share_message":"Join us","app_link":"http://app"}}}}"""
    private val banners = """{"status":"success","display_time":"3","data":[{"banner":"http://b/1.png","redirect_link":"http://r/1"},
        {"banner":"http://b/2.png","redirect_link":"http://r/2"}]}"""

    @Before
    fun setUp() {
        answers["GameList"] = MockResponse().setBody(games)
        answers["checkUserAccount"] = MockResponse().setBody(account)
        answers["marketBanners"] = MockResponse().setBody(banners)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val name = request.path!!.substringAfterLast('/')
                synchronized(requests) { requests.add(name) }
                return answers[name] ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("godisgreatapp", Context.MODE_PRIVATE).edit()
            .putString("baseurl", server.url("").toString().trimEnd('/')).putString("userid", "1")
            .putString("appkey", "k1").putString("whatsapp", "919000").apply()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    // Idles the main looper until the condition holds, as the answers come in on other threads.
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    private fun rows(activity: MainDashboard): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.GameRV)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as android.view.ViewGroup
            (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text }
        }
    }

    @Test
    fun startLoadsGamesAccountAndBanners() {
        val activity = Robolectric.buildActivity(MainDashboard::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.wallet_amount)
        waitFor { balance.text == "550" && rows(activity).isNotEmpty() }
        assertEquals("550", balance.text)
        assertEquals(listOf("Kalyan 123-45-678 Open 10:00 Close 12:00 Running Chart"), rows(activity))
    }
}
