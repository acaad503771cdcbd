package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.UserInfoBean

/**
 * Parses the getUser response that follows the selectFlag update.
 */
class UpdateUserSelectFlagUserInfoParser:ResponseParser<UserInfoBean>(){

}
