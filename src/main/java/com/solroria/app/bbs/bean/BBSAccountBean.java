package com.solroria.app.bbs.bean;

/**
 * Response envelope for the forum account summary; status, info and version sit beside the payload
 * in data.
 */
public class BBSAccountBean {
    public String status;
    public String info;
    public String version;
    public AccountData data;

    /**
     * show_name	String	Y	会员名称
     * article_num	int	Y	文章数
     * reply_num	String	Y	所有文章回复数
     */
    public class AccountData {
        public String show_name;
        /**
         * Sent as a String even though the field notes list article_num as int, so any count
         * arithmetic needs parsing first.
         */
        public String article_num;
        public String reply_num;
        public String uid;
        public String sign_status;
    }
}
