/*
 * Types getShareDynamic's share list reply as a nullable ShareDynamicBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

class ShareDynamicParser : ResponseParser<MutableList<ShareDynamicBean>?>()
