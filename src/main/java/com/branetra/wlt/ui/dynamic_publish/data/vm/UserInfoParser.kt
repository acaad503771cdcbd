package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.UserInfoBean

/**
 * 用户信息
 * **/
class UserInfoParser : ResponseParser<UserInfoBean>()
