/*
 * Typed parser for the String result of the follow-friends request.
 */
package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser

class AddFollowFriendParser:ResponseParser<String>(){

}
