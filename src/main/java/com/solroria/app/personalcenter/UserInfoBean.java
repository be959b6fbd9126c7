/*
 * Holds a user profile reply: status, info and version around one UserInfoData object with the
 * profile fields. All fields are public strings except bbs_age, which is an int. Most fields also
 * have a plain getter returning the stored value unchanged. id, area1_addr, area2_addr, reg_ip and
 * position have no getter and are read only through the field. The inner class is non-static, so
 * each UserInfoData belongs to an enclosing UserInfoBean.
 */
package com.solroria.app.personalcenter;

public class UserInfoBean {

	public String status;
	public String info;
	public String version;
	public UserInfoData data;
	/**
	 * Values stay null when the source did not set them, and the getters pass that null through.
	 */
	public class UserInfoData {

		public String id;
		public String uid;
		public String user_name;
		public String nick_name;
		public String show_name;
		public String user_head;
		public String user_lsb;
		public String birthday;
		public String area1;
		public String area1_addr;
		public String area2;
		public String area2_addr;
		public String signature;//个性签名
		public String sex;//性别
		public String school;//毕业学校
		public String homeplace;//家乡
		public String area3;//地区3
		public String company;//公司
		public int bbs_age;//论坛年龄
		public String bbs_level_id;//论坛等级ID
		public String bbs_level_name;//论坛等级名字
		public String bbs_sign_now_continue;//论坛连续签到
		public String reg_time;
		public String reg_ip;
		public String reg_addr;
		public String position;
		public String occupation;//行业
		public String income;//年收入
		public String education;//文化教育
		public String marry;//婚否
		public String address;
		public String getUid() {
			return uid;
		}
		public String getSex() {
			return sex;
		}
		public String getMarry() {
			return marry;
		}
		public String getEducation() {
			return education;
		}
		public String getIncome() {
			return income;
		}
		public String getAddress() {
			return address;
		}
		public String getBirthday() {
			return birthday;
		}
		public String getHomeplace() {
			return homeplace;
		}
		public String getSchool() {
			return school;
		}
		public String getCompany() {
			return company;
		}
		public String getOccupation() {
			return occupation;
		}
		public String getReg_time() {
			return reg_time;
		}
		public String getReg_addr() {
			return reg_addr;
		}
		public String getSignature() {
			return signature;
		}
		public String getBbs_sign_now_continue() {
			return bbs_sign_now_continue;
		}
		public String getArea1() {
			return area1;
		}
		public String getArea2() {
			return area2;
		}
		public String getArea3() {
			return area3;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getNick_name() {
			return nick_name;
		}
		public String getShow_name() {
			return show_name;
		}
		public String getUser_head() {
			return user_head;
		}
		public String getUser_lsb() {
			return user_lsb;
		}
		public String getBbs_level_id() {
			return bbs_level_id;
		}
		public String getBbs_level_name() {
			return bbs_level_name;
		}
		/**
		 * This is the only getter that converts: the int age becomes text, so an unset age reads
		 * as "0" rather than null.
		 */
		public String getBbs_age() {
			return String.valueOf(bbs_age);
		}
	}
}
