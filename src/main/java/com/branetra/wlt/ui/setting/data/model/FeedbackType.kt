/*
 * Holds a type id and name plus a mutable check flag.
 */
package com.branetra.wlt.ui.setting.data.model

data class FeedbackType(
    val typeId: String = "",
    val typeName: String = "",
    var check:Boolean=false
)
