package com.solroria.app.bean;

import java.io.Serializable;

/**
 * Base status envelope: "0" failure, "1" success, "2" repeated action, "3" login required.
 */
public class CommonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    //        0                    请求失败
    //        1                    请求成功
//        2                    重复操作
//        3                    需要登录 错误码
    public String status;
    public String info;
    public String version;

    /**
     * True only for "1"; a repeated action ("2") also counts as not ok.
     */
    public boolean ok()
    {
        // Returns false when status is absent.
        return "1".equals(status);
    }
}
