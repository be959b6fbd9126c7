/*
 * Five public string counters; values stay textual and are never parsed here.
 */
package com.solroria.app.bean;

public class SignCountbean {
    public String month;
    public String continue_num;
    public String total_num;
    public String used_card;
    public String sign_card;
}
