/*
 * Wraps the token string returned by the login request.
 */
package com.branetra.wlt.ui.sign_in.data.model

data class AccountToken(val token: String)
