/*
 * Parses a blacklist page into BlackListBean items that the view model posts to blackList.
 */
package com.branetra.wlt.ui.setting.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.setting.data.model.BlackListBean

class GetBlacklistParser : ResponseParser<List<BlackListBean>>()
