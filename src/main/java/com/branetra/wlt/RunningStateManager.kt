package com.branetra.wlt

object RunningStateManager {

    /**
     * Holds the publishing source, not a flag. It stays empty until setPublishingFrom is called.
     */
    private var publishingFrom = ""

    fun publishingFrom(): String {
        return publishingFrom
    }

    fun setPublishingFrom(from: String) {
        this.publishingFrom = from
    }

}
