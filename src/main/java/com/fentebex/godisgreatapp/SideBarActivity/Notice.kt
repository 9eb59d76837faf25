/*
 * Adds nothing to BaseActivity; tests open it from the drawer and the notification icon.
 */
package com.fentebex.godisgreatapp.SideBarActivity

import com.fentebex.godisgreatapp.Utils.BaseActivity

class Notice : BaseActivity()
