/*
 * Immutable record of a config key, name, value and description; every field defaults to an empty
 * string.
 */
package com.branetra.wlt.ui.account_manager.data.model

data class ConfigInfoBean(
    val configDesc: String = "",

    val configKey: String = "",

    val configName: String = "",

    val configValue: String = "",
)
