/*
 * Serializable holder for the rate-ticket summary reply that RateCardActivity parses with Gson. It
 * has a top-level status and info, then a data block with ticket counts by state, the accumulated
 * growth rate and the list of tickets; the nested classes are inner (non-static) classes whose
 * public fields are filled by matching JSON names.
 */
package com.solroria.app.ratecard;

import java.io.Serializable;
import java.util.List;

public class HinkeCardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public String info;
    public String version;
    public HinkeCardData data;

    public class HinkeCardData {

        public TotalBean total;
        public String growth_rate;
        public List<TicketListBean> ticket_list;

        public class TotalBean {

            public String usable;
            public String used;
            public String overdue;

        }

        public class TicketListBean {

            public String ticket_type;
            public String base_money;
            public String status;
            public String rate;
            public String end_time;
            /**
             * rest_day is the only numeric field; RateCardActivity shows it as the remaining days
             * unless end_time is "0".
             */
            public int rest_day;
            public String add_time;

            public String getAdd_time() {
                return add_time;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public String getRate() {
                return rate;
            }

            /**
             * status "1" unused, "2" used, "3" expired.
             */
            public String getStatusLabel() {
                // equals is called on the literal, so a null status reaches the "--" fallback
                // without an exception, as does any value other than "1", "2" or "3".
                if ("1".equals(status)) {
                    return "未使用";
                } else if ("2".equals(status)) {
                    return "已使用";
                } else if ("3".equals(status)) {
                    return "已过期";
                }
                return "--";
            }
        }
    }
}
