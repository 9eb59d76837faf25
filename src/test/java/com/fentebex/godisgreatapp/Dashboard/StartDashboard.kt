/*
 * Starts MainDashboard once under Robolectric against whatever server the stored or default base
 * URL names. Before that, it writes userid, appkey and, if given, a base URL into the file
 * SharedPrefUtils reads. It then idles the main looper for up to five seconds, stopping early if
 * the screen finishes. Finally it prints either the screen that was opened, or the balance, one
 * line per game row and the banner count.
 */
package com.fentebex.godisgreatapp.Dashboard

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentebex.godisgreatapp.R

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Not a test: the README's start. Runs the launcher activity against the backend stand-in with
 * the session -Duserid and -Dappkey stored, as a login would, and prints the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StartDashboard {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val session = app.getSharedPreferences("godisgreatapp", Context.MODE_PRIVATE).edit()
            .putString("userid", System.getProperty("userid", "1"))
            .putString("appkey", System.getProperty("appkey", "key-one"))
        // Without -Dport the app takes its own default, the stand-in on port 8099.
        System.getProperty("port")?.let { session.putString("baseurl", "http://localhost:$it") }
        session.apply()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainDashboard::class.java, launch).setup().get()
        // The tall h2000dp screen from Config lets more rows be laid out; only laid-out rows are
        // children here.
        val games = activity.findViewById<RecyclerView>(R.id.GameRV)
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && !activity.isFinishing) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val next: Intent? = shadowOf(activity).nextStartedActivity
        // println returns Unit, so this prints the screen that was started and leaves the
        // function.
        if (activity.isFinishing) return println("Dashboard closed, opened " + next?.component?.shortClassName)
        println("Wallet balance: " + activity.findViewById<TextView>(R.id.wallet_amount).text)
        for (i in 0 until games.childCount) {
            val row = games.getChildAt(i) as ViewGroup
            println("Game: " + (0 until row.childCount).joinToString(" | ") { (row.getChildAt(it) as TextView).text })
        }
        // Reads the private sliderimglist field by reflection, so renaming that field breaks this
        // line.
        val banners = MainDashboard::class.java.getDeclaredField("sliderimglist")
        banners.isAccessible = true
        println("Banners: " + (banners.get(activity) as List<*>).size)
    }
}
