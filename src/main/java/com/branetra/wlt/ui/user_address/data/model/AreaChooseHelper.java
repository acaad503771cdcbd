/*
 * Builds and shows a three-level province, city and area picker from the asset file city.json.
 * initJsonData has to run first. It reads the file, parses it into province beans and fills three
 * parallel lists. showPickerView then hands those same lists to the picker and reports the choice
 * through the given listener. A parse or read failure leaves the lists short or empty rather than
 * throwing.
 */
package com.branetra.wlt.ui.user_address.data.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AreaChooseHelper {
    public static void showPickerView(
            Activity activity,
            List<JsonBean> options1Items,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items,
            OnOptionsSelectListener listener
    ) {
        // Labels, spacing, colours and text size match those in SingleChooseHelper.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, listener)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTextXOffset(20, 20, 20)
                .setLineSpacingMultiplier(2.0f)//行间距
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(18)//滚轮文字大小
                .build();
        // The three lists are nested by index. options2Items.get(i) holds the city names of
        // province i, and options3Items.get(i).get(c) holds the areas of city c in that province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    public static void initJsonData(
            Activity activity,
            List<JsonBean> options1Items,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items
    ) {//解析数据
        String JsonData = getJson(activity, "city.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /*
         * 添加省份数据
         */
        options1Items.clear();
        // Only the province list is cleared. The city and area lists are appended to, so their
        // indexes match the provinces only when they start empty.
        options1Items.addAll(jsonBean);//省

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第2级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> cityAreaList = new ArrayList<>();//该城市的所有地区列表
                // Areas are copied into a new list, so the picker's lists do not share the bean's
                // own list.
                cityAreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                province_AreaList.add(cityAreaList);//添加该省所有地区数据
            }
            //添加城市数据
            options2Items.add(cityList);
            //添加地区数据
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Reads an asset file as text and returns it as one string. Lines are joined with no
     * separator. On an IOException it returns whatever was read before the failure, which may be
     * an empty string.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a JSON array string into JsonBean objects, one element at a time. Any exception stops
     * the loop and returns the beans parsed so far. Input that is not an array, such as an empty
     * string, yields an empty list. An element that is not an object makes optJSONObject return
     * null, which throws and ends parsing at that element.
     */
    public static ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }
}
