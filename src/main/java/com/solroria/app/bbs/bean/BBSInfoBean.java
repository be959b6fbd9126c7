package com.solroria.app.bbs.bean;

import java.util.List;

/**
 * Response envelope for one topic's detail page: the main post, its replies and the page count.
 */
public class BBSInfoBean {
    public String status;
    public String info;
    public String version;
    public InfoData data;

    /**
     * show_name	String	Y	用户昵称
     * user_head	String	Y	用户头像地址
     * add_time	int	Y	主题贴发表时间
     * title	String	Y	主题贴标题
     * content	String	Y	主题贴内容
     * imgs	array	Y	播报贴图像
     * cid	int	Y	版块id
     * (sub_reply	array	Y	回复贴)
     * show_name	String	Y	用户昵称
     * user_head	String	Y	用户头像地址
     * add_time	int	Y	回复贴发表时间
     * content	String	Y	回复贴内容
     * total_page	Number	N	总页数
     */
    public class InfoData {
        /**
         * The opening post of the thread, kept apart from the reply list.
         */
        public MainBean main;
        /**
         * One page of replies; each reply can hold its own nested sub-replies.
         */
        public List<BBsReply> reply;
        /**
         * Page count as a String; callers must parse it before comparing against a page index.
         */
        public String total_page;

        public class BBsReply {
            public String show_name;
            public String user_head;
            public String add_time;
            public String rid;
            public String content;
            /**
             * Replies to this reply, nested one level deeper.
             */
            public List<SubReply> sub_reply;

            public class SubReply {
                public String show_name;
                public String user_head;
                public String rid;
                public String add_time;
                public String content;
            }
        }

        public class MainBean {
            public String show_name;
            public String user_head;
            public String add_time;
            public String title;
            public String content;
            /**
             * Flag strings for this user's vote; the counts in oppose_num and support_num are
             * separate fields.
             */
            public String is_oppose;
            public String is_support;
            public String oppose_num;
            public String support_num;
            public String cid;
            /**
             * Each image is a list of strings, not a single URL, so the outer list indexes images
             * and the inner one their variants.
             */
            public List<List<String>> imgs;
            public String uid;
            public String aid;
            public String is_lock;
            public String is_collect;
        }
    }
}
