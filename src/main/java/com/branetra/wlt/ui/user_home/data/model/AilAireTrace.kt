/*
 * Serializable value pairing a trace id with its info text.
 */
package com.branetra.wlt.ui.user_home.data.model

import java.io.Serializable

data class AilAireTrace(
    val traceId: String = "",
    val traceInfo: String = ""
) : Serializable
