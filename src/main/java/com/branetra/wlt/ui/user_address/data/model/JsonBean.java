/*
 * Holds one province parsed from the city JSON: getPickerViewText and toString both give the
 * province name, getCityList gives its cities, and each CityBean gives a city name and its list of
 * district names.
 */
package com.branetra.wlt.ui.user_address.data.model;

import java.util.List;

/**
 * 省市区三级数据（assets/city.json 的一项）：省 → 城市 → 区县名
 */
public class JsonBean {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    public String getPickerViewText() {
        return name;
    }

    // 选择器按 toString() 显示省名
    @Override
    public String toString() {
        return getPickerViewText();
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
