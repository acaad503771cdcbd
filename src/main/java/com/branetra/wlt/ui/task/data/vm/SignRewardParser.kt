/*
 * Binds the response parser to String so sign-in results compare as text.
 */
package com.branetra.wlt.ui.task.data.vm

import com.app.base.response.ResponseParser

class SignRewardParser:ResponseParser<String>(){
}
