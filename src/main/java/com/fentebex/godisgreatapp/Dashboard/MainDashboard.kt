/*
 * Runs the main screen after login: it loads the game list, the banner slider and the account
 * settings from a server, and wires the header buttons and drawer items to other screens. Every
 * request is built the same way, with a Retrofit client on the stored base URL plus "/appapi/api/"
 * and a JSON body of apikey, appkey, mid and userid read from SharedPrefUtils. The callbacks parse
 * the raw body with org.json and write into this activity's views and lateinit fields. The game
 * list and account check run from both onCreate and onStart, so a first launch issues each of them
 * twice. A non-success game list, a logout or a deleted account sends the user back to
 * LoginActivity.
 */
package com.fentebex.godisgreatapp.Dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.smarteist.autoimageslider.SliderView
import com.fentebex.godisgreatapp.Dashboard.Adapter.DashboardAdapter
import com.fentebex.godisgreatapp.Dashboard.Model.DashboardModel
import com.fentebex.godisgreatapp.GaliDesawar.GaliDesawar
import com.fentebex.godisgreatapp.Game.Adapter.SliderAdapter
import com.fentebex.godisgreatapp.Game.MainBazar
import com.fentebex.godisgreatapp.Game.MainBidHistory
import com.fentebex.godisgreatapp.Game.MainWinHistory
import com.fentebex.godisgreatapp.Game.Model.ImageSliderModel
import com.fentebex.godisgreatapp.Login.LoginActivity
import com.fentebex.godisgreatapp.R
import com.fentebex.godisgreatapp.SideBarActivity.ContactUs
import com.fentebex.godisgreatapp.SideBarActivity.GameRates
import com.fentebex.godisgreatapp.SideBarActivity.HowToPlay
import com.fentebex.godisgreatapp.SideBarActivity.MyProfile
import com.fentebex.godisgreatapp.SideBarActivity.Notice
import com.fentebex.godisgreatapp.Starline.Starline
import com.fentebex.godisgreatapp.Utils.ApiPlaceHolder
import com.fentebex.godisgreatapp.Utils.BaseActivity
import com.fentebex.godisgreatapp.Utils.SharedPrefUtils
import com.fentebex.godisgreatapp.Utils.WebViewActivity
import com.fentebex.godisgreatapp.Wallet.Wallet
import com.fentebex.godisgreatapp.Wallet.Wallet_History

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Besides being the screen, the activity is the DashboardAdapter.senddata listener, so row taps in
 * the game list come back here as Dashdata and Dashchart.
 */
class MainDashboard : BaseActivity(), DashboardAdapter.senddata {

    private lateinit var headertext: TextView
    private lateinit var wallet_amount: TextView
    /**
     * Gets a fresh LinearLayoutManager and DashboardAdapter on every successful game-list load.
     */
    private lateinit var GameRV: RecyclerView
    /**
     * Banner entries are appended by getBanner and never cleared. This keeps the list free of
     * repeats only because getBanner runs just once, from onCreate.
     */
    private lateinit var sliderimglist: ArrayList<ImageSliderModel>
    private lateinit var imageSliderAdapter: SliderAdapter
    private lateinit var image_slider: SliderView
    /**
     * Replaced with a new instance on every successful game-list load rather than updated in
     * place.
     */
    private lateinit var dashboardAdapter: DashboardAdapter
    /**
     * Cleared and refilled in place by getDashboardData, so the same list object is what each new
     * adapter receives.
     */
    private lateinit var dashboardlist: ArrayList<DashboardModel>

