/*
 * Registers the DCloud WeChat callback activity under this app's wxapi package.
 */
package com.branetra.wlt.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
