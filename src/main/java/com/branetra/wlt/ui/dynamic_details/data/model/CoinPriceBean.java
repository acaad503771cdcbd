package com.branetra.wlt.ui.dynamic_details.data.model;

/**
 * Price of a dynamic and how many coins may offset it, both kept as strings.
 */
public class CoinPriceBean {
    public String price;//动态本身
    public String deductCoin;//抵扣的豆豆数（ 0表示不能使用 豆豆抵扣）最多抵扣动态本身价格，逻辑里不用考虑该问题
}
