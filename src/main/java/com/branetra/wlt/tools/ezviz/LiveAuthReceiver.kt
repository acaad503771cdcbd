/*
 * Receives a broadcast and only logs the intent's extras at error level, taking no other action.
 */
package com.branetra.wlt.tools.ezviz

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class LiveAuthReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.e("ok","LiveAuthReceiver  onReceive data = ${intent?.extras}")
    }
}
