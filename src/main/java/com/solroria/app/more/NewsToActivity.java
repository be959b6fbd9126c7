/*
 * Fetches one article by id and renders it in a WebView. initWidget reads the article_id extra.
 * initData signs the request and starts it through AnalyzeJson with tag 1 while a progress dialog
 * shows. handleMessage parses the reply into ArticleData and either builds an HTML page from
 * title, time and content or shows the server's info text in a toast. NoticeInfo reuses the whole
 * flow by overriding the protected fields in its constructor.
 */
package com.solroria.app.more;

import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.TimeUtil;

/**
 * 新闻详情: loads news_info (article_id, sign) and shows data.title, add_time and content.
 * notice.NoticeInfo shows a notice the same way, with its own page and endpoint.
 */
public class NewsToActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvback, alltitle;
	private WebView webview;
	private String article_id;
	protected String title = "新闻详情", back = "利是新闻", url = "https://www.lendhub.example/api/app/news_info";
	protected int layout = R.layout.newsto, web = R.id.newsto_webview;

	@Override
	protected int getContentViewID() {
		return layout;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText(title);
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText(back);
		tvback.setOnClickListener(this);
		webview = (WebView) findViewById(web);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A missing extra leaves this null, so the request would carry the text "null".
		article_id = getIntent().getStringExtra("article_id");
	}

	@Override
	protected void initData() {
		String param = "article_id=" + article_id;
		try {
			AES aes = new AES();
			// If encryption throws, param is left as the plain "article_id=..." text and that is
			// what gets hashed.
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mMap is a shared field, so it is cleared to keep parameters from an earlier request out
		// of this one.
		mMap.clear();
		// The sign is the SHA-1 of the encrypted parameter string; the article_id itself is also
		// sent in plain text.
		mMap.put("sign", SHA1.sha1(param.trim()));
		mMap.put("article_id", article_id);
		showProgressDialog("");
		// Tag 1 is the msg.what that handleMessage waits for.
		new AnalyzeJson(handler, url, mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			try {
				// a failure carries "data":[]
				ArticleData bean = gson.fromJson(msg.obj.toString().replace("[]", "{}"), ArticleData.class);
				// A null status, missing data, or an add_time that is not a number all throw
				// inside this try; the error is only printed, and the page stays blank after the
				// dialog closes.
				if (bean.status.equals("1")) {
					String time = TimeUtil.DialtoLocalTimeString(Long.parseLong(bean.data.add_time));
					// The inline style forces black body text; no base URL is given, so the
					// content is loaded as plain data.
					webview.loadDataWithBaseURL(null, "<style type=\"text/css\">body{color:black;}</style><body><h3>"
							+ bean.data.title + "</h3><p>" + time + "</p>" + bean.data.content + "</body>",
							"text/html", "utf-8", null);
				} else {
					Toast.makeText(this, bean.info, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		}
	}

	/**
	 * Gson fills these fields by name, so they must match the reply's JSON keys.
	 */
	public class ArticleData {
		public String status;
		public String info;
		public Article data;

		public class Article {
			public String title, content, add_time;
		}
	}
}
