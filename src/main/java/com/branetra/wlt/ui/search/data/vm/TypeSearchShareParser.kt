package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

/**
 * 类型搜索类
 */
class TypeSearchShareParser : ResponseParser<MutableList<ShareDynamicBean>?>()
