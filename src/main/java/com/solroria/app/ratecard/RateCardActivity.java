/*
 * Shows the user's rate-ticket summary: counts of usable, used and expired tickets, the
 * accumulated growth rate as text and as a progress bar, and a list of tickets. initData loads a
 * font and calls load_rate, which signs a request and starts AnalyzeJson. handleMessage parses the
 * reply into HinkeCardBean and fills the views and the inner TicketAdapter. Clicks go back, open
 * the rules screen RateStateAcitivity, or open IncreaseInterestDetailActivity for the paged
 * history.
 */
package com.solroria.app.ratecard;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class RateCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancel, alltitel, usable, used, overdue,growth_rate,rate_font1;
	private RelativeLayout rlrate;
	private ListViewInScrollView listview_rate;
    private Typeface face,fontrate ;
  	private TicketAdapter tadapter ;
  	private String uid ;
  	private ImageView rate_image;
    private List<HinkeCardBean.HinkeCardData.TicketListBean> lists = new ArrayList<>() ;
    private ProgressBar pr_rate;
    @Override
	protected int getContentViewID() {
		return R.layout.rate_card;
	}

	@Override
	protected void initWidget() {
		alltitel = (TextView) findViewById(R.id.all_title);
		alltitel.setText("我的加息卡");
		cancel = (TextView) findViewById(R.id.tvback);
		cancel.setText("返回");
        cancel.setOnClickListener(this);
		rlrate=(RelativeLayout)findViewById(R.id.rlrate) ;
		rlrate.setOnClickListener(this);
		usable = (TextView) findViewById(R.id.usable);
		used=(TextView)findViewById(R.id.used) ;
		overdue=(TextView)findViewById(R.id.overdue) ;
		growth_rate=(TextView)findViewById(R.id.growth_rate) ;
		listview_rate=(ListViewInScrollView)findViewById(R.id.listview_rate) ;
		rate_font1=(TextView)findViewById(R.id.rate_font1) ;
		rate_image=(ImageView)findViewById(R.id.rate_image) ;
		rate_image.setOnClickListener(this);
		pr_rate=(ProgressBar)findViewById(R.id.pr_rate) ;
		
	}

	@Override
	protected void initData() {
		// fontrate is created before load_rate starts the request, so handleMessage and getView
		// can apply it once the reply arrives.
		fontrate=Typeface.createFromAsset(getAssets(), "font/IMPACT.TTF");
		rate_font1.setText("累计加息值");
		uid = this.getStringFromSP("SpName", "SpUid");
		load_rate(uid);
	}
	private void load_rate(String uid) {
		// Only the uid is encrypted; the cipher text goes through StringUtils.replaceBlank and
		// trim before SHA1, and unlike the detail screen an encryption exception is not caught
		// here.
		String param = "uid=" + uid;
		AES aes = new AES();
		param = StringUtils.replaceBlank(aes.encrypt(param)).trim();
		String sign = SHA1.sha1(param);
		Log.e("tag", sign);
		// Cleared so no keys from an earlier request carry over into this one.
		mMap.clear();
		mMap.put("uid", param);
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		showProgressDialog("");
		// The last argument, 1, is the code handleMessage switches on.
		new AnalyzeJson(handler, "https://www.finance-app.example/api/app/user_rate_ticket", mMap, 1);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and given a target only in the branches that start another
		// activity.
		Intent intent =new Intent() ;
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.rate_image:
			intent.setClass(this, RateStateAcitivity.class);
		    startActivity(intent);	
			break;
			case R.id.rlrate:
				intent.setClass(this, IncreaseInterestDetailActivity.class);
				startActivity(intent);
				break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1 :
			// An empty reply leaves all views as they were.
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				HinkeCardBean rbean ;
				try {
					rbean = gson.fromJson(msg.obj.toString(),HinkeCardBean.class);
					// Only status "1" updates the views; other statuses and parse exceptions leave
					// them unchanged.
					if(rbean.status.equals("1")){
						usable.setText(rbean.data.total.usable);
						used.setText(rbean.data.total.used);
						overdue.setText(rbean.data.total.overdue);
						growth_rate.setTypeface(fontrate);
						// An empty growth rate is shown as "0%", otherwise the raw value gets a
						// percent sign appended.
						if (TextUtils.isEmpty(rbean.data.growth_rate)){
							growth_rate.setText("0%");
						}else {
							growth_rate.setText(rbean.data.growth_rate+"%");
						}
						// an empty growth rate is shown as 0%, so treat it as 0 here too
						double grate=TextUtils.isEmpty(rbean.data.growth_rate)?0:Double.parseDouble(rbean.data.growth_rate);
						// Scales the rate by 1000 and truncates, e.g. "1.25" gives 1250 and
						// "0.0004" gives 0.
						int igrate=(int)(grate*1000);
						pr_rate.setProgress(igrate);
						// A new adapter wraps the reply's ticket_list directly for each successful
						// reply.
						tadapter =new TicketAdapter(this, rbean.data.ticket_list);
						listview_rate.setAdapter(tadapter);
                        setListViewHeightBasedOnChildren(listview_rate); 
                        listview_rate.setDividerHeight(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default :
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Row adapter over the ticket list that reuses rows through a ViewHolder stored as the row's
	 * tag.
	 */
	public class TicketAdapter extends BaseAdapter {
  		 private Context tcontext ;
  		 private List<HinkeCardBean.HinkeCardData.TicketListBean> ticketlists;
  		 /**
  		  * A field rather than a local: getView reassigns it on every call, so it always points to
  		  * the holder of the row being bound.
  		  */
  		 private ViewHolder v ;
  		 @Override
		 public void unregisterDataSetObserver(DataSetObserver observer) {
			// Only a non-null observer is passed on to the base class; a null one is ignored.
			if (null != observer) {
				super.unregisterDataSetObserver(observer);
			}
		 }
 
  	   public TicketAdapter(Context tcontext,List<HinkeCardBean.HinkeCardData.TicketListBean>ticketlists){
             this.tcontext=tcontext ;
             this.ticketlists=ticketlists;
          }
  		@Override
  		public int getCount() {
  			return ticketlists.size();
  		}

  		@Override
  		public Object getItem(int position) {
  			return  ticketlists.get(position);
  		}

  		@Override
  		public long getItemId(int itemid) {
  			// The position itself serves as the row id.
  			return itemid;
  		}

  		@SuppressWarnings("deprecation")
  		@Override
  		public View getView(int position, View contentView, ViewGroup parent) {
			HinkeCardBean.HinkeCardData.TicketListBean bean = ticketlists.get(position);
  			// A new row is inflated without a parent and given a holder for its four text views; a
  			// recycled row gets its holder back from the tag.
  			if (contentView == null) {
  				contentView = LayoutInflater.from(tcontext).inflate(R.layout.ratecard_item, null);
  				v=new ViewHolder() ;
  				v.text_rate=(TextView) contentView.findViewById(R.id.text_rate) ;
  				v.rate=(TextView) contentView.findViewById(R.id.rate) ;
  				v.base_money =(TextView) contentView.findViewById(R.id.base_money) ;
				v.count_time =(TextView) contentView.findViewById(R.id.count_time);
  				contentView.setTag(v);
  			} else {
  				v = (ViewHolder) contentView.getTag();
  			}
  			v.text_rate.setTypeface(face) ;
  			// Every row shows the same fixed label; only the rate, base money and remaining time
  			// come from the bean.
  			v.text_rate.setText("活动加息卡");
  			v.rate.setTypeface(fontrate) ;
  			v.rate.setText(bean.rate+"%");
  			v.base_money.setText(bean.base_money);
            int days = bean.rest_day;
			 // An end_time of "0" marks a ticket that never expires and gets a fixed label; any
			 // other value shows rest_day as plain digits, e.g. 15 becomes "15".
			 if(bean.end_time.equals("0")){
				 v.count_time.setText("永不过期");
			 }else {
				 v.count_time.setText(days+"");
			 }

  			return contentView;
  		}
  		 class ViewHolder {
  			 private TextView text_rate, rate, base_money ,count_time;
  		 }
   }

}
