/*
 * Customises the empty-state view through LoadSir: order sets the icon and hint on iv_empty_icon
 * and tv_empty_desc, but only for the values given to the constructor.
 */
package com.branetra.wlt.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetra.wlt.R;
import com.kingja.loadsir.core.Transport;

public class EmptyTransport implements Transport {

    private int resId;
    private String hint;

    public EmptyTransport(int resId, String hint) {
        this.resId = resId;
        this.hint = hint;
    }

    public EmptyTransport(int resId) {
        this.resId = resId;
    }

    public EmptyTransport(String hint) {
        this.hint = hint;
    }

    public EmptyTransport() {
    }

    @Override
    public void order(Context context, View view) {
        ImageView image = view.findViewById(R.id.iv_empty_icon);
        TextView text = view.findViewById(R.id.tv_empty_desc);
        // A resId of 0 or a null hint keeps what the layout already shows.
        if (resId != 0)   image.setImageResource(resId);
        if (hint != null) text.setText(hint);

    }


}
