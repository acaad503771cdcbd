package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.tools.ali_oos.OSSConfig

/**
 * ResponseParser fixed to OSSConfig; it adds no behaviour of its own.
 * Binds the base response parser to OSSConfig so the config request awaits a typed result.
 */
class OssConfigParser : ResponseParser<OSSConfig>()
