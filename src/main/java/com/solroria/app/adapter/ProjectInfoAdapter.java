/*
 * Binds HomePageInfo records to project card rows, reusing rows through a ViewHolder in the tag.
 * Each bind sets the name, an image picked by borrow type, an activity image loaded by Loader when
 * is_active is "1", the rate split into a base and an extra part, the amount, the period, the
 * button label and its background, and a progress value. The caller's list is held by reference,
 * and add and clear change it in place and then notify the view.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.util.Loader;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.RoundProgressBar;

import java.util.List;

public class ProjectInfoAdapter extends BaseAdapter {
	private Context context;
	private List<HomePageInfo> list;

	public ProjectInfoAdapter(Context context, List<HomePageInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void add(List<HomePageInfo> mData) {
		list.addAll(mData);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HomePageInfo homePageInfo = list.get(position);

		// Child views are looked up only when a row is first inflated. After that the holder comes
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_info_item, null);
			holder = new ViewHolder();
			holder.tvProjectName = (TextView) convertView
					.findViewById(R.id.project_name);
			holder.ivProjectImage = (ImageView) convertView
					.findViewById(R.id.project_img);
			holder.ivHot = (ImageView) convertView.findViewById(R.id.hot);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.project_status);
			holder.tvLoan = (TextView) convertView
					.findViewById(R.id.project_loan);
			holder.tvPeriod = (TextView) convertView
					.findViewById(R.id.project_period);
			holder.tvProcess = (RoundProgressBar) convertView
					.findViewById(R.id.project_process);
			holder.tvRate = (TextView) convertView.findViewById(R.id.project_rate);
			holder.tvals_rate = (TextView) convertView.findViewById(R.id.tvals_rate);
			holder.ivActivity = (ImageView) convertView.findViewById(R.id.ivActivity);
			holder.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new LayoutParams is built on every bind and given to llTop, so the margin set below
		// never carries over from the row's previous record.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		// is_active "1" changes ivActivity's visibility, loads or clears its image and gives llTop
		// an 18 pixel top margin. Any other value sets another visibility and a zero margin.
		if (homePageInfo.is_active.equals("1")) {
			holder.ivActivity.setVisibility(0);
			// If activity_img is empty, the image view is cleared so a recycled row shows no
			// image.
			if (!TextUtils.isEmpty(homePageInfo.activity_img)) {
				// The activity_img path is appended to a fixed base URL and passed to Loader
				// together with the target view.
				Loader.getInstance().init("https://www.lending-site.example/"+homePageInfo.activity_img,
						holder.ivActivity, null);
				
			} else {
				holder.ivActivity.setImageDrawable(null);
			}
			lp.setMargins(0, 18, 0, 0);
			 holder.llTop.setLayoutParams(lp);
		} else {
			holder.ivActivity.setVisibility(8);
			lp.setMargins(0, 0, 0, 0);
			 holder.llTop.setLayoutParams(lp);
		}
		
		holder.tvProjectName.setText(homePageInfo.getBorrow_name());

		// The main rate is the total minus the extra part. For example, interest_rate "10" and
		// als_rate "2" give 8.0, formatted by StringUtils.decimal. The extra part then shows
		// separately as "+2.0%".
		double interest_rate=Double.parseDouble(homePageInfo.getInterest_rate());
		double als_rate=Double.parseDouble(homePageInfo.getAls_rate());
	    double rates=interest_rate-als_rate;
	    String rate =StringUtils.decimal(rates);
	    holder.tvRate.setText(rate + "%");
	    // A zero extra rate takes the extra label out of the layout. Otherwise the label is made
	    // visible again, which a reused row needs after it was hidden.
	    if (als_rate == 0) {
	    	holder.tvals_rate.setVisibility(View.GONE);
		}else {
			holder.tvals_rate.setVisibility(View.VISIBLE);
			holder.tvals_rate.setText("+"+als_rate+"%");
		}

		// money is parsed as a double and formatted by StringUtils.ConvertMoney.
		holder.tvLoan.setText(StringUtils.ConvertMoney(Double
				.parseDouble(homePageInfo.getMoney())));
		// The duration and its unit are joined with no space between them.
		holder.tvPeriod.setText(homePageInfo.getDuration()
				+ homePageInfo.getDuration_unit());
		holder.ivHot.setImageResource(R.drawable.hot);
		holder.tvStatus.setText(homePageInfo.getBtn_name());

		// Borrow types "1" to "5" each pick their own project image; any other type sets no image
		// here.
		if (homePageInfo.getBorrow_type().equals("1")) {
			holder.ivProjectImage
					.setImageResource(R.drawable.project_img2);
		}
		if (homePageInfo.getBorrow_type().equals("2")) {
			holder.ivProjectImage
					.setImageResource(R.drawable.project_img1);
		}
		if (homePageInfo.getBorrow_type().equals("3")) {
			holder.ivProjectImage
					.setImageResource(R.drawable.project_img3);
		}
		if (homePageInfo.getBorrow_type().equals("4")) {
			holder.ivProjectImage
					.setImageResource(R.drawable.project_img4);
		}
		if (homePageInfo.getBorrow_type().equals("5")) {
			holder.ivProjectImage
					.setImageResource(R.drawable.project_img5);
		}

		// Button status "1", "2" or "3" picks the background of the status text. An empty or null
		// status, or any other value, sets no background here.
		String btnstatus = homePageInfo.getBtn_status();

		if (!TextUtils.isEmpty(btnstatus)) {
			if (btnstatus.equals("1")) {
				holder.tvStatus.setBackgroundResource(R.drawable.unstart);
			}
			if (btnstatus.equals("2")) {
				holder.tvStatus.setBackgroundResource(R.drawable.starting);
			}
			if (btnstatus.equals("3")) {
				holder.tvStatus.setBackgroundResource(R.drawable.finished);
			}
		}

		// A null progress sets 0. Otherwise the text is parsed as an int, so it must be a whole
		// number such as "45" and not "45.5".
		if (homePageInfo.getProgress() != null) {
			holder.tvProcess
					.setProgress(Integer.parseInt(homePageInfo.getProgress()));
		}else {
			holder.tvProcess.setProgress(0);
		}
		return convertView;

	}

	class ViewHolder {
		TextView tvProjectName, tvStatus, tvLoan, tvPeriod, tvRate,tvals_rate;
		ImageView ivProjectImage, ivHot, ivActivity;
		RoundProgressBar tvProcess;
		LinearLayout llTop;

	}
}
