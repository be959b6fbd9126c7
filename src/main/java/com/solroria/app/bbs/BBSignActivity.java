/*
 * Runs a forum sign-in screen where the user picks a mood from a grid, fills in text (typed or
 * chosen from a drop-down list of preset lines) and submits both to the server. The grid's click
 * handler records the mood, the popup's click handler fills the text field, and the button handler
 * checks both before calling getSign. The field mood is shared state: it stays 0 until a grid cell
 * is tapped. The activity closes itself once the server reports success.
 */
package com.solroria.app.bbs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.BBSTxtAdapter;
import com.solroria.app.bbs.adapter.BBSignAdapter;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AlsClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class BBSignActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private String TAG = BBSignActivity.class.getSimpleName();
	private Context context;
	private Button btnSign;
	private EditText etContent;
	private BBSignAdapter adapter;
	private BBSTxtAdapter pupadapter;
	private GridView gvSign;
	private PopupWindow popupWindow;
	private LayoutInflater inflater = null;
	private TextView tvleft, tvTitle;
	private LinearLayout llDialog,llChoose;
	private String leftTitle;
	private String uid;
	
	/**
	 * 0 means no mood has been chosen yet; onItemClick stores position+1, so the first grid cell
	 * gives 1, and the sign button refuses to submit while this is still 0.
	 */
	int mood = 0;//选择心情
	@Override
	protected int getContentViewID() {
		return R.layout.bbs_sign;
	}

	@Override
	protected void initWidget() {
		context = BBSignActivity.this;
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setOnClickListener(this);
		leftTitle = getIntent().getStringExtra("left_title_string");
		// User id read from shared preferences and sent with the sign-in request in getSign.
		uid = getStringFromSP("SpName", "SpUid");
		tvleft.setText(leftTitle);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("签到");

		gvSign = (GridView) findViewById(R.id.gvSign);
		adapter = new BBSignAdapter(context);
		gvSign.setAdapter(adapter);
		gvSign.setOnItemClickListener(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llDialog = (LinearLayout) findViewById(R.id.llDialog);
		llChoose = (LinearLayout) findViewById(R.id.llChoose);
		llChoose.setOnClickListener(this);

		btnSign = (Button) findViewById(R.id.btnSign);
		btnSign.setOnClickListener(this);
		
		etContent = (EditText) findViewById(R.id.etContent);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped cell in the adapter; for example, tapping the third cell (position 2)
		// highlights it and sets mood to 3.
		adapter.setSeclection(position);
		adapter.notifyDataSetChanged();
		mood = position+1;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.llChoose:
			// A fresh adapter is made on every tap and kept in the field, because onListener reads
			// the chosen line from this same adapter by position.
			pupadapter = new BBSTxtAdapter(BBSignActivity.this);
			// The returned popup replaces the field so that onListener dismisses the one currently
			// on screen.
			popupWindow = showPopWindow(context, llChoose, popupWindow,pupadapter, onListener);
			break;
		case R.id.btnSign:
			// Trimmed, so text made only of spaces counts as empty; the mood is checked before the
			// text, so only one toast shows per tap.
			String content = etContent.getText().toString().trim();
			if(mood ==0){
				showCenterToast("请选择签到心情");
			}else if(TextUtils.isEmpty(content)){
				showCenterToast("请输入内容");
			}else{
				getSign();
			}
			break;
		}
	}
	
	private void getSign(){
		AlsClientHelper client = new AlsClientHelper();
		// The mood goes as its decimal string, and the text is read again from the field rather
		// than reused from onClick.
		client.get_bbs_sign_in(uid, String.valueOf(mood), etContent.getText().toString().trim(),new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.i(TAG, "getSign:"+result);
				CommonBean bean = JSON.parseObject(result, CommonBean.class);
				// Only an ok response shows the server's info and closes the screen; any other
				// response leaves the screen open with nothing shown.
				if(bean.ok()){
					showCenterToast(bean.info);
					finish();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	AdapterView.OnItemClickListener onListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The adapter items are Strings; choosing one replaces whatever the user had typed.
			String content  = (String) pupadapter.getItem(position);
			popupWindow.dismiss();
			etContent.setText(content);
		}
	};
	/**
	 * Inflates a list layout into a full-width popup anchored below the given view; the true
	 * fourth constructor argument makes the popup focusable. The popupWindow argument is not read,
	 * and the caller stores the returned popup.
	 */
	public PopupWindow showPopWindow(Context context, View title,PopupWindow popupWindow, BBSTxtAdapter pupadapter,AdapterView.OnItemClickListener itemlistener) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.bbs_titleitem, null);
		PopupWindow popup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		ListView bbs_pop_list = (ListView) contentView.findViewById(R.id.bbs_pop_listv);
		bbs_pop_list.setAdapter(pupadapter);
		bbs_pop_list.setOnItemClickListener(itemlistener);
		popup.setTouchable(true);
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		popup.showAsDropDown(title);
		popup.setOutsideTouchable(false);
		return popup;
	}
	
}
