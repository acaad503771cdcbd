/*
 * Creates a new MediaMetadataRetriever on each call; nothing is cached or shared.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.media.MediaMetadataRetriever

internal object MetaRetrieverProvider : () -> MediaMetadataRetriever {

    override fun invoke(): MediaMetadataRetriever = MediaMetadataRetriever()

}
