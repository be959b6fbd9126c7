/*
 * Public status strings paired with profile values; no logic, and all stay null until assigned.
 */
package com.solroria.app.bean;

public class UserSafeInfo {
    public String bank_status;
    public String email_status;
    public String phone_status;
    public String nick_status;
    public String head_status;
    public String deal_status;
    public String user_head;
    public String nick_name;
    public String user_phone;
    public String user_email;

}
