package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean

/**
 *  开关配置
 */
class SwitchConfigParser : ResponseParser<SwitchConfigBean>() {}
