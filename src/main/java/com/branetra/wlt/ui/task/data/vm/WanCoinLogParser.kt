/*
 * Binds the response parser to a list of WancoinLogBean for paged log requests.
 */
package com.branetra.wlt.ui.task.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.task.data.model.WancoinLogBean

class WanCoinLogParser :ResponseParser<List<WancoinLogBean>>(){
}
