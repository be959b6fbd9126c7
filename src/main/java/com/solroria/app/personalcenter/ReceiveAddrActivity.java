/*
 * Shows the user's saved delivery addresses in a swipe-to-delete list and lets them add, edit,
 * delete or mark one as the default. Three requests share one pattern: each clears the inherited
 * mMap, fills it with the fields plus a sign, shows a progress dialog and posts through
 * AnalyzeJson with a request code (1 list, 2 delete, 3 set prize address). handleMessage then
 * routes each reply by that code. The list reloads on every resume and after each successful
 * delete. The chosen default is tracked through the static temp together with the
 * shared-preference keys sp_checked and sp_position, and in prize mode (prizeType "1") picking a
 * default also sends it as the prize address.
 */
package com.solroria.app.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.deleteView.ActionSheet;
import com.solroria.app.widget.deleteView.DelSlideListView;
import com.solroria.app.widget.deleteView.ListViewonSingleTapUpListenner;
import com.solroria.app.widget.deleteView.OnDeleteListioner;

import java.util.HashMap;
import java.util.List;

public class ReceiveAddrActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnDeleteListioner,
		ListViewonSingleTapUpListenner, ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener {
	private String	TAG	= ReceiveAddrActivity.class.getSimpleName();

	private Context					context;
	private TextView				tvLeft;
	private TextView				tvTitle;
	private String					leftTxt;
	private TextView				tvRight;
	private DelSlideListView		lvAddr;
	/**
	 * Latest list from a code-1 reply; it stays null until the first reply arrives, so the add
	 * button does nothing before then.
	 */
	private List<AddressBean.AddrDataBean>		addrDataBeans;
	private AddrAdapter				addrAdapter;
	/**
	 * Read from preferences in initData and used for delete and prize-address requests; onResume
	 * reads the preference again itself.
	 */
	private String					uid;
	String							log_id, prizeType;
	/**
	 * Row position of the checked default checkbox, or -1 for none; it doubles as that checkbox's
	 * view id (see getView). Being static, it outlives this activity, so onDestroy resets it.
	 */
	public static int				temp	= -1;
	int	type;
	/**
	 * Server address id (aid) waiting for the action-sheet confirmation, not a list position.
	 */
	int delID=0;
	/**
	 * AddrAdapter fills this with false for each row index whenever a new list arrives.
	 */
	HashMap<Integer,Boolean> checkedMap = new HashMap<Integer, Boolean>();


	@Override
	protected int getContentViewID() {
		return R.layout.receive_addr;
	}

	@Override
	protected void initWidget() {
		context = this;
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvRight = (TextView) findViewById(R.id.bianji);
		tvRight.setBackgroundResource(R.drawable.ic_add);
		tvRight.setOnClickListener(this);
		lvAddr = (DelSlideListView) findViewById(R.id.lvAddr);
		lvAddr.setOnItemClickListener(this);
		lvAddr.setDeleteListioner(this);
		lvAddr.setSingleTapUpListenner(this);
		prizeType = getIntent().getStringExtra("prizeType");//prizeType为1时，表示为快递领奖的跳转
		log_id = getIntent().getStringExtra("log_id");
	}

	@Override
	protected void initData() {
		uid = getStringFromSP("SpName", "SpUid");
		leftTxt = getIntent().getStringExtra("left_title_string");
		tvLeft.setText(leftTxt);
		tvTitle.setText("收货地址管理");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up changes made in AddedAddrActivity when the user comes back to
		// this screen.
		load_User_address(getStringFromSP("SpName", "SpUid"));
	}
	public void load_User_address(String uid){
		String param = "uid=" + uid;
		AES aes = new AES();
		// The sign is the SHA-1 of the AES-encrypted query string, so it must be built from the
		// same values that go into mMap.
		String sign = SHA1.sha1(aes.encrypt(param).trim());
		Log.e("tag", sign);
		// mMap is shared by all three requests, so clearing it keeps keys from an earlier request
		// out of this one.
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		showProgressDialog("");
		// Code 1 makes handleMessage rebuild the adapter from the reply.
		new AnalyzeJson(handler, "https://www.shop.example/api/app/user_address", mMap, 1);
	}
	public void load_Delete(Integer add_id,String uid){
		String param = "aid=" + add_id +"&uid="+uid ;
		AES aes = new AES();
		String sign = SHA1.sha1(aes.encrypt(param).trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("aid", String.valueOf(add_id));
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.shop.example/api/app/del_user_address", mMap, 2);
	}

	public void load_set_prize_address(String log_id, String uid ,String address_id,String name,String main_phone,String p_text, String c_text,String d_text,String address){
		// The sign covers this exact string, so field order and values must match the map entries
		// below.
		String param = "log_id="+log_id+"&uid="+uid+"&address_id="+address_id+"&name="+name+"&main_phone="+main_phone+"&p_text="+p_text+"&c_text="+c_text+"&d_text="+d_text+"&address="+address;

		AES aes = new AES();
		// Only this request strips blanks from the ciphertext before hashing, which the list and
		// delete requests do not do.
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag", sign);

		mMap.clear();

		mMap.put("log_id", log_id);
		mMap.put("uid", uid);
		mMap.put("address_id", address_id);
		mMap.put("name", name);
		mMap.put("main_phone", main_phone);
		mMap.put("p_text", p_text);
		mMap.put("c_text", c_text);
		mMap.put("d_text", d_text);
		mMap.put("address", address);

		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.shop.example/api/app/set_prize_address", mMap, 3);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Closing the dialog first means it closes for any reply code, including ones the switch
		// ignores.
		dismissProgressDialog();
		switch (msg.what) {
			case 1:
				AddressBean addressBean = gson.fromJson(msg.obj.toString(), AddressBean.class);
				addrDataBeans = addressBean.data;
				// A fresh adapter per reply keeps the list and the checkbox bookkeeping in line
				// with the new data.
				addrAdapter = new AddrAdapter(ReceiveAddrActivity.this,addressBean.data);
				lvAddr.setAdapter(addrAdapter);
				addrAdapter.setOnDeleteListioner(ReceiveAddrActivity.this);
				break;
			case 2:
				CommonBean coommonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
				if (coommonBean.ok()) {
					// After removing the swiped row locally, the list is also reloaded so
					// positions match the server's order.
					lvAddr.deleteItem();
					addrAdapter.notifyDataSetChanged();
					load_User_address(uid);
				}
				// The server's info text is shown whether or not the delete succeeded.
				showShortToast(coommonBean.info);
				break;
			case 3:
				CommonBean commonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
				if (commonBean.ok()) {
					// In prize mode a successful prize-address update ends this screen; the
					// message is still shown.
					finish();
				}
				showShortToast(commonBean.info);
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
			case R.id.bianji:
				// 添加地址
				if (AndroidUtils.checkNet(ReceiveAddrActivity.this)) {
					if (addrDataBeans != null) { // 加入null防崩溃
						// The limit is five: with 5 addresses loaded the toast appears and nothing
						// opens, while with 4 the add screen opens.
						if (addrDataBeans.size() >= 5) {
							showCenterToast("地址总数不能超过5条");
							return;
						}
						Intent intent = new Intent(this, AddedAddrActivity.class);
						intent.putExtra("left_title_string", "收货地址管理");

						intent.putExtra("log_id", log_id);
						intent.putExtra("prizeType", prizeType);
						intent.putExtra("prizeAdd", "1");
						intent.putExtra("title", "新增收货地址");

						startActivity(intent);

						// In prize mode this screen closes after starting the add screen, so
						// backing out of it does not return here.
						if (!TextUtils.isEmpty(prizeType) && prizeType.equals("1")) {
							finish();
						}
					}
				} else {
					Toast.makeText(ReceiveAddrActivity.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
		// Positions map one-to-one onto the adapter's list because getItemId returns the position.
		AddressBean.AddrDataBean addressBean = (AddressBean.AddrDataBean) addrAdapter.getItem(position);
		Intent intent = new Intent(ReceiveAddrActivity.this,AddedAddrActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressBean", addressBean);
		bundle.putString("log_id", log_id);
		bundle.putString("prizeType", prizeType);
		bundle.putString("title", "编辑收货地址");
		intent.putExtras(bundle);
		startActivity(intent);

		if (!TextUtils.isEmpty(prizeType) && prizeType.equals("1")) {
			finish();
		}

	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}
	@Override
	public void onDelete(int ID) {
		// ID is the parsed aid supplied by the row's delete button, kept until the action sheet is
		// answered.
		delID=ID;
		ActionSheet.showSheet(this, this, this);
	}
	@Override
	public void onBack() {
	}

	@Override
	public void onSingleTapUp() {
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton)
		{
			// Only button 0 triggers the delete; any other choice leaves the list and delID as
			// they are.
			case 0:
				load_Delete(delID,uid);
		}
	}

	/**
	 * Binds each address row and wires its delete button and default checkbox back to the
	 * activity, through mOnDeleteListioner and the shared temp.
	 */
	public class AddrAdapter extends BaseAdapter {

		private Context					context;
		private boolean					delete	= false;
		private OnDeleteListioner		mOnDeleteListioner;
		private List<AddressBean.AddrDataBean> addrDataBeans;

		public AddrAdapter(Context context,List<AddressBean.AddrDataBean> addrDataBeans) {
			this.context = context;
			this.addrDataBeans = addrDataBeans;
			// Throws if the reply carried no data list, since size() is called on it directly.
			for (int i = 0; i < addrDataBeans.size(); i++)
			{
				checkedMap.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return addrDataBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return addrDataBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * The delete flag is only stored and returned; nothing in getView reads it.
		 */
		public void setDelete(boolean delete) {
			this.delete = delete;
		}

		public boolean isDelete() {
			return delete;
		}

		public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
			this.mOnDeleteListioner = onDeleteListioner;
		}

		class ViewHolder {
			TextView	tvAddr;
			TextView	tvDetailAddr;
			TextView	tvName;
			TextView	tvTel;
			TextView	delete_action;
			CheckBox	cbCheck;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			final AddressBean.AddrDataBean  addrDataBean = addrDataBeans.get(position);

			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.receive_addr_item, null);
				holder = new ViewHolder();
				holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
				holder.tvDetailAddr = (TextView) convertView.findViewById(R.id.tvDetailAddr);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvTel = (TextView) convertView.findViewById(R.id.tvTel);
				holder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
				holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvAddr.setText(addrDataBean.province_text+addrDataBean.city_text+addrDataBean.district_text);
			holder.tvDetailAddr.setText(addrDataBean.address);
			holder.tvName.setText(addrDataBean.name);
			holder.tvTel.setText(addrDataBean.main_phone);
			View.OnClickListener mOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mOnDeleteListioner != null)
					{
						// aid is parsed as an int here, so a non-numeric aid throws
						// NumberFormatException.
						mOnDeleteListioner.onDelete(Integer.parseInt(addrDataBean.aid));
						
					}
				}
			};

			holder.delete_action.setOnClickListener(mOnClickListener);
			// Giving the checkbox its row position as view id lets the listener find the
			// previously checked one with findViewById(temp).
			holder.cbCheck.setId(position);

			// The listener is attached before the checked state is restored below, so restoring a
			// changed state runs it too.
			final ViewHolder holder1 = holder;
			// 监听处理事件
			holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,boolean isChecked) {

					// Example: row 0 is default (temp 0) and the user checks row 2. Unchecking box
					// 0 runs row 0's listener (temp -1, sp_checked false), then this one sets temp
					// 2, sp_checked true and sp_position 2.
					if (isChecked) {
						if (temp != -1) {
							CheckBox tempButton = (CheckBox) findViewById(temp);
							if (tempButton != null) {
								// Unchecking the old box fires its own listener, which resets temp
								// and the preferences before this branch continues.
								tempButton.setChecked(false);
								saveBooleanToSp("SpName", "sp_checked",false);
								saveIntToSp("SpName", "sp_position", position);
								tempButton.setText("设为默认");

								notifyDataSetChanged();

								if (!TextUtils.isEmpty(prizeType) && prizeType.equals("1") && !TextUtils.isEmpty(log_id)) {//设置快递地址
									load_set_prize_address(log_id, uid, addrDataBean.aid, addrDataBean.name,addrDataBean.main_phone,addrDataBean.province_text, addrDataBean.city_text,addrDataBean.district_text,addrDataBean.address);//当设置默认地址时，重新设置快递领奖地址为新设置的默认地址
								}

							}
						}
						// The checkbox id equals its row position, so temp now names this row.
						temp = arg0.getId();
						if (isChecked) {
							saveBooleanToSp("SpName", "sp_checked", true);
							holder1.cbCheck.setText("默认地址");
							saveIntToSp("SpName", "sp_position", position);

							if (!TextUtils.isEmpty(prizeType) && prizeType.equals("1")) {//设置快递地址
								load_set_prize_address(log_id, uid, addrDataBean.aid, addrDataBean.name,addrDataBean.main_phone, addrDataBean.province_text, addrDataBean.city_text,addrDataBean.district_text,addrDataBean.address);//当设置默认地址时，重新设置快递领奖地址为新设置的默认地址
							}

						} else {
							holder1.cbCheck.setChecked(false);

						}
					}else {
						// Unchecking clears the default in memory and in preferences, but
						// sp_position still records this row.
						temp = -1;
						saveBooleanToSp("SpName", "sp_checked", false);
						saveIntToSp("SpName", "sp_position", position);
						holder1.cbCheck.setText("设为默认");
					}
				}
			});

			// The in-memory default wins. Otherwise, outside prize mode only, the persisted choice
			// is restored.
			if (temp == position) {
				holder.cbCheck.setChecked(true);
				holder.cbCheck.setText("默认地址");
				saveBooleanToSp("SpName", "sp_checked", true);
				saveIntToSp("SpName", "sp_position", position);
				notifyDataSetChanged();

			} else if (TextUtils.isEmpty(prizeType)||!prizeType.equals("1")){
				// When sp_checked is true, only the row matching sp_position is checked here;
				// other rows are left as bound.
				boolean state_checked = getBooleanFromSP("SpName", "sp_checked");
				if (state_checked) {
					// 获取多选框的位置
					int position1 = getIntFromSP("SpName", "sp_position");
					if (position1 == position) {
						holder.cbCheck.setChecked(true);
					}
				} else {
					holder.cbCheck.setChecked(false);
				}
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static default keeps a later opening of this screen from treating an old
		// position as already chosen.
		temp = -1;
	}
}
