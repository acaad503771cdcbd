/*
 * Typed parser for the String result of saving liked types.
 */
package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser

class AddUserLikeTypeParser:ResponseParser<String>(){

}
