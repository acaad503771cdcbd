/*
 * Binds ResponseParser's type to MallDetailBean, for getMallInfo's goods detail.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.pea_mall.data.model.MallDetailBean

class MallInfoParser : ResponseParser<MallDetailBean>() {
}
