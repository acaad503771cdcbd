/*
 * Holds one priced option: its id, name, count, selected flag, two price strings and a maximum
 * coin deduction.
 */
package com.branetra.wlt.ui.dynamic_details.data.model;

public class LiveTopPrice  {
    public int count;
    public int deductMaxCoin;//可抵扣的豆子数量
    public String discountPrice;//原价
    public String id;
    public String name;
    public String price;//现价
    public boolean selected;
}