    private lateinit var navigationView: NavigationView
    /**
     * The drawer's menu entries live in the NavigationView's first header view, not in its menu,
     * so each drawer item is found through this view.
     */
    private lateinit var navView: View
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var open_header: ImageView
    private lateinit var ll_share: LinearLayout
    private lateinit var ll_call: LinearLayout
    private lateinit var ll_whatsapp: LinearLayout
    private lateinit var ll_galidesawar: LinearLayout
    private lateinit var ll_starline: LinearLayout
    private lateinit var walletimg: ImageView
    private lateinit var notificationimg: ImageView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var profile_cl: ConstraintLayout
    private lateinit var wallet_cl: ConstraintLayout
    private lateinit var wallethistory_cl: ConstraintLayout
    private lateinit var winhistory_cl: ConstraintLayout
    private lateinit var bidhistory_cl: ConstraintLayout
    private lateinit var gamerate_cl: ConstraintLayout
    private lateinit var notice_cl: ConstraintLayout
    private lateinit var howtoplay_cl: ConstraintLayout
    private lateinit var contacctus_cl: ConstraintLayout
    private lateinit var sharefriends_cl: ConstraintLayout
    private lateinit var rateapp_cl: ConstraintLayout
    private lateinit var logout_cl: ConstraintLayout
    /**
     * Set only by a successful CheckUserAccount. Until then, reading it would throw, which is why
     * the share handler checks isInitialized first.
     */
    private lateinit var share_msg: String
    /**
     * Also set only by CheckUserAccount. The rate-app handler checks isInitialized before using
     * it.
     */
    private lateinit var applink: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dashboard)

        this.headertext = findViewById(R.id.headertext)
        this.wallet_amount = findViewById(R.id.wallet_amount)
        // Both lists must exist before the first request is queued at the end of onCreate, because
        // the callbacks clear or append to them.
        this.dashboardlist = ArrayList()
        this.sliderimglist = ArrayList()

        this.GameRV = findViewById(R.id.GameRV)
        this.navigationView = findViewById(R.id.nav_view)
        // Index 0 is the only header view used. The drawer items below are looked up inside it, so
        // they must be declared in that header layout.
        this.navView = navigationView.getHeaderView(0)

        this.drawerLayout = findViewById(R.id.drawer_layout)
        this.open_header = findViewById(R.id.open_header)
        this.ll_share = findViewById(R.id.ll_share)
        this.ll_call = findViewById(R.id.ll_call)
        this.walletimg = findViewById(R.id.walletimg)
        this.swipeRefresh = findViewById(R.id.swipeRefresh)
        this.ll_whatsapp = findViewById(R.id.ll_whatsapp)
        this.ll_galidesawar = findViewById(R.id.ll_galidesawar)
        this.ll_starline = findViewById(R.id.ll_starline)
        this.image_slider = findViewById(R.id.image_slider)
        this.notificationimg = findViewById(R.id.notificationimg)

        this.profile_cl = navView.findViewById(R.id.profile_cl)
        this.wallet_cl = navView.findViewById(R.id.wallet_cl)
        this.wallethistory_cl = navView.findViewById(R.id.wallethistory_cl)
        this.winhistory_cl = navView.findViewById(R.id.winhistory_cl)
        this.bidhistory_cl = navView.findViewById(R.id.bidhistory_cl)
        this.gamerate_cl = navView.findViewById(R.id.gamerate_cl)
        this.notice_cl = navView.findViewById(R.id.notice_cl)
        this.howtoplay_cl = navView.findViewById(R.id.howtoplay_cl)
        this.contacctus_cl = navView.findViewById(R.id.contacctus_cl)
        this.sharefriends_cl = navView.findViewById(R.id.sharefriends_cl)
        this.rateapp_cl = navView.findViewById(R.id.rateapp_cl)
        this.logout_cl = navView.findViewById(R.id.logout_cl)
        // Starts a show/hide loop on the header text. It runs until this activity is destroyed.
        this.headertext.blink()

        // The same button both opens and closes the drawer, depending on its current state.
        open_header.setOnClickListener {
            if (drawerLayout.isOpen) {
                drawerLayout.close()
            } else {
                drawerLayout.open()
            }
        }

        profile_cl.setOnClickListener {
            val intent = Intent(this, MyProfile::class.java)
            startActivity(intent)
        }

        wallet_cl.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        wallethistory_cl.setOnClickListener {
            val intent = Intent(this, Wallet_History::class.java)
            startActivity(intent)
        }

        // Builds a t.me link from the same stored value that the call and WhatsApp buttons use.
        ll_share.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://t.me/" + SharedPrefUtils.getWhatsapp(this))
            )
            startActivity(intent)
        }

        ll_galidesawar.setOnClickListener {
            val intent = Intent(this, GaliDesawar::class.java)
            startActivity(intent)
        }

        ll_starline.setOnClickListener {
            val intent = Intent(this, Starline::class.java)
            startActivity(intent)
        }

        winhistory_cl.setOnClickListener {
            val intent = Intent(this, MainWinHistory::class.java)
            startActivity(intent)
        }

        bidhistory_cl.setOnClickListener {
            val intent = Intent(this, MainBidHistory::class.java)
            startActivity(intent)
        }

        gamerate_cl.setOnClickListener {
            val intent = Intent(this, GameRates::class.java)
            startActivity(intent)
        }

        notice_cl.setOnClickListener {
            val intent = Intent(this, Notice::class.java)
            startActivity(intent)
        }

        howtoplay_cl.setOnClickListener {
            val intent = Intent(this, HowToPlay::class.java)
            startActivity(intent)
        }

        contacctus_cl.setOnClickListener {
            val intent = Intent(this, ContactUs::class.java)
            startActivity(intent)
        }

        // Hands share_msg to any app that accepts plain text through the system share flow.
        sharefriends_cl.setOnClickListener {
            // Returns silently if the account check has not yet succeeded, because reading an
            // uninitialized lateinit property would throw.
            if (!::share_msg.isInitialized) return@setOnClickListener
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }

        // Opens whatever URL the account check stored in applink; does nothing before it has one.
        rateapp_cl.setOnClickListener {
            if (!::applink.isInitialized) return@setOnClickListener
            val i = Intent(
                Intent.ACTION_VIEW
            )
            i.data = Uri.parse(applink)
            startActivity(i)
        }

        logout_cl.setOnClickListener {
            showLogoutPopup()
        }

        // This drawer item is looked up inline because no field holds it. It opens the
        // confirmation dialog and does not delete anything until yes is tapped.
        navView.findViewById<ConstraintLayout>(R.id.deleteacc_cl).setOnClickListener {
            DeleteAccPopup()
        }

        notificationimg.setOnClickListener {
            val intent = Intent(this, Notice::class.java)
            startActivity(intent)
        }

        walletimg.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        wallet_amount.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
        // call.
        ll_call.setOnClickListener {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + SharedPrefUtils.getWhatsapp(this))
            startActivity(callIntent)
        }

        // Opens a WhatsApp send link for the stored number, through any app or browser that
        // handles the URL.
        ll_whatsapp.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }

        // Pull-to-refresh reloads only the game list. Every branch of that request's callback
        // stops the spinner, including failures.
        swipeRefresh.setOnRefreshListener {
            getDashboardData()
        }

        // These requests run in parallel with no set order of arrival. onStart, which follows
        // onCreate, queues the account check and the game list a second time.
        getDashboardData()
        CheckUserAccount()
        getBanner()
    }

    // Toggles the view between invisible and visible every `duration` milliseconds.
    fun TextView.blink(duration: Int = 500) {
        // The no-argument Handler binds to the calling thread's looper. Called from onCreate, that
        // is the main thread, so visibility changes happen on the UI thread.
        val handler = Handler()
        // Captured by the runnable, so each toggle flips the state kept here. The first run hides
        // the view.
        var isVisible = true

        handler.post(object : Runnable {
            override fun run() {
                if (isVisible) {
                    this@blink.visibility = View.INVISIBLE
                } else {
                    this@blink.visibility = View.VISIBLE
                }
                isVisible = !isVisible
                // The runnable posts itself again until the activity is destroyed. With the default
                // of 500 ms, one hide-and-show cycle takes 1 second.
                if (!isDestroyed) handler.postDelayed(this, duration.toLong())
            }
        })
    }

    /**
     * Shows a yes/no dialog. Yes starts DeleteAccount without dismissing the dialog, which then
     * stays up until the activity finishes on success or the user taps no.
     */
    private fun DeleteAccPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater

        // Inflated with a null parent, because the dialog supplies its own container through
        // setView.
        val dialogView: View = inflater.inflate(R.layout.popup_delete_acc, null)
        dialogBuilder.setView(dialogView)

        val yesButton: TextView = dialogView.findViewById(R.id.yesButton)
        val noButton: TextView = dialogView.findViewById(R.id.noButton)

        // The dialog is created before the listeners are set so that the no button's lambda can
        // capture it and dismiss it.
        val alertDialog: AlertDialog = dialogBuilder.create()

        yesButton.setOnClickListener {
            DeleteAccount()
        }

        noButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Shows a yes/no dialog for logging out. Only yes changes stored state.
     */
    private fun showLogoutPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater

        val dialogView: View = inflater.inflate(R.layout.popup_logout, null)
        dialogBuilder.setView(dialogView)

        val yesButton: TextView = dialogView.findViewById(R.id.yesButton)
        val noButton: TextView = dialogView.findViewById(R.id.noButton)

        val alertDialog: AlertDialog = dialogBuilder.create()

        yesButton.setOnClickListener {
            // Blanking appkey and userid means later requests send empty credentials until the
            // login screen stores new ones.
            SharedPrefUtils.setAppKey(this, "")
            SharedPrefUtils.setUserid(this, "")
            alertDialog.dismiss()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // Finishing this activity keeps Back on the login screen from returning to the
            // dashboard.
            finish()
        }

        noButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Loads the game list into GameRV. A 200 reply whose status is "success" rebuilds the list and
     * adapter. Any other status clears appkey and userid and goes to LoginActivity. Network
     * errors, other HTTP codes, a null body and parse errors only show "fail". The refresh spinner
     * is stopped on every path.
     */
    fun getDashboardData() {
        // The base URL gets "/appapi/api/" appended, so it ends with the slash Retrofit requires
        // for relative endpoint paths.
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create()).build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)

        // Same four-field body as the banner, delete and account-check requests, read fresh from
        // SharedPrefUtils on each call.
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        Log.e("APIIKEEYY", SharedPrefUtils.getMid(this))
        Log.e("APIIKEEYY", SharedPrefUtils.getUserid(this))

        // The call is nullable here, so the safe call below queues nothing and runs no callback if
        // GameList returns null.
        val call: Call<ResponseBody?>? = retrofitAPI.GameList(
            jsonObject
        )
        call?.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Only exactly 200 counts as success. A 201 or 204, for example, falls through to
                // the "fail" snackbar.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        try {
                            // string() reads the whole body and can be consumed only once, so the
                            // parsed object is kept and used from here on.
                            val jsonObject = JSONObject(response.body()!!.string())
                            if (jsonObject.getString("status") == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")

                                // Clearing before the loop keeps a refresh from appending
                                // duplicates to the rows of the previous load.
                                dashboardlist.clear()

                                for (j in 0 until mainjsonArray.length()) {
                                    val json = mainjsonArray.getJSONObject(j)
                                    // Each field is turned into a string by concatenation. A JSON
                                    // null becomes the text "null", and a missing key makes get
                                    // throw JSONException, which aborts the whole list with
                                    // "fail".
                                    dashboardlist.add(
                                        DashboardModel(
                                            "" + json.get("gameid"),
                                            "" + json.get("name"),
                                            "" + json.get("name_hindi"),
                                            "" + json.get("open_time"),
                                            "" + json.get("opentime_label"),
                                            "" + json.get("close_time"),
                                            "" + json.get("closetime_label"),
                                            "" + json.get("game_status"),
                                            "" + json.get("market_status"),
                                            "" + json.get("result"),
                                            "" + json.get("open_result_status"),
                                            "" + json.get("close_result_status"),
                                            "" + json.get("chart_url")
                                        )
                                    )

                                }

                                // Retrofit delivers these callbacks on the Android main thread, so
                                // views can be set directly here.
                                GameRV.layoutManager = LinearLayoutManager(this@MainDashboard)
                                // The activity is passed in all three slots, the last being the
                                // list itself.
                                dashboardAdapter = DashboardAdapter(this@MainDashboard, this@MainDashboard, this@MainDashboard, dashboardlist)
                                GameRV.adapter = dashboardAdapter
                                swipeRefresh.isRefreshing = false
                            } else {
                                // Any status other than "success" is treated as an invalid
                                // session. The stored keys are blanked just as on logout.
                                SharedPrefUtils.setAppKey(this@MainDashboard, "")
                                SharedPrefUtils.setUserid(this@MainDashboard, "")

                                val intent = Intent(this@MainDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                                swipeRefresh.isRefreshing = false
                            }
                        } catch (e: IOException) {
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        } catch (e: JSONException) {
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        }
                    } else {
                        showSnackBarRed("fail")
                        swipeRefresh.isRefreshing = false
                    }
                } else {
                    showSnackBarRed("fail")
                    swipeRefresh.isRefreshing = false
                }
            }

            // Network-level failures, such as no connection or a timeout, end here with the same
            // "fail" snackbar.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("fail")
                swipeRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Loads banner images and their redirect links into the auto-cycling slider. Unlike the game
     * list, a non-success status shows the server's message and does not log the user out.
     */
    fun getBanner() {
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create()).build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call: Call<ResponseBody?>? = retrofitAPI.marketBanners(
            jsonObject
        )
        call?.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        try {
                            val jsonObject = JSONObject(response.body()!!.string())
                            if (jsonObject.getString("status") == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")

                                // Each entry keeps the banner and redirect_link values as strings,
                                // with a JSON null becoming "null".
                                for (j in 0 until mainjsonArray.length()) {
                                    val json = mainjsonArray.getJSONObject(j)
                                    sliderimglist.add(
                                        ImageSliderModel(
                                            "" + json.get("banner"),
                                            "" + json.get("redirect_link"),
                                        )
                                    )
                                }

                                // display_time arrives as a string and is converted to whole
                                // seconds for the slider. For example, "3" gives a 3-second scroll
                                // time.
                                val slidertime: String = jsonObject.getString("display_time")
                                var delay: Int = slidertime.toInt()

                                // The adapter is built only after the loop, so it receives the
                                // fully filled list.
                                imageSliderAdapter = SliderAdapter(sliderimglist)

                                image_slider.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR)
                                image_slider.setSliderAdapter(imageSliderAdapter)
                                image_slider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH)
                                image_slider.setIndicatorVisibility(false)
                                image_slider.setScrollTimeInSec(delay)
                                image_slider.setAutoCycle(true)
                                // Auto-cycling starts only on this success path. On any failure
                                // the slider stays empty and still.
                                image_slider.startAutoCycle()

                            } else {
                                // Shows whatever message the server sent in place of the generic
                                // "fail".
                                showSnackBarRed(jsonObject.getString("message"))
                            }
                        } catch (e: IOException) {
                            showSnackBarRed("fail")
                        } catch (e: JSONException) {
                            showSnackBarRed("fail")
                        }
                    } else {
                        showSnackBarRed("fail")
                    }
                } else {
                    showSnackBarRed("fail")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("fail")
            }
        })
    }

    /**
     * Asks the server to delete the account. On success it shows the server's message, blanks only
     * userid and goes to LoginActivity. Failures show distinct snackbar texts for a bad status, a
     * parse error, a null body, a non-200 code and a network failure.
     */
    fun DeleteAccount() {
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create()).build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call: Call<ResponseBody?>? = retrofitAPI.deleteUserAccount(
            jsonObject
        )
        call?.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // Only JSONException is caught below, so the error texts here separate
                            // parse problems from body and HTTP problems.
                            val jsonObject = JSONObject(response.body()!!.string())

                            if (jsonObject.getString("status") == "success") {
                                showSnackBarGreen(jsonObject.getString("message"))

                                // Only userid is blanked here; appkey keeps its stored value,
                                // unlike the logout path.
                                SharedPrefUtils.setUserid(this@MainDashboard, "")

                                val intent = Intent(this@MainDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()

                            } else {
                                // Every non-success status gets this fixed text; the server's
                                // message is not shown.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Refreshes account data. It stores the max and min deposit limits, shows the wallet balance,
     * fills share_msg and applink, and can redirect demo users. It does not log out on a
     * non-success status; it only shows a snackbar.
     */
    fun CheckUserAccount() {
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create()).build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        Log.e("APIKEEYYY", SharedPrefUtils.getMid(this))
        Log.e("APIKEEYYY", SharedPrefUtils.getUserid(this))

        val call: Call<ResponseBody?>? = retrofitAPI.checkUserAccount(
            jsonObject
        )

        call?.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject = JSONObject(response.body()!!.string())

                            if (jsonObject.getString("status") == "success") {
                                // data is read with get and re-parsed from its string form. It is
                                // expected to be an object holding the user record under the key
                                // "0" and an appsetting object.
                                val data: JSONObject = JSONObject(jsonObject.get("data").toString())

                                // The user record sits under the string key "0", not in an array.
                                // For example, {"0":{"walletbalance":"150",...}} yields "150" for
                                // the wallet text.
                                val mainJson0 = JSONObject(data.get("0").toString())

                                // appsetting repeats the same layout and holds its settings under
                                // its own "0" key.
                                val appsetting: JSONObject = JSONObject(data.get("appsetting").toString())

                                val jsonsetting = JSONObject(appsetting.get("0").toString())

                                // The deposit limits are saved as strings in shared preferences,
                                // where other screens can read them without this response.
                                SharedPrefUtils.setMaxDeposite(this@MainDashboard,jsonsetting.getString("max_deposit"))
                                SharedPrefUtils.setMinDeposite(this@MainDashboard,jsonsetting.getString("min_deposit"))

                                // The balance text is taken as sent, with no number formatting.
                                wallet_amount.setText(mainJson0.getString("walletbalance"))

                                // share_msg and applink are assigned only here. The share and
                                // rate-app handlers therefore do nothing until a successful account
                                // check has finished.
                                share_msg = jsonsetting.getString("share_message")

                                applink = jsonsetting.getString("app_link")

                                // A user_demo value of exactly "1" sends the user to DemoDashboard
                                // and closes this screen, once for both checks of a first launch.
                                // Any other value keeps them here.
                                if (mainJson0.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@MainDashboard, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                            } else {
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Handles a tap on a game row. The open time, the two result statuses and the game id go into
     * SharedPrefUtils before MainBazar starts, so they must be saved first.
     */
    override fun Dashdata(itemviewmodel: DashboardModel, pos: Int) {
        SharedPrefUtils.setOpenTime(this, itemviewmodel.open_time)
        SharedPrefUtils.setOpen_Result_Status(this, itemviewmodel.open_result_status)
        SharedPrefUtils.setClose_Result_Status(this, itemviewmodel.close_result_status)
        SharedPrefUtils.setGameId(this, itemviewmodel.gameid)

        // Only the game name travels as an intent extra; the other game fields are passed through
        // shared preferences.
        val intent = Intent(this, MainBazar::class.java)
        intent.putExtra("GameName",itemviewmodel.gamename)
        startActivity(intent)
    }

    /**
     * Handles a row's chart action by passing its chart_url to WebViewActivity. A JSON null from
     * the server reaches it as the text "null".
     */
    override fun Dashchart(itemviewmodel: DashboardModel, pos: Int) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("chart_url",itemviewmodel.chart_url)
        startActivity(intent)
    }

    /**
     * Runs after onCreate and each time the screen becomes visible again, so returning from the
     * wallet or another screen refreshes the balance and game list. Banners are not reloaded here.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
        getDashboardData()
    }
}
