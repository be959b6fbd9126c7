/*
 * Shows the repayment plan of one investment as a single horizontal row of cards, with a grand
 * total. The Repay list comes from the MyApplication instance in getContentViewID, before any
 * widget is bound, so it must already be stored there and must not be null when the screen opens.
 * initWidget then sizes the GridView so each item gets its own column and gives the same list to
 * RepayAdapter for the cards. It also sums capital plus interest minus fee over all items for the
 * total text. The back text only finishes the activity.
 */
package com.solroria.app.account;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.Repay;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;

import java.util.List;

/**
 * 回款计划
 * 
 */

public class BackMoneyActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridview;
	private RepayAdapter gaAdapter;
	private TextView all_title;
	private List<Repay> repays;
	private TextView total_addmoney;
	private Repay repay;
	private double totalMoney;
	private int size;
	private double dtotal_repay;
	private MyApplication application;
	private Context context;
	private String param;
	private String sign;
	private ListView backplan_listview;
	private TextView tvback;

	@Override
	protected int getContentViewID() {
		context = this;
		application = (MyApplication) getApplicationContext();
		repays = application.getRepay();
		return R.layout.backmoney;
	}

	@Override
	protected void initWidget() {
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("回款计划");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("投资记录");
		tvback.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.grid);
		total_addmoney = (TextView) findViewById(R.id.total_addmoney);
		setGridView();
	}

	private void setGridView() {
		int size = repays.size();
		int length = 120;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width is one 120 dp column plus 4 dp per item, converted to pixels. For example, 3 items
		// at density 2.0 give 3 * 124 * 2 = 744 px, and each column is 120 * 2 = 240 px.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		gridview.setLayoutParams(params); // 设置GridView的宽度
		gridview.setColumnWidth(itemWidth); // 设置每一列的宽度
		gridview.setHorizontalSpacing(5); // 设置列间宽度
		gridview.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps every card on a single row. With an empty list, zero columns
		// are set and the block below is skipped, so no adapter is attached and the total text
		// keeps its layout value.
		gridview.setNumColumns(size); // 设置列数量=列表集合数
		if (repays.size() > 0) {
			gaAdapter = new RepayAdapter(repays, context);
			gridview.setAdapter(gaAdapter);
			gridview.setOverScrollMode(GridView.OVER_SCROLL_NEVER);// 取消gridview的阴影的代码
			// Each item's net amount (capital + interest - fee) is written as text followed by a
			// comma, then split and parsed back. For example, 1000 + 50 - 5 becomes "1045.0,";
			// split drops the trailing empty piece, so only numbers are parsed and the result
			// equals adding the doubles directly.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < repays.size(); i++)
				sb.append(repays.get(i).capital + repays.get(i).interest
						- repays.get(i).fee + ",");
			double total_money = 0;
			String[] split = sb.toString().split(",");
			for (int i = 0; i < split.length; i++) {
				total_money += Double.parseDouble(split[i]); // 总回款计划
			}
			total_addmoney.setText(StringUtils.decimal(total_money) + "元");
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			this.finish();
			break;
		default:
			break;
		}
	}

	public class RepayAdapter extends BaseAdapter {
		private Repay repay;
		private double totalMoney;
		private double dtotal_repay;
		/**
		 * The initializer reads the application's list first; the constructor body then replaces
		 * it with the list passed in.
		 */
		private List<Repay> repaybean = application.getRepay();
		private Context context;

		public RepayAdapter(List<Repay> repaybean, Context context) {
			this.repaybean = repaybean;
			this.context = context;
		}

		@Override
		public int getCount() {
			return repaybean.size();
		}

		@Override
		public Object getItem(int position) {
			return repaybean.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			// The item id is simply the position.
			return itemid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			// repay and dtotal_repay are adapter fields reused by each getView call, so they only
			// hold the values of the row bound last.
			repay = repaybean.get(position);
			Log.e("", repay + "");
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.repay_item, null);
				vh = new ViewHolder();
				vh.deadline = (TextView) convertView.findViewById(R.id.deadline);
				vh.status = (TextView) convertView.findViewById(R.id.status);
				vh.interest = (TextView) convertView.findViewById(R.id.interest);
				vh.capital = (TextView) convertView.findViewById(R.id.capital);
				vh.fee = (TextView) convertView.findViewById(R.id.fee);
				vh.total_repay = (TextView) convertView
						.findViewById(R.id.total_repay);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Status "0" reads as not fully funded, "1" as awaiting repayment with its own colour,
			// and any other value as repaid with another colour. Status must not be null.
			String status = repay.status;
			if (status.equals("0")) {
				vh.status.setText("未满标");
			} else if (status.equals("1")) {
				vh.status.setText("待还款");
				vh.status.setTextColor(Color.parseColor("#ff6666"));
			} else {
				vh.status.setText("已还款");
				vh.status.setTextColor(Color.parseColor("#07C45E"));
			}
			vh.interest.setText(StringUtils.decimal(repay.interest));
			vh.capital.setText(StringUtils.decimal(repay.capital));
			vh.fee.setText(StringUtils.decimal(repay.fee));
			dtotal_repay = repay.capital + repay.interest - repay.fee;
			vh.total_repay.setText(StringUtils.decimal(dtotal_repay));
			String time = repay.deadline;
			// The deadline must be a numeric string, or Long.parseLong throws
			// NumberFormatException. The parsed number is then formatted by TimeUtil for display.
			long long1 = Long.parseLong(time);
			String date = TimeUtil.MytoLocalTimeString(long1);
			vh.deadline.setText(date);
			return convertView;
		}

		class ViewHolder {
			TextView deadline;
			TextView status;
			TextView interest;
			TextView capital;
			TextView fee;
			TextView total_repay;
		}

	}

}
