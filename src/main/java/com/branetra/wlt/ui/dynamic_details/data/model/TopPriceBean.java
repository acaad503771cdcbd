/*
 * Wraps a list of LiveTopPrice options under a single data field.
 */
package com.branetra.wlt.ui.dynamic_details.data.model;

import java.util.List;

public class TopPriceBean {
    public List<LiveTopPrice> data;
}
