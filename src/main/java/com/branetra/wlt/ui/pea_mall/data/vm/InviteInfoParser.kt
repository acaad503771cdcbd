/*
 * Binds ResponseParser's type to MallShareBean, for getInviteInfo's invite reply.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.pea_mall.data.model.MallShareBean

class InviteInfoParser : ResponseParser<MallShareBean>() {
}
