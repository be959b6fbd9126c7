package com.solroria.app.bean;

import java.io.Serializable;

/**
 * Serves both as one bank entry, in its package-private fields, and as a response envelope whose
 * data holds the bound card.
 */
public class BankInfo implements Serializable {

    /**
     * Fixed serial id; changing it breaks reading of copies serialized earlier.
     */
    private static final long serialVersionUID = -7881570346021226352L;
    /**
     * Package-private, so only the getters and setters reach these fields from outside the
     * package.
     */
    String bank_code;//	是	银行简称
    String bank_name;//	是	银行名称
    String logo;//	是	银行logo
    /**
     * Holds "1" when quick pay is supported and "0" when not, per the field note.
     */
    String is_quickpay;//	是	是否支持快捷支付：1-支持，0-不支持
    
    public String status;
    public String info;
    public String version;
    /**
     * Bank-card details returned with the response.
     */
    public BankCheck data;
    
    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIs_quickpay() {
        return is_quickpay;
    }

    public void setIs_quickpay(String is_quickpay) {
        this.is_quickpay = is_quickpay;
    }



    /**
     * user_id	是	用户id
     * city	是	城市
     * logo	是	银行logo
     * ticket	否	绑卡返回
     * bank_name	是	银行名称
     * bank_account_no	否	银行账号
     * province	是	省
     * bank_code	是	银行编码
     */
    public class BankCheck implements Serializable {
        public String user_id;
        public String city;
        /**
         * Optional; per the field notes it is filled only when a card is bound.
         */
        public String ticket;
        public String logo;
        public String bank_name;
        public String bank_account_no;
        public String province;
        public String bank_code;
    }
}
