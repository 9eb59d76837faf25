/*
 * Adds nothing to BaseActivity; the dashboard tests expect it when a session ends.
 */
package com.fentebex.godisgreatapp.Login

import com.fentebex.godisgreatapp.Utils.BaseActivity

class LoginActivity : BaseActivity()
