package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.FindBean

/**
 * 热门话题类
 */
class HotTopicParser : ResponseParser<MutableList<FindBean>?>()
