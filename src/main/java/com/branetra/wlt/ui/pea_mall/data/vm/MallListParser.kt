/*
 * Binds ResponseParser's type to a PeaMallBean list, for getMallList.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.pea_mall.data.model.PeaMallBean

class MallListParser : ResponseParser<List<PeaMallBean>>() {
}
