/*
 * Binds the response parser to String for the about-coin config text.
 */
package com.branetra.wlt.ui.task.data.vm

import com.app.base.response.ResponseParser

class AboutWanCoinParser:ResponseParser<String>(){
}
