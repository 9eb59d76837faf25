/*
 * Adds nothing to BaseActivity; the dashboard tests open it from a drawer entry.
 */
package com.fentebex.godisgreatapp.Game

import com.fentebex.godisgreatapp.Utils.BaseActivity

class MainWinHistory : BaseActivity()
