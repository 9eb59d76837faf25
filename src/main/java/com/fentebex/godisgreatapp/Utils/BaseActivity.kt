package com.fentebex.godisgreatapp.Utils

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.fentebex.godisgreatapp.R

/**
 * Base of the app's screens: a message at the bottom, red for a fault, green for a success.
 */
open class BaseActivity : AppCompatActivity() {

    fun showSnackBarRed(message: String) {
        showSnackBar(message, R.color.red)
    }

    fun showSnackBarGreen(message: String) {
        showSnackBar(message, R.color.green)
    }

    private fun showSnackBar(message: String, color: Int) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(this, color))
            .show()
    }
}
