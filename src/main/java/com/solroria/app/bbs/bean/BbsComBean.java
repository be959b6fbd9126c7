/*
 * Holds a paged topic listing: status, info and version sit beside a data object holding a list of
 * topics and a total_page string. Every response field is a String, so counts and flags such as
 * reply_num or is_top must be parsed by callers.
 */
package com.solroria.app.bbs.bean;

import java.util.List;

public class BbsComBean {
    public String status;
    public String info;
    public String version;
    public ListData data;

    public class ListData {
        public List<Topic> list;
        public String total_page;

        public class Topic {
            public String tid;
            public String fid;
            public String cid;
            public String rid;
            public String type;
            public String title;
            public String add_time;
            public String show_name;
            public String forum_name;
            public String reply_num;
            public String hits;
            public String is_top;
            public String is_best;
            public String is_hot;
            public String is_new;
            public String user_head;
            public String aid;
            /**
             * Starts true for each new Topic and changes only through setCanRemove.
             */
            private boolean canRemove = true;
            public boolean isCanRemove() {
                return canRemove;
            }

            public void setCanRemove(boolean canRemove) {
                this.canRemove = canRemove;
            }

        }
    }
}
