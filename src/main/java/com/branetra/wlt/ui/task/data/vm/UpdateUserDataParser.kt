/*
 * Binds the response parser to String, and updateUserData ignores the parsed value.
 */
package com.branetra.wlt.ui.task.data.vm

import com.app.base.response.ResponseParser

class UpdateUserDataParser :ResponseParser<String>(){
}
