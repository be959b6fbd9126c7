/*
 * Shared static constants for the app: external storage paths, image suffixes, Intent extra and
 * string keys, request codes for activity results, gesture point states and handler message
 * values. The storage paths are resolved from external storage once, when the class is first
 * loaded.
 */
package com.solroria.app.base;

import android.os.Environment;

import java.io.File;

public class Constants {
	// 外部存储根目录
	public static final String APP_DIR_NAME = "als";
	public static final String GALLERY_DIR_NAME = "gallery";
	public static final String PHOTO_NAME = "photo";
	// 完整路径
	public static final String path = Environment.getExternalStorageDirectory()
			+ File.separator + APP_DIR_NAME + File.separator + "ImageCache";
	// 是否为开发者模式
	public static class Config {
		/**
		 * Because this is a compile-time constant, branches guarded by it are fixed when the code
		 * is compiled.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	// 图像后缀
	public static final String IMAGE_TYPE_OF_PNG = "png";
	public static final String IMAGE_TYPE_OF_JPEG = "jpg";

	public static class Extra {
		/**
		 * Used as Intent extra names, so the sender and the receiver must use the same string.
		 */
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	// 头像sdCard保存路径
	public static final File IMAGE_DISK_CACHE_DIR = new File(
			Environment.getExternalStorageDirectory(), APP_DIR_NAME
					+ File.separator + "ImageCache");

	// 相机、相册和截取
	public static final int RQ_TAKE_A_PHOTO = 2008, RQ_CROP = 2010;
	public static final int RQ_PICK_A_PICTURE = 2009;
	// handler用于通信的参数定义
	public static final int HANDLER_WHAT = 0x1;

	// 初始化gesture校验点信息
	// 未选中
	public static final int POINT_STATE_NORMAL = 0;
	// 选中
	public static final int POINT_STATE_SELECTED = 1;
	// 绘制出错变量
	public static final int POINT_STATE_WRONG = 2;
	// 消息延迟
	public static final int MESSAGE_DELAY = 200;

	// 表示支付方式title中bank方式的标题左边名字
	public static final String LEFT_TITLE_STRING = "left_title_string";
	// 表示充值方式title中“储蓄账户”方式的标题左边名字
	public static final String CHARGETITLE_STRING = "chargetitle_string";
	
	// 表示把票的金额传给确认支付界面
	public static final String ACCOUNTMONEY = "accountMoney";
	// 表示把项目名称传个Bidding界面
	public static final String HOME_PROJECT_NAME = "home_project_name";

	public static final String BBS_INFO = "BBstoakInfoActivity";
	public static final String BBS_ACTIVITY = "BBSActivity";

	// 表示银行卡列表选择的转移常量
	public static final int REQUEST_BANK = 100;
	// 表示城市列表选择的转移常量
	public static final int REQUEST_CITY = 101;
	// 开通新浪
	public static final int RQ_SINA_OPEN = 102;
	// 绑定银行卡
	public static final int RQ_BANK_BIND = 103;
	// 充值
	public static final int RQ_CHARGE = 104;
	// 提现
	public static final int RQ_CASH = 105;
	// 刷新余额
	public static final int RQ_REFRESH_ACCOUNT = 106;
	// 设置手势密码
	public static final int RQ_SET_GESTURE = 107;
	// 我的投资
	public static final int RQ_MY_CREDIT = 108;
	// 我的债权转让
	public static final int RQ_MY_CREDIT_LIST = 109;
	// 清空
	public static final int RQ_CLEAR_GESTURE = 110;
	// 投资
	public static final int RQ_INVEST_OK = 110;
	// 直接认购
	public static final int RQ_MY_CREDIT_LIST2 = 111;
	// 自动投标
	public static final int RQ_MY_CREDIT_LIST3 = 112;
	// 回款中的我的投资
	public static final int RQ_MY_CREDIT_LIST4 = 113;
	// 回款中的债权转让
	public static final int RQ_MY_CREDIT_LIST5 = 114;
	// 自动投标

	public static final int RQ_MY_CREDIT_LIST6 = 115;
	// VIP付费
	public static final int RQ_VIP_MONEY = 116;

	// VIP面费
	public static final int RQ_VIP_FREE = 117;
	// 请签到
	public static final int RQ_HIKECARD = 118;
	// 取消预约
	public static final int RQ_HIKECARD_APPOINT = 119;
	// 图片
	public static final int RQ_IMAGE = 120;
	// 细节的城市左边
	public static final String CITY_LEFT_STRING = "city_left_string";
	/**
	 * Key for passing a title string between screens.
	 */
	public static final String TITLE = "title";
	// CASH
	public static final String CASH_STRING = "cash_string";

}
