/*
 * Defines only public static final String constants whose values act as keys, grouped into ids and
 * places, links, personal details, gesture and exit flags, and first-run flags. The class has no
 * methods or state. Code that reads or writes under these keys must use the same constant, because
 * the string value, not the field name, is the actual key.
 */
package com.solroria.app.util;

public class HelpClass {
	/**
	 * The id keys, followed by place-name keys. Every value is lowercase with an sp_ prefix.
	 */
	public static final String SP_AID = "sp_aid";
	public static final String SP_CID = "sp_cid";
	public static final String SP_PID = "sp_pid";

	public static final String SP_PROVINCE = "sp_province";
	public static final String SP_CITY = "sp_city";
	public static final String SP_AREA = "sp_area";
	public static final String SP_EXIT = "sp_exit";

	public static final String SP_URL = "sp_url";
	public static final String SP_LINK = "sp_link";
	public static final String SP_POSITION = "sp_position";
	public static final String SP_CHECKED = "sp_checked";

	// 个人信息
	public static final String SpIsLogin = "SpIsLogin";
	/**
	 * Personal-detail keys use the value spelled the same as the field name, with a few exceptions
	 * noted below.
	 */
	public static final String SpUid = "SpUid";
	public static final String SpUser_name = "SpUser_name";
	public static final String SpShow_name = "SpShow_name";
	public static final String SpNick_name = "SpNick_name";
	public static final String SpPwd = "SpPwd";
	public static final String SpName = "SpName";
	public static final String SpReg_addr = "SpReg_addr";
	public static final String SpReg_time = "SpReg_time";
	public static final String SpArea1 = "SpArea1";
	public static final String SpArea2 = "SpArea2";
	public static final String SpArea3 = "SpArea3";

	public static final String SpBbs_level_id = "SpBbs_level_id";
	public static final String SpBbs_level_name = "SpBbs_level_name";

	public static final String SpSex = "SpSex";
	public static final String SpBirthday = "SpBirthday";
	public static final String SpHomeplace = "SpHomeplace";
	/**
	 * The field name and its value are spelled differently here and for SpMarry below; the value
	 * is the real key, so renaming the field is harmless but editing the value changes the key.
	 */
	public static final String SpComany = "SpCompany";
	public static final String SpAddress = "SpAddress";

	public static final String SpOccupation = "SpOccupation";
	public static final String SpEducation = "SpEducation";
	public static final String SpIncome = "SpIncome";
	public static final String SpMarry = "SpMary";
	public static final String SpSignature = "SpSignature";

	/**
	 * Bank keys: SpBank_code holds a value of the kind BankVerity compares, if callers store it
	 * that way.
	 */
	public static final String SpBank_name = "SpBank_name";
	public static final String SpAccount = "SpAccount";
	public static final String SpUser_lsb = "SpUser_lsb";
	public static final String SpSchool = "SpSchool";
	public static final String SpUser_head = "SpUser_head";
	public static final String SpBbs_age = "SpBbs_age";
	public static final String SpBbs_sign_now_continue = "SpBbs_sign_now_continue";
	public static final String SpBank_code = "SpBank_code";

	/**
	 * These values use a lowercase "sp" prefix with no underscore after it, unlike the "sp_" and
	 * "Sp" groups. Keys are matched as exact strings, so their case must be kept.
	 */
	public static final String SPSET_GESTURE = "spset_gesture";
	public static final String SPLOGIN_GESTURE = "splogin_gesture";
	public static final String SPLOGIN_EXIT = "splogin_exit";
	public static final String SPREAL_NAME = "spreal_name";
	public static final String SPMYMONEY_STRING = "spmymoney_string";
	public static final String SPHEADICON_STRING = "spheadicon_string";
	
	/**
	 * First-run flag keys; IS_WELCOM_FIRST_LOGIN keeps its spelling in both name and value.
	 */
	public static final String IS_FIRST_LOGIN="is_first_login";//首次登录
	public static final String IS_FIRST_SIGN="is_first_sign";//第一次签到
	public static final String IS_WELCOM_FIRST_LOGIN="is_welcom_first_login";

}
