/*
 * Concrete ResponseParser subclass typed to String, used for the save-share form response.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser

class SaveShareResponseParser : ResponseParser<String>()
