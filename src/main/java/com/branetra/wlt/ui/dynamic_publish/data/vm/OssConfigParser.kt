/*
 * Concrete ResponseParser subclass whose result type is fixed to OSSConfig.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.tools.ali_oos.OSSConfig

class OssConfigParser : ResponseParser<OSSConfig>()
