/*
 * Holds app configuration: borrow-group and repayment-type lists, each paired with its own version
 * number string, a forum list, and per-platform version records. The borrow-group and
 * repayment-type fields are package-private with accessors, while repayment_type is also public,
 * and the forum and version fields are public only.
 */
package com.solroria.app.bean;

import com.solroria.app.bbs.bean.ForumBean;

import java.util.List;

public class ConfigData {
    String borrow_group_num;//更新版本号
    /**
     * Reuses the element type nested in BorrowGroupBean, so a change to that class changes this
     * list too.
     */
    List<BorrowGroupBean.data.borrow_group> borrow_group;
    String repayment_type_num;//	更新版本号
    public List<RepaymentType> repayment_type;
    public List<ForumBean> forum;
    public ios_version ios_version;
    public andrid_version android_version;

    public List<BorrowGroupBean.data.borrow_group> getBorrow_group() {
        return borrow_group;
    }

    public void setBorrow_group(List<BorrowGroupBean.data.borrow_group> borrow_group) {
        this.borrow_group = borrow_group;
    }

    public String getBorrow_group_num() {
        return borrow_group_num;
    }

    public void setBorrow_group_num(String borrow_group_num) {
        this.borrow_group_num = borrow_group_num;
    }

    public List<RepaymentType> getRepayment_type() {
        return repayment_type;
    }

    public void setRepayment_type(List<RepaymentType> repayment_type) {
        this.repayment_type = repayment_type;
    }

    public String getRepayment_type_num() {
        return repayment_type_num;
    }

    public void setRepayment_type_num(String repayment_type_num) {
        this.repayment_type_num = repayment_type_num;
    }

    /**
     * app_type	是	版本类型，1、正式版本，2、提审版，3、审核版本
     * app_version	是	版本号
     * app_info	否	不需要更新的类型，返回这里
     * app_must	是	是否必须更新，0，非必须更新，1，必须更新
     * app_url	是	更新的内容
     */
    public class ios_version {
        public String app_type;
        public String app_version;
        public String app_info;
        public String app_must;
        public String app_url;
    }

    /**
     * Same five fields as ios_version, kept as a separate class for the android_version field.
     */
    public class andrid_version {
        public String app_type;
        public String app_version;
        public String app_info;
        public String app_must;
        public String app_url;
    }
}
