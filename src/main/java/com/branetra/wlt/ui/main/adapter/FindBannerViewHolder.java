/*
 * Shows one banner item as an image with rounded corners and handles taps on it. The item's jump
 * type picks the target: a web page or a details screen. Both are started from the activity
 * AppManager reports as current when tapped.
 */
package com.branetra.wlt.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.util.AppManager;
import com.app.base.util.DisplayUtil;
import com.app.base.util.ext.ImageLoadKt;
import com.branetra.wlt.Constants;
import com.branetra.wlt.R;
import com.branetra.wlt.helper.AccountManager;
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity;
import com.branetra.wlt.ui.main.data.model.FindBannereBean;
import com.branetra.wlt.ui.web.page.WebActivity;
import com.zhpan.bannerview.BaseViewHolder;

public class FindBannerViewHolder extends BaseViewHolder<FindBannereBean> {

    public FindBannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(FindBannereBean data, int position, int pageSize) {
        ImageView imageView = findView(R.id.img);
        // Converts 5 dp to pixels with the current activity's display density.
        int round = DisplayUtil.dip2px(AppManager.getAppManager().currentActivity(), 5);
        ImageLoadKt.loadRound(imageView, data.getAdImgs(), round, round, round, round, round);
        imageView.setOnClickListener(v -> {
            // Jump types other than 2 and 4 make the tap do nothing.
            switch (data.getAdJump()) {
                case 2:
                    // Picks the separator: "a?id=1" gets "&token=", while "a" gets "?token=".
                    String url = (data.getAdVal().contains("?") || data.getAdVal().contains("&")) ? "&token=" : "?token=";
                    // The token is appended only when Constants.isAppPage accepts the value;
                    // otherwise the raw value is opened.
                    url = Constants.isAppPage(data.getAdVal()) ? data.getAdVal() + url + AccountManager.Companion.instance().token() : data.getAdVal();
                    WebActivity.Companion.start(AppManager.getAppManager().currentActivity(),url,true);
                    break;
                case 4:
                    DynamicDetailsActivity.Companion.launch(AppManager.getAppManager().currentActivity(), data.getAdVal(), "", "photo", false, "other");
                    break;
            }

        });
    }
}
