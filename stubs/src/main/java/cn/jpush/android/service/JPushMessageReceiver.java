// Stand-in for Jiguang JPush (not served; native jcore, needs the push server): the receiver base. No push
// arrives here; a broadcast with one of the actions below (extra "cn.jpush.android.EXTRA" holds the
// notification extras, "cn.jpush.android.MESSAGE" the message) reaches the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        NotificationMessage notification = new NotificationMessage(intent.getStringExtra("cn.jpush.android.EXTRA"));
        switch (action) {
            case NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, notification);
                break;
            case NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification);
                break;
            case MESSAGE_RECEIVED:
                onMessage(context, new CustomMessage(intent.getStringExtra("cn.jpush.android.MESSAGE")));
                break;
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }
}
