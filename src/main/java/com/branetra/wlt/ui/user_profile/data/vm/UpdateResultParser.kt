/*
 * Parses the update endpoint's response into the plain string it returns.
 */
package com.branetra.wlt.ui.user_profile.data.vm

import com.app.base.response.ResponseParser

class UpdateResultParser : ResponseParser<String>()
