/*
 * Plain holder for one configuration entry: key, name, description, value and URL, all as strings.
 */
package com.branetra.wlt.ui.dynamic_details.data.model;

public class LivePayBean {
    public String configKey;
    public String configName;
    public String configDesc;
    public String configValue;
    public String configUrl;
}
