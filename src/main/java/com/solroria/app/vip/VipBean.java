/*
 * Gson model of the VIP info reply. status and info describe the outcome, and data holds level,
 * growth, next-level threshold and dates as strings, plus two item lists whose entries each carry
 * an img key and content fragments of font and text.
 */
package com.solroria.app.vip;

import java.util.List;

public class VipBean {

    public String info;
    public VipData data;
    public String status;
    public String version;

    public class VipData {

        public List<VipInfo1Bean> info1;

        public List<VipInfo2Bean> info2;

        public String vip_level;
        public String vip_time;
        public String vip_overdue;
        public String next_level;
        public String user_growth;

        public class VipInfo1Bean {
            public String img;

            public List<contentBean> content;

            public class contentBean {
                public String font;
                public String txt;
            }
        }

        public class VipInfo2Bean {
            public String img;

            public List<contentBean> content;

            public class contentBean {
                public String font;
                public String txt;
            }
        }
    }
}
