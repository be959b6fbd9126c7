/*
 * Gson model for a growth reply: data groups string lists under growth (daily, invest, mall, bbs)
 * and vip (integral, lsb), alongside status, info and version.
 */
package com.solroria.app.vip;

import java.util.List;

public class VipGrowthBean {

    public String info;
    public GrowthDataBean data;
    public String status;
    public String version;

    public class GrowthDataBean {

        public growthBean growth;

        public class growthBean {

            public List<String> daily;

            public List<String> invest;

            public List<String> mall;

            public List<String> bbs;
        }

        public vipBean vip;

        public class vipBean {
            public List<String> integral;

            public List<String> lsb;
        }

    }
}
