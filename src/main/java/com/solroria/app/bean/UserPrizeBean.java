/*
 * Reply wrapper for a paged prize list: info, status and version strings, plus data holding
 * total_page text and a list of Prize entries.
 */
package com.solroria.app.bean;

import java.util.List;

public class UserPrizeBean {

    public String info;
    public String status;
    public String version;
    public PrizeData data;
    public class PrizeData{
        public String total_page;
        public List<Prize> list;
    }
    /**
     * One prize entry; every field, prices and times included, is kept as text.
     */
    public class Prize{
        public String log_id;
        public String prize_name;
        public String prize_price;
        public String prize_cover;
        public String get_type;
        public String get_type_text;
        public String status;
        public String get_time;
        public String deal_time;
        public String address;
        public String contact;
        public String contact_phone;
        public String phone;
    }
}
