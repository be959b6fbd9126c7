/*
 * Holds one fund record's time, type name and money change as strings.
 */
package com.solroria.app.bean;

/**
 * One fund log row; add_time in seconds.
 */
public class UserAssetDetail {
    public String add_time;
    public String type_name;
    public String affect_money;

    public String getAdd_time() {
        return add_time;
    }

    public String getType_name() {
        return type_name;
    }

    public String getAffect_money() {
        return affect_money;
    }
}
