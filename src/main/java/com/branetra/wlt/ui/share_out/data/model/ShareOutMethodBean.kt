/*
 * Holds one share option: its action type, icon resource and label.
 */
package com.branetra.wlt.ui.share_out.data.model

data class ShareOutMethodBean(
        val type: ShareMethod,
        val iconRes:Int,
        val title:String
)
