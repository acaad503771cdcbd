/*
 * Parser passed to the save-address request; its result is a String.
 */
package com.branetra.wlt.ui.user_address.data.vm

import com.app.base.response.ResponseParser

class SaveAddressResponseParser : ResponseParser<String>()
