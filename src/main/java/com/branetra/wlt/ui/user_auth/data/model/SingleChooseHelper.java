/*
 * Shows a one-level option picker over a list of strings in the given activity. It uses the same
 * labels and styling as the area picker. The listener receives the chosen index.
 */
package com.branetra.wlt.ui.user_auth.data.model;

import android.app.Activity;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

public class SingleChooseHelper {
    public static void showPickerView(
            Activity activity,
            List<String> options,
            OnOptionsSelectListener listener
    ) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, listener)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTextXOffset(20, 20, 20)
                .setLineSpacingMultiplier(2.0f)//行间距
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(18)//滚轮文字大小
                .build();
        // The single-list overload gives one wheel, and the selection index points into options.
        pvOptions.setPicker(options);//单级选择器
        pvOptions.show();
    }
}
