/*
 * Lets the user pick a mailing address in three steps (province, then city, then district) from a
 * single list that shows one level at a time. Each level is fetched with a signed request to the
 * mall area endpoint, and handleMessage turns the reply into the matching adapter. The shared
 * `type` field decides which adapter a tap is read from; the radio tabs set it, and so does each
 * adapter's getView. Every choice is written to the "SpName" preferences. After a district is
 * tapped, the six stored names and ids are returned to the caller.
 */
package com.solroria.app.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.DressBean.dressbean;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮寄地址三级联动
 */
public class AdressActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private String TAG = "AdressActivity";
	private Context context;
	private TextView tvLeft, tvRight, tvTitle;
	private RadioButton rbProvince, rbCity, rbArea;
	private ListView provice_lists;
	private String title;
	private String position;
	/**
	 * Level shown in the list: 1 province, 2 city, 3 district. onItemClick uses it to choose both
	 * the adapter to read and the next request.
	 */
	private int type = 1;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private AreaAdapter areaAdapter;
	private String leftTxt;
	/**
	 * Latest successful reply for each level. Adapters wrap these same list objects, so switching
	 * tabs redraws the last fetched data without a new request.
	 */
	private List<dressbean> datas = new ArrayList<dressbean>();
	private List<dressbean> citydatas = new ArrayList<dressbean>();
	private List<dressbean> areadatas = new ArrayList<dressbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr);
		context = this;
		initView();
		// Starts the chain with the top level. Later levels are only requested from onItemClick.
		loaddressone();
	}

	@Override
	protected int getContentViewID() {
		return 0;
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void initData() {
	}

	private void initView() {

		leftTxt = getIntent().getStringExtra("left_title_string");
		rbProvince = (RadioButton) findViewById(R.id.rbProvince);
		rbCity = (RadioButton) findViewById(R.id.rbCity);
		rbArea = (RadioButton) findViewById(R.id.rbArea);
		rbProvince.setOnCheckedChangeListener(this);
		rbCity.setOnCheckedChangeListener(this);
		rbArea.setOnCheckedChangeListener(this);
		provice_lists = (ListView) findViewById(R.id.provice_lists);
		provice_lists.setOnItemClickListener(this);
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("城市选择");
		tvLeft.setText(leftTxt);
	}

	/**
	 * Requests top-level areas (parent id 0, level 1). The reply arrives in handleMessage with
	 * code 3.
	 */
	protected void loaddressone() {
		String param = "pid=" + 0 + "&level=" + 1;
		AES aes = new AES();
		// The signature is SHA-1 over the AES-encrypted query string after blanks are removed and
		// it is trimmed. For example, the string hashed here starts from "pid=0&level=1", so the
		// pid and level parameters sent must match it.
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag", sign);
		// mMap is shared with the other two loaders, so it is cleared first to keep an earlier pid
		// or level out of this request.
		mMap.clear();
		mMap.put("pid", String.valueOf(0));
		mMap.put("level", String.valueOf(1));
		mMap.put("sign", sign);
		new AnalyzeJson(handler, "https://www.mall-api.example/api/app/get_mall_area", mMap, 3);
	}

	/**
	 * 通过省份获取所对应的城市
	 */
	public void loaddresstwo(String id) {
		// For example, if the tapped province has aid "5", this becomes "pid=5&level=2", and the
		// same "5" is sent as the pid parameter below.
		String param = "pid=" + id + "&level=" + 2;
		AES aes = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("pid", id);
		mMap.put("level", String.valueOf(2));
		mMap.put("sign", sign);
		// Code 4 routes this reply to the city branch of handleMessage.
		new AnalyzeJson(handler, "https://www.mall-api.example/api/app/get_mall_area", mMap, 4);
	}

	/**
	 * 通过城市获取所对应的区县
	 */
	public void loaddressThree(String id) {
		String param = "pid=" + id + "&level=" + 3;
		AES aes = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("pid", id);
		mMap.put("level", String.valueOf(3));
		mMap.put("sign", sign);
		// Code 5 routes this reply to the district branch of handleMessage.
		new AnalyzeJson(handler, "https://www.mall-api.example/api/app/get_mall_area", mMap, 5);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, before the code is checked.
		dismissProgressDialog();

		// Codes 3, 4 and 5 match the values passed to AnalyzeJson by loaddressone, loaddresstwo
		// and loaddressThree.
		switch (msg.what) {
		case 3:
			DressBean bean = (DressBean) gson.fromJson(msg.obj.toString(),
					DressBean.class);
			// The list is replaced only when status is "1". With any other status, the list and
			// adapter that were shown stay in place.
			if (bean.status.equals("1")) {
				try {
					datas = bean.data;
					provinceAdapter = new ProvinceAdapter(context, datas);
					provice_lists.setAdapter(provinceAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:
			DressBean bean2 = (DressBean) gson.fromJson(msg.obj.toString(),
					DressBean.class);
			if (bean2.status.equals("1")) {
				try {
					// The new city list replaces the old one in the field, so the City tab shows
					// it from now on.
					citydatas = bean2.data;
					cityAdapter = new CityAdapter(context, citydatas);
					provice_lists.setAdapter(cityAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case 5:
			DressBean bean5 = (DressBean) gson.fromJson(msg.obj.toString(),
					DressBean.class);
			if (bean5.status.equals("1")) {
				try {
					areadatas = bean5.data;
					areaAdapter = new AreaAdapter(context, areadatas);
					provice_lists.setAdapter(areaAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
		// The message is also passed to the base class once it has been handled here.
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
		// Checking one radio button unchecks another, which fires this listener with false. Only
		// the newly checked tab is acted on.
		if (ischecked) {
			switch (buttonView.getId()) {
			case R.id.rbProvince:
				rbCity.setBackgroundResource(R.drawable.check_city_bar_selector);
				rbArea.setBackgroundResource(R.drawable.check_city_bar_selector);
				type = 1;
				// Rebuilds the adapter from the stored list and does not fetch again. Before the
				// first province reply arrives, the list is empty.
				provinceAdapter = new ProvinceAdapter(context, datas);
				provice_lists.setAdapter(provinceAdapter);
				break;
			case R.id.rbCity:
				rbArea.setBackgroundResource(R.drawable.check_city_bar_selector);
				rbProvince
						.setBackgroundResource(R.drawable.check_city_bar_selector);
				type = 2;
				cityAdapter = new CityAdapter(context, citydatas);
				provice_lists.setAdapter(cityAdapter);
				break;
			case R.id.rbArea:
				type = 3;
				areaAdapter = new AreaAdapter(context, areadatas);
				provice_lists.setAdapter(areaAdapter);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {

		// These checks are separate ifs, not else-ifs. This is harmless because `type` only
		// changes when getView runs, not inside this method.
		if (type == 1) {
			rbCity.setBackgroundColor(Color.parseColor("#b5b5b6"));
			// `position` indexes the adapter's backing list, so it must be the adapter that is
			// currently shown.
			dressbean addr = (dressbean) provinceAdapter.getItem(position);
			loaddresstwo(addr.aid);
			// The name and id are stored when tapped, before the city reply arrives. A later tap
			// at the same level overwrites them.
			saveStringToSp("SpName", "sp_province", addr.name);
			saveStringToSp("SpName", "sp_pid", addr.aid);
		}
		if (type == 2) {
			rbArea.setBackgroundColor(Color.parseColor("#b5b5b6"));
			dressbean addr = (dressbean) cityAdapter.getItem(position);
			loaddressThree(addr.aid);
			saveStringToSp("SpName", "sp_city", addr.name);
			saveStringToSp("SpName", "sp_cid", addr.aid);
		}
		if (type == 3) {
			dressbean addr = (dressbean) areaAdapter.getItem(position);
			saveStringToSp("SpName", "sp_area", addr.name);
			saveStringToSp("SpName", "sp_aid", addr.aid);
			// These concatenations are only logged. The result below reads each value from
			// preferences again, one by one.
			String cityname = getStringFromSP("SpName", "sp_province")
					+ getStringFromSP("SpName", "sp_city")
					+ getStringFromSP("SpName", "sp_area");
			String id = getStringFromSP("SpName", "sp_pid")
					+ getStringFromSP("SpName", "sp_cid")
					+ getStringFromSP("SpName", "sp_aid");
			Log.i(TAG, "type = 3 为空的时候：" + cityname + "sdsds" + id);
			String sp_province_name = getStringFromSP("SpName", "sp_province");
			String sp_city_name = getStringFromSP("SpName", "sp_city");
			String sp_area_name = getStringFromSP("SpName", "sp_area");
			String sp_province_id = getStringFromSP("SpName", "sp_pid");
			String sp_city_id = getStringFromSP("SpName", "sp_cid");
			String sp_area_id = getStringFromSP("SpName", "sp_aid");

			// The caller gets the names and ids of all three levels. The province and city values
			// come from earlier taps that were stored in preferences.
			setResult(Activity.RESULT_OK, new Intent()
					.putExtra("cityname", sp_city_name)
					.putExtra("cid", sp_city_id)
					.putExtra("pname", sp_province_name)
					.putExtra("pid", sp_province_id)
					.putExtra("areaname", sp_area_name)
					.putExtra("areaid", sp_area_id));
			// Closes the picker right after the result is set, so only a district tap ends the
			// flow.
			finish();
		}

	}

	/**
	 * Shows province names. It holds the activity's list by reference, not a copy.
	 */
	private class ProvinceAdapter extends BaseAdapter {
		private Context context;
		private List<dressbean> provinceBeans;

		public ProvinceAdapter(Context context,
				List<dressbean> provinceBeans) {
			this.context = context;
			this.provinceBeans = provinceBeans;
		}

		@Override
		public int getCount() {
			return provinceBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Empties the shared backing list itself, then refreshes through the activity's
		 * provinceAdapter field.
		 */
		public void clear() {
			provinceBeans.clear();
			provinceAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			dressbean provinceBean = provinceBeans.get(position);
			// Drawing rows sets the activity-wide level. Whichever adapter last rendered decides
			// how onItemClick reads a tap.
			type = 1;
			ViewHolder viewHolder = null;
			// Inflates a row layout only when there is no view to reuse. A reused view's holder is
			// taken from its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_and_city_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.city_list_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(provinceBean.name);
			return convertView;
		}

		class ViewHolder {
			private TextView tvName;
		}
	}

	/**
	 * Shows city names in the same row layout. It also shows an arrow on rows that have an id.
	 */
	private class CityAdapter extends BaseAdapter {
		private Context context;
		private List<dressbean> provinceBeans;

		public CityAdapter(Context context,
				List<dressbean> provinceBeans) {
			this.context = context;
			this.provinceBeans = provinceBeans;
		}

		@Override
		public int getCount() {
			return provinceBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			provinceBeans.clear();
			cityAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			dressbean provinceBean = provinceBeans.get(position);
			// Rendering city rows switches the level to 2, whatever the tabs say.
			type = 2;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_and_city_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.city_list_item_text);
				viewHolder.arr_img = (ImageView) convertView
						.findViewById(R.id.arr_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(provinceBean.name);
			// A row without an aid has its arrow hidden. The else branch is needed because
			// recycled rows keep the visibility set for their previous item.
			if (TextUtils.isEmpty(provinceBean.aid)) {
				viewHolder.arr_img.setVisibility(View.GONE);
			} else {
				viewHolder.arr_img.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tvName;
			private ImageView arr_img;
		}
	}

	/**
	 * Shows districts. A tap at this level ends the picker instead of loading another level.
	 */
	private class AreaAdapter extends BaseAdapter {
		private Context context;
		private List<dressbean> areaBeans;

		public AreaAdapter(Context context,
				List<dressbean> areaBeans) {
			this.context = context;
			this.areaBeans = areaBeans;
		}

		@Override
		public int getCount() {
			return areaBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return areaBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			areaBeans.clear();
			// Refreshes through the activity's areaAdapter field, which shares this backing list.
			areaAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			dressbean provinceBean = areaBeans.get(position);
			// Rendering district rows sets level 3, so the next tap produces the final result.
			type = 3;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_and_city_item, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.city_list_item_text);
				viewHolder.arr_img = (ImageView) convertView
						.findViewById(R.id.arr_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(provinceBean.name);
			if (TextUtils.isEmpty(provinceBean.aid)) {
				viewHolder.arr_img.setVisibility(View.GONE);
			} else {
				viewHolder.arr_img.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tvName;
			private ImageView arr_img;
		}
	}

}
