/*
 * Parser passed to the delete-address request; its result is a String.
 */
package com.branetra.wlt.ui.user_address.data.vm

import com.app.base.response.ResponseParser

class DeleteAddressResponseParser : ResponseParser<String>()
