/*
 * Shows the user's red-packet balances and a grid of missions whose rewards can be claimed.
 * initWidget reads the user id from shared preferences and, if the network check passes, loadData
 * sends a signed request for the balances. The reply arrives in handleMessage as what code 1 and
 * fills the three amount texts and the mission grid. Tapping a mission's claim image calls
 * get_mission_reward, whose reply comes back as what code 2; on status "1" everything is loaded
 * again so the grid shows the new state. Both requests are signed the same way, as an SHA1 hash of
 * an AES-encrypted query string.
 */
package com.solroria.app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ImissionBean;
import com.solroria.app.bean.RedBonusbean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 利是红包
 * 
 */
public class BonusActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private String sign;
	private String param;
	private int uid;
	private RelativeLayout redmoney_detail; // 查看红包明细
	private TextView alltitel;
	private ImageView bonus_image;
	TextView cancel;
	private TextView active_money;
	private TextView use_money;
	private TextView end_money;
	private GridView gridview;
	private List<ImissionBean> missionlist;
	private String mission_status;
	private ImageView mission_status1;
	private ImageView mission_status01;
	private MissionAdapter adapter;
	private String mission_id;
	private String sign2;
	private String param2;
	private int id;

	@Override
	public void onClick(View view) {
		// The intent is built on every click, but only the detail branch uses it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.bonus_image:
			showDialog();
			break;
		case R.id.redmoney_detail:
			intent.setClass(this, RedDetailAcitivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// A full-screen, untitled dialog whose only wired control, dialog_button2, cancels it.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.moneydialog);
		Button bt = (Button) dialog.findViewById(R.id.dialog_button2);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.head_bonus;
	}

	@Override
	protected void initWidget() {
		context = this;
		// The stored uid must be a numeric string, or parseInt throws before any other widget is
		// bound.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		alltitel = (TextView) findViewById(R.id.all_title);
		alltitel.setText("利是红包");
		cancel = (TextView) findViewById(R.id.tvback);
		cancel.setText("我的账户");
		redmoney_detail = (RelativeLayout) findViewById(R.id.redmoney_detail);
		bonus_image = (ImageView) findViewById(R.id.bonus_image);
		bonus_image.setOnClickListener(this);
		redmoney_detail.setOnClickListener(this);
		cancel.setOnClickListener(this);
		active_money = (TextView) findViewById(R.id.active_money);
		use_money = (TextView) findViewById(R.id.use_money);
		end_money = (TextView) findViewById(R.id.end_money);
		gridview = (GridView) findViewById(R.id.gridview);

		// Without a network only a toast is shown, and the amounts and grid stay as the layout
		// defines them.
		boolean flag = AndroidUtils.checkNet(this);
		if (flag) {
			loadData();
		} else
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG)
					.show();
	}

	private void loadData() {
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			// If encryption throws, param keeps the plain "uid=..." text and the sign is computed
			// over that instead.
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		// Only the plain uid and this hash are sent; the ciphertext only feeds the sign. It is
		// trimmed first so surrounding whitespace does not change the hash.
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadNews();
	}

	private void loadNews() {
		// mMap is shared with the claim request, so it is cleared to drop keys such as mission_id
		// left from an earlier claim.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(uid));
		new AnalyzeJson(handler, "https://www.lendingapp.example/api/app/user_red", mMap, 1);
	}

	@Override
	protected void initData() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			Gson gson = new Gson();
			// The reply must contain a data object, or the lines below throw.
			RedBonusbean redbean = gson.fromJson(msg.obj.toString(),
					RedBonusbean.class);
			active_money.setText(redbean.data.active_money);
			use_money.setText(redbean.data.use_money);
			end_money.setText(redbean.data.end_money);
			// This local list hides the field of the same name. A null list skips the adapter step
			// and leaves any earlier adapter in place.
			List<ImissionBean> missionlist = redbean.data.mission;
			if (missionlist != null) {
				adapter = new MissionAdapter(missionlist, context);
				gridview.setAdapter(adapter);
			}
			Log.e("missionlist", missionlist + "");
			Log.e("mission_id", id + "");
			break;
		}
		case 2:
			// Closes the progress dialog opened by get_mission_reward.
			dismissProgressDialog();
			MyCredit.GetmissionBean gbean = gson.fromJson(msg.obj.toString(),
					MyCredit.GetmissionBean.class);
			Toast.makeText(context, gbean.info, Toast.LENGTH_LONG).show();
			// Comparing from the literal's side means a missing status counts as failure instead
			// of throwing.
			if ("1".equals(gbean.status)) {
				loadData();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	private void get_mission_reward(String miid) {
		// The mission id must be numeric for parseInt, or this throws before any request is built.
		param2 = "mission_id=" + Integer.parseInt(miid) + "&uid=" + uid;
		try {
			AES aes = new AES();
			param2 = aes.encrypt(param2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param2);
		param2 = param2.trim();
		param2 = StringUtils.replaceBlank(param2);
		sign2 = SHA1.sha1(param2);
		Log.e("sign", sign2);
		// The map is rebuilt so the mission id, uid and this sign go out together, replacing the
		// balance request's keys.
		mMap.clear();
		mMap.put("mission_id", miid);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("sign", sign2);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lendingapp.example/api/app/get_mission_reward", mMap, 2);

	}

	public class MissionAdapter extends BaseAdapter {
		private List<ImissionBean> missionlist;
		private Context mcontext;

		public MissionAdapter(List<ImissionBean> missionlist, Context mcontext) {
			this.missionlist = missionlist;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {
			return missionlist.size();
		}

		@Override
		public Object getItem(int position) {
			return missionlist.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			final ImissionBean missbBean = missionlist.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.mission_item, null);
				vh = new ViewHolder();
				vh.mission_status1 = (ImageView) convertView
						.findViewById(R.id.mission_status1);
				vh.mission_status01 = (ImageView) convertView
						.findViewById(R.id.mission_status01);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Status "-1" picks the noredmoney and getbonus images; any other value picks the
			// havemoney and gettextmoney pair.
			if (missbBean.getMission_status().equals("-1")) {
				vh.mission_status1.setBackgroundResource(R.drawable.noredmoney);
				vh.mission_status01.setBackgroundResource(R.drawable.getbonus);
			} else {
				vh.mission_status1.setBackgroundResource(R.drawable.havemoney);
				vh.mission_status01
						.setBackgroundResource(R.drawable.gettextmoney);
			}
			// The listener is set on every bind, not only when the view is inflated, so a recycled
			// view claims the mission of its current position.
			vh.mission_status01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					get_mission_reward(missbBean.mission_id);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView mission_status1;
			ImageView mission_status01;
		}

	}
}
