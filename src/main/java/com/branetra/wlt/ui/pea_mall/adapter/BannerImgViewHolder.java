/*
 * Banner page holder for string items. Each bind looks up the image view with id img in the item
 * layout and passes the page's string to the project's image-loading extension.
 */
package com.branetra.wlt.ui.pea_mall.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.util.ext.ImageLoadKt;
import com.branetra.wlt.R;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerImgViewHolder extends BaseViewHolder<String> {

    public BannerImgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(String data, int position, int pageSize) {
        ImageView imageView = findView(R.id.img);
        ImageLoadKt.load(imageView, data);
    }
}
