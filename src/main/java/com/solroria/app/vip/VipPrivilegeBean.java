/*
 * Gson model of the privilege reply: a status, info and version envelope, with data holding the
 * user's level and a list of per-level privileges.
 */
package com.solroria.app.vip;

import java.util.List;

/**
* vip 等级特权
*
* */
public class VipPrivilegeBean {
    public String info;
    public String status;
    public String version;
    public PrDataBean data;

    public class PrDataBean {
        public String vip_level;
        public String vip_overdue;
        public String vip_time;
        public List<Prbean> list;

    }

    /**
     * All fields are strings; the adapter parses invest_integral, debt_fee and mall_discount as
     * doubles.
     */
    public class Prbean {
        public String sign;
        public String lsb;
        public String invest_integral;
        public String debt_day;
        public String debt_fee;
        public String mall_discount;
        public String max_friend;

        public String is_auto;

        public String friend_growth;
        public String max_growth;
    }

}
