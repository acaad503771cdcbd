// Stand-in for DCloud's WeChat callback activity (not served; needs WeChat): an empty activity.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
