/*
 * Adds nothing to BaseActivity; the dashboard tests open it from a drawer entry.
 */
package com.fentebex.godisgreatapp.Wallet

import com.fentebex.godisgreatapp.Utils.BaseActivity

class Wallet_History : BaseActivity()
