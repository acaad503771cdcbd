/*
 * Receives WeChat Pay callbacks and relays them to TransparentPayActivity. On creation it passes
 * its launching intent to the WeChat API with itself as the handler, then closes. A payment
 * response is turned into a "success" or "fail" extra.
 */
package com.branetra.wlt.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.branetra.wlt.ui.pay.TransparentPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API delivers the intent's request or response to onReq or onResp on this
        // object.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    // TransparentPayActivity waits for the result in onNewIntent.
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return;
        // CLEAR_TOP with SINGLE_TOP reuses the running TransparentPayActivity and clears
        // activities above it. Any code other than ERR_OK, including a user cancel, becomes
        // "fail".
        startActivity(new Intent(this, TransparentPayActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail"));
    }
}
