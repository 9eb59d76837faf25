/*
 * Adds nothing to BaseActivity; the dashboard tests open it for demo accounts.
 */
package com.fentebex.godisgreatapp.Dashboard

import com.fentebex.godisgreatapp.Utils.BaseActivity

class DemoDashboard : BaseActivity()
