package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser

/**
 * 关注/取关
 */
class ChangeStatusParser : ResponseParser<String?>() {
}
