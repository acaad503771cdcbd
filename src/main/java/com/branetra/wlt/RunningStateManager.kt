package com.branetra.wlt

object RunningStateManager {

    /**
     * Holds a string, not a flag. It stays empty until setPublishing is called.
     */
    private var isPublishing = ""

    fun isPublishing(): String {
        return isPublishing
    }

    fun setPublishing(isPublishing: String) {
        this.isPublishing = isPublishing
    }

}
