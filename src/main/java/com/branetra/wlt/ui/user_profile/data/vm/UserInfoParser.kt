/*
 * Parses the getUser response into the UserInfoBean stored in the account cache.
 */
package com.branetra.wlt.ui.user_profile.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.UserInfoBean

class UserInfoParser : ResponseParser<UserInfoBean>()
