package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser

/**
 * Parses the selectFlag update's response as a string result.
 */
class UpdateUserSelectFlagParser:ResponseParser<String>(){

}
