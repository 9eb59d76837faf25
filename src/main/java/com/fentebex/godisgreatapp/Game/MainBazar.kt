package com.fentebex.godisgreatapp.Game

import android.os.Bundle
import android.widget.TextView

import com.fentebex.godisgreatapp.Utils.BaseActivity

/**
 * The picked game's screen. The game itself is in the prefs; the name comes as the "GameName" extra.
 */
class MainBazar : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gameName = TextView(this)
        gameName.text = intent.getStringExtra("GameName")
        setContentView(gameName)
    }
}
