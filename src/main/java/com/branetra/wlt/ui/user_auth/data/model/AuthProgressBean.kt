/*
 * Holds one progress row: completed and needed counts, image and title.
 */
package com.branetra.wlt.ui.user_auth.data.model

data class AuthProgressBean(
    val completeVal: Int,
    val needVal: Int,
    val img: String,
    val title: String
)
