package com.solroria.app.notice;

import com.solroria.app.R;
import com.solroria.app.more.NewsToActivity;

/**
 * 公告详情: loads notice_info (article_id, sign) and shows data.title, add_time and content.
 */
public class NoticeInfo extends NewsToActivity {

	/**
	 * This runs before onCreate, so initWidget and initData use these values instead of the news
	 * ones.
	 */
	public NoticeInfo() {
		title = "公告详情";
		back = "公告";
		url = "https://www.shopserver.example/api/app/notice_info";
		layout = R.layout.notice_detail;
		web = R.id.noteinfo_webview;
	}
}
