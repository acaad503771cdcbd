/*
 * Parses the server's OSS settings response into an OSSConfig for the avatar upload.
 */
package com.branetra.wlt.ui.user_profile.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.tools.ali_oos.OSSConfig

class OssConfigParser : ResponseParser<OSSConfig>()
