/*
 * Typed String parser for updateUserData; the view model awaits it but ignores its value.
 */
package com.branetra.wlt.ui.setting.data.vm

import com.app.base.response.ResponseParser

class UpdateUserDataParser : ResponseParser<String>() {}
