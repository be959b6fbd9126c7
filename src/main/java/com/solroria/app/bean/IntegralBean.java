package com.solroria.app.bean;

import java.util.List;

/**
 * Response envelope for the integral summary and its tasks.
 */
public class IntegralBean {
    public String status;
    public String info;
    public String version;
    public IntegData data;

    /**
     * user_integral	int	Y	用户积分
     * used_integral	int	Y	已使用的积分
     * mission[illon->输入支付密码
     * 1001->完善身份证信息
     * 1002->绑定银行卡
     * 1003->更改登陆密码)
     * mission_status	int	Y	任务状态（0->不可做 1->可以做）
     * btn_name	String	Y	按钮名称（新用户不展示）
     * title	String	Y	标题（副标题）
     * stime	String	N	开始时间
     * etime	String	N	结束时间
     * param	Array	N	参数，可不传（不传的时候拼接id，如整存整取只ID）
     */
    public class IntegData {
        public String user_integral;
        public String used_integral;
        /**
         * Task list whose entries use the ImissionBean layout.
         */
        public List<ImissionBean> mission;
    }
}
