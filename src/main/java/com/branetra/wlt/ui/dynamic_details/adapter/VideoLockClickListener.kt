/*
 * Stateless lock-click listener for the GSY video player that does nothing when the lock is
 * toggled.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import com.shuyu.gsyvideoplayer.listener.LockClickListener

internal object VideoLockClickListener : LockClickListener {
    override fun onClick(view: View?, lock: Boolean) {
        // Lock clicks need no handling
    }
}
