package com.solroria.app.launcher;

import com.solroria.app.bean.ConfigData;

/**
 * Response envelope of the config request.
 */
public class ConfigDataInfo {
    public String status;
    public String info;
    public String version;
    public ConfigData data;
}
