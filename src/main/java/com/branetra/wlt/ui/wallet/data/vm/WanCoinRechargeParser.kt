/*
 * Fixes ResponseParser's result to a String, which wanCoinRecharge publishes as payInfo.
 */
package com.branetra.wlt.ui.wallet.data.vm

import com.app.base.response.ResponseParser

class WanCoinRechargeParser: ResponseParser<String>()
