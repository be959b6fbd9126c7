/*
 * Form screen for saving a shipping address, either as an ordinary user address or as a prize
 * delivery address. initWidget reads the intent extras and picks the button label, and initData
 * fills the fields from an AddressBean.AddrDataBean when one is passed in. Tapping the area row
 * opens AdressActivity with request code 101; its result sets the region names and ids. Save
 * checks the fields, fills a missing region from the passed bean, then calls set_prize_address
 * (code 2) or set_user_address (code 1). handleMessage closes the screen when the server reports
 * success. Every request is signed by SHA-1 over the AES-encrypted query string with whitespace
 * removed and trimmed.
 */
package com.solroria.app.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.vip.VipRangeBean;

import java.util.ArrayList;
import java.util.List;

public class AddedAddrActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "AddedAddrActivity";
	private TextView tvLeft, tvTitle;
	private String title;
	private EditText etName, etPhone, etDetailAddr;
	private TextView tvArea;
	private LinearLayout llAddr;
	private Button btnSave;
	private String leftTxt;
	private Context context;
	private String uid;
	/**
	 * Non-null when an existing address is being edited; it supplies aid and the fallback region
	 * used on save.
	 */
	private AddressBean.AddrDataBean addrDataBean;
	/**
	 * Stays empty for a new address unless a bean provides one.
	 */
	String aid ="";
	/**
	 * Nothing in this class assigns it again, so every user-address save sends is_default=0.
	 */
	String is_default="0";
	private String log_id;
	/**
	 * A non-empty value routes save to the prize endpoint; the value "1" also changes the button
	 * label.
	 */
	private String prizeType;
	private String prizeAdd;
	/**
	 * The three region names come from the area picker or from the edited bean and are sent as
	 * text in prize requests.
	 */
	private String areaname;
	private String cityname;
	private String pname;
	private VipLevelAdapter vipLevelAdapter;
	private List<DressBean.dressbean> datas = new ArrayList<DressBean.dressbean>();
	private TextView tvRight;
	/**
	 * The three region ids are sent in user-address requests; an empty pid means no area has been
	 * picked on this screen.
	 */
	private String pid;
	private String cid;
	private String areaId = "";
	@Override
	protected int getContentViewID() {
		return R.layout.add_addr;
	}

	@Override
	protected void initWidget() {
		context = this;
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);

		title = getIntent().getStringExtra("title");
		tvTitle = (TextView) findViewById(R.id.all_title);

		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		tvArea = (TextView) findViewById(R.id.tvArea);
		etDetailAddr = (EditText) findViewById(R.id.etDetailAddr);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		llAddr = (LinearLayout) findViewById(R.id.llAddr);
		llAddr.setOnClickListener(this);
		
		log_id = getIntent().getStringExtra("log_id");
		prizeType = getIntent().getStringExtra("prizeType");
		// The extra key is spelled "peizeAdd", so callers must use exactly that key.
		prizeAdd = getIntent().getStringExtra("peizeAdd");
		
		// A null, empty or any value other than "1" all fall through to the plain save label.
		if(!TextUtils.isEmpty(prizeType)){
			if(prizeType.equals("1")){
				btnSave.setText("设为奖品收货地址");
			}else{
				btnSave.setText("保存");
			}
		}else{
			btnSave.setText("保存");
		}
		
	}

	@Override
	protected void initData() {
		uid  = getStringFromSP("SpName", "SpUid");
		addrDataBean = (AddressBean.AddrDataBean) getIntent().getSerializableExtra("addressBean");
		
		if(addrDataBean!=null){
			aid = addrDataBean.aid;
			etName.setText(addrDataBean.name);
			etPhone.setText(addrDataBean.main_phone);
			// String concatenation turns any null region text into the word "null" in the area
			// field.
			tvArea.setText(addrDataBean.province_text + addrDataBean.city_text
					+ addrDataBean.district_text);
			etDetailAddr.setText(addrDataBean.address);
		}
		leftTxt = getIntent().getStringExtra("left_title_string");
		tvLeft.setText("返回");
		
		tvTitle.setText(title);
	}

	
	public void load_set_user_address(String aid, String uid, String name, String main_phone, String province,
									  String city, String district, String address, String is_default){
		// The sign covers the values in exactly this order, so the order of fields in param and
		// the values put into mMap must stay in step.
		String param = "aid="+ aid +"&uid="+ uid +"&name="+ name +"&main_phone="+ main_phone +"&province="+ province +"&city="+ city +"&district="+ district +"&address="+ address +"&is_default="+ is_default;
		AES aes= new AES();
		// For example, a name containing a space is sent unchanged in the map, while replaceBlank
		// strips whitespace only from the encrypted text before hashing.
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag",sign);
		mMap.clear();
		mMap.put("aid",aid);
		mMap.put("uid",uid);
		mMap.put("name",name);
		mMap.put("main_phone",main_phone);
		mMap.put("province",province);
		mMap.put("city",city);
		mMap.put("district",district);
		mMap.put("address",address);
		mMap.put("is_default",is_default);
		mMap.put("sign",sign);
		// The dialog is dismissed in handleMessage when code 1 arrives.
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.shopserver.example/api/app/set_user_address", mMap,1);
	}
	/**
	 * Prize variant: it sends region names instead of ids, and an address_id that may be empty for
	 * a new address; replies arrive as code 2.
	 */
	public void load_set_prize_address(String log_id, String uid, String address_id, String name, String main_phone,
									   String p_text, String c_text, String d_text, String address){
		String param = "log_id="+ log_id +"&uid="+ uid +"&address_id="+ address_id +"&name="+ name +"&main_phone="+ main_phone +"&p_text="+ p_text +"&c_text="+ c_text +"&d_text="+ d_text +"&address="+ address;
		AES aes= new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag",sign);
		mMap.clear();
		mMap.put("log_id",log_id);
		mMap.put("uid",uid);
		mMap.put("address_id",address_id);
		mMap.put("name",name);
		mMap.put("main_phone",main_phone);
		mMap.put("p_text",p_text);
		mMap.put("c_text",c_text);
		mMap.put("d_text",d_text);
		mMap.put("address",address);
		mMap.put("sign",sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.shopserver.example/api/app/set_prize_address", mMap,2);
	}
	
	/**
	 * Requests the top-level areas (parent 0, level 1) as code 3, without showing a progress
	 * dialog.
	 */
	protected void loaddressone() {
		String param = "pid=0&level=1";
		AES aes = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag",sign);
		mMap.clear();
		mMap.put("pid", String.valueOf(0));
		mMap.put("level", String.valueOf(1));
		mMap.put("sign",sign);
		new AnalyzeJson(handler, "https://www.shopserver.example/api/app/get_mall_area", mMap,3);
	}
	
	/**
	 * Requests the level-2 children of parentId as code 4.
	 */
	public void loaddresstwo(String parentId){
		String param = "pid="+ parentId +"&level=2";
		AES aes= new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag",sign);
		mMap.clear();
		mMap.put("pid",parentId);
		mMap.put("level", String.valueOf(2));
		mMap.put("sign",sign);
		new AnalyzeJson(handler, "https://www.shopserver.example/api/app/get_mall_area", mMap,4);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// The screen closes only when ok() holds, but the server's info text is shown in both
			// cases.
			CommonBean commonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
			if(commonBean.ok()){
				finish();
			}
			Toast.makeText(this, commonBean.info, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			CommonBean commonBean2 = gson.fromJson(msg.obj.toString(), CommonBean.class);
			if(commonBean2.ok()){
				finish();
			}
			showShortToast(commonBean2.info);
			break;
			
			case 3:
				// Codes 3 and 4 replace datas only when status is "1"; otherwise the previous list
				// is kept.
				DressBean Bean = gson.fromJson(msg.obj.toString(), DressBean.class);
				if (Bean.status.equals("1")) {
				
					try {
						datas = Bean.data;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				DressBean Bean2 = gson.fromJson(msg.obj.toString(), DressBean.class);
				if (Bean2.status.equals("1")) {
					
					try {
						datas = Bean2.data;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.llAddr:
			Intent intent = new Intent(this,AdressActivity.class);
			intent.putExtra("left_title_string","返回");
			startActivityForResult(intent, 101);
			break;
		case R.id.btnSave:
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			String address = etDetailAddr.getText().toString().trim();
			// The checks run in order, and the first failure shows its message and abandons the
			// save.
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if( !StringUtils.isMobileNum(phone)){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Fallback for editing without a new area pick. The names must be copied before the
			// ids, because the next block sets pid and would make this condition false if it ran
			// first.
			if(TextUtils.isEmpty(pid)&&addrDataBean!=null){
				pname = addrDataBean.province_text;
				cityname = addrDataBean.city_text;
				areaname = addrDataBean.district_text;
			}
			
			if(TextUtils.isEmpty(pid)&&addrDataBean!=null){
				pid = addrDataBean.province;
				cid = addrDataBean.city;
				areaId = addrDataBean.district;
			}
			
			// Prize address without prizeAdd sends the current aid. With both extras present it
			// sends the passed bean's aid, which requires a bean to have been passed. Without
			// prizeType the ordinary address is saved using the region ids.
			if(!TextUtils.isEmpty(prizeType)&&TextUtils.isEmpty(prizeAdd)){
				load_set_prize_address(log_id, uid, aid, name,phone, pname,cityname, areaname, address);
				 return;
			}else if(!TextUtils.isEmpty(prizeType)&&!TextUtils.isEmpty(prizeAdd)){//奖品
				load_set_prize_address(log_id, uid, addrDataBean.aid, name,phone, pname,cityname, areaname, address);
				 return;
			}else{
				 load_set_user_address(aid, uid, name,phone, pid,cid, areaId, address,is_default);
				 return;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only RESULT_OK results are handled, and super.onActivityResult is called only for them.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {  
                case 101://城市 
                	// The picker returns names and ids under these keys, with the district id
                	// under "areaid". A non-empty pid then stops the bean fallback on save.
                	Bundle bundles = data.getExtras();  
                	cityname = bundles.getString("cityname");
                	Log.i("cardBing", "城市" + cityname);                	
					pid = bundles.getString("pid");
					cid = bundles.getString("cid");
					pname = bundles.getString("pname");
					areaname = bundles.getString("areaname");
					areaId = bundles.getString("areaid");
					tvArea.setText(pname+cityname+areaname);
                    break;  
            }  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    } 
	
	
	
	/**
	 * Adapter that shows each VipRangeData's level and growth range in a vip_level_item row.
	 */
	public class VipLevelAdapter extends BaseAdapter {

		private Context context;
		private List<VipRangeBean.VipRangeData> vipRangeDatas;
		
		public VipLevelAdapter (Context context,List<VipRangeBean.VipRangeData> vipRangeDatas){
			this.context = context;
			this.vipRangeDatas = vipRangeDatas;
		}
		
		@Override
		public int getCount() {
			return vipRangeDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return vipRangeDatas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply its position.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			VipRangeBean.VipRangeData vipRangeData = vipRangeDatas.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; its ViewHolder is kept in
			// the tag so reused rows skip the findViewById calls.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.vip_level_item, null);
				holder = new ViewHolder();
				holder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
				holder.tvRange = (TextView) convertView.findViewById(R.id.tvRange);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvLevel.setText(vipRangeData.level);
			holder.tvRange.setText(vipRangeData.growth_range);
			return convertView;
		}
		
		class ViewHolder{
			TextView tvLevel;
			TextView tvRange;
		}
		
	}
	
}
