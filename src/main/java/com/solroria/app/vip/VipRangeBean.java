/*
 * Gson model of the level-range reply: an envelope plus one level and growth_range pair per list
 * row.
 */
package com.solroria.app.vip;

import java.util.List;

/**
 * 等级说明gson 解析对象
 */

public class VipRangeBean {

    public String info;

    public String status;

    public String version;

    public List<VipRangeData> data;

    public class VipRangeData{
        public String level;
        public String growth_range;
    }
}
