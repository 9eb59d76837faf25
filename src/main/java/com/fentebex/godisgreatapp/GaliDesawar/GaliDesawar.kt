/*
 * Adds nothing to BaseActivity; the dashboard tests open it from a shortcut.
 */
package com.fentebex.godisgreatapp.GaliDesawar

import com.fentebex.godisgreatapp.Utils.BaseActivity

class GaliDesawar : BaseActivity()
