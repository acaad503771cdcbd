/*
 * Binds ResponseParser's type to a MallOrderBean list, for getOrderList.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.pea_mall.data.model.MallOrderBean

class OrderListParser : ResponseParser<List<MallOrderBean>>() {
}
