package com.solroria.app.bean;

import java.util.List;

/**
 * Response envelope of the red packet summary: amounts and the missions that give packets.
 */
public class RedBonusbean {
    public String status;
    public String info;
    public String version;
    public RedBonusData data;

    /**
     * Static nested, so a JSON mapper can build it without an outer instance.
     */
    public static class RedBonusData {
        public String active_money;
        public String use_money;
        public String end_money;
        public List<ImissionBean> mission;
    }
}
