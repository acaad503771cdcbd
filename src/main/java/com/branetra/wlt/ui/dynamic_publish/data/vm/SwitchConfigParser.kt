/*
 * Concrete ResponseParser subclass whose result type is fixed to SwitchConfigBean.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean

class SwitchConfigParser : ResponseParser<SwitchConfigBean>()
