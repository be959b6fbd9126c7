package com.solroria.app.bean;

/**
 * One integral task; mission_id 1000 to 1003 covers pay password, ID info, bank card and login
 * password.
 */
public class ImissionBean {
    /**
     * mission_id	int	Y	任务id（1000->输入支付密码
     * 1001->完善身份证信息
     * 1002->绑定银行卡
     * 1003->更改登陆密码)
     * mission_status	int	Y	任务状态（0->不可做 1->可以做）
     * btn_name	String	Y	按钮文字
     * title	String	Y	副标题
     * param	String	N	页面参数
     * stime	String	N	开始时间（日期格式，2016-07-20）
     * etime	String	N	结束时间(2016-07-20 20:20:20）
     */
    public String mission_id;
    /**
     * The only int among these fields: 0 means the task cannot be done yet, 1 that it can.
     */
    public int mission_status;
    public String btn_name;
    public String title;
    public String param;
    /**
     * Start time as a date only and end time with a time of day, so the two need different parsing
     * formats.
     */
    public String stime;
    public String etime;

    public String getMission_status() {
        return String.valueOf(mission_status);
    }
}
