package com.branetra.wlt.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * WeChat delivers payment results only to this exact class name and package.
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
