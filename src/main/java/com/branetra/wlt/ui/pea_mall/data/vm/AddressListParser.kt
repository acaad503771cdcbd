/*
 * Binds ResponseParser's type to a UserAddressBean list, for getAddressList.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean

class AddressListParser : ResponseParser<List<UserAddressBean>>() {
}
