/*
 * Reads and writes string values in the private "godisgreatapp" preferences file, with one fixed
 * key per accessor. Every read except getBaseUrl goes through get, and every write goes through
 * set. Because set uses apply, a read straight after a write already sees the new value, while the
 * disk write finishes in the background.
 */
package com.fentebex.godisgreatapp.Utils

import android.content.Context
import android.content.SharedPreferences

import com.fentebex.godisgreatapp.R

/**
 * The session and the picked game, kept in one preferences file. A value never stored reads "".
 */
object SharedPrefUtils {

    /**
     * Looked up on each call; the platform keeps one instance per file name, so every accessor
     * shares the same in-memory values.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("godisgreatapp", Context.MODE_PRIVATE)

    /**
     * The !! holds because the default is non-null; getString throws ClassCastException only if
     * the key holds a non-string value.
     */
    private fun get(context: Context, key: String): String = prefs(context).getString(key, "")!!

    private fun set(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    // Until a base URL is stored, the app talks to the one its resources name.
    fun getBaseUrl(context: Context): String =
        prefs(context).getString("baseurl", null) ?: context.getString(R.string.base_url)

    fun getApikey(context: Context) = get(context, "apikey")

    fun getAppKey(context: Context) = get(context, "appkey")

    fun setAppKey(context: Context, value: String) = set(context, "appkey", value)

    fun getMid(context: Context) = get(context, "mid")

    fun getUserid(context: Context) = get(context, "userid")

    fun setUserid(context: Context, value: String) = set(context, "userid", value)

    fun getWhatsapp(context: Context) = get(context, "whatsapp")

    fun setMaxDeposite(context: Context, value: String) = set(context, "max_deposit", value)

    fun setMinDeposite(context: Context, value: String) = set(context, "min_deposit", value)

    fun setOpenTime(context: Context, value: String) = set(context, "open_time", value)

    fun setOpen_Result_Status(context: Context, value: String) = set(context, "open_result_status", value)

    fun setClose_Result_Status(context: Context, value: String) = set(context, "close_result_status", value)

    fun setGameId(context: Context, value: String) = set(context, "gameid", value)
}
