/*
 * Parser passed to the address-list request; its result is a list of UserAddressBean.
 */
package com.branetra.wlt.ui.user_address.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean

class GetAddressListResponseParser : ResponseParser<List<UserAddressBean>>()
