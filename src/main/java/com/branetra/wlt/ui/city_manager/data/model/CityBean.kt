/*
 * Holds one city's names, ids and pinyin, plus a mutable selected flag that the city list adapter
 * reads.
 */
package com.branetra.wlt.ui.city_manager.data.model

data class CityBean(
        val extName: String,
        val id: String?,
        val name: String,
        val pid: String,
        val pinyin: String,
        val pinyinPrefix: String,
        var selected: Boolean,
        val isCityChange: Int
) {
    /**
     * Prints every field with string values in quotes, so a null id shows as 'null'.
     */
    override fun toString(): String {
        return "CityBean(extName='$extName', id='$id', name='$name', pid='$pid', pinyin='$pinyin', pinyinPrefix='$pinyinPrefix', selected=$selected, isCityChange=$isCityChange)"
    }
}
