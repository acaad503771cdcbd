/*
 * Types the paged single-category goods search reply as a nullable ShareDynamicBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

class TypeSearchGoodsParser : ResponseParser<MutableList<ShareDynamicBean>?>()
