/*
 * Binds ResponseParser's type to String, the reply that buy stores.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser

class BuyParser : ResponseParser<String>() {
}
