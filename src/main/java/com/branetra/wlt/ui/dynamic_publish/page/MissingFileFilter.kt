/*
 * Predicate that is true only for a File that does not exist; existing files and non-File values
 * give false.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import java.io.File

internal object MissingFileFilter : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return if (it is File) {
            if (!it.exists()) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
