/*
 * Shows a banner of images that advances on its own, marks the current page with dot views and an
 * optional title, and opens a screen chosen by each banner's type when the banner is clicked.
 * startRoll attaches the page listener and adapter on its first call and posts ViewPagerTask after
 * SWITCH_DURATION. The task computes the next index modulo the list size and sends a message to
 * the handler, whose handleMessage sets the page and calls startRoll again, which closes the
 * cycle. isShowResImage selects whether resImageIds or imageBeans supplies the pages, the count
 * and the wrap size. MyOnTouchListener pauses the cycle while a finger is down, and detaching from
 * the window drops all pending work.
 */
package com.solroria.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.HomeBean;
import com.solroria.app.fragment.ActivityProject;
import com.solroria.app.login.Login;
import com.solroria.app.login.Regist;
import com.solroria.app.main.ActivityWebView;
import com.solroria.app.util.Loader;

import java.util.ArrayList;
import java.util.List;

/** 自定义RollViewPager 用于首页广告图片轮播
 */
public class RollViewPager extends ViewPager {
	
	private String TAG = RollViewPager.class.getSimpleName();

	private Context context;

	/** 图片资源 */
	private List<HomeBean.HomeData.homeBanner.ImageBean> resImageIds;
	
	/**是否以resImageIds决定页数*/
	private boolean isShowResImage = false;

	/** 放圆点的View的list */
	private ArrayList<View> dots;

	/**
	 * Shared by the task, the handler and the page listener; ViewPagerTask writes the next index
	 * here, and handleMessage then applies it.
	 */
	private int currentItem;

	/** handler */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 收到消息后,跳到当前的item */
			setCurrentItem(currentItem);
			startRoll();
		}
	};

	/** 选中显示的Dot的资源id */
	private int dot_focus_resId;

	/** 未选中显示的Dot的资源id */
	private int dot_normal_resId;

	/** 图片标题 */
	private TextView title;

	/** 图片标题描述 */
	private String[] titles;
	
	private OnPagerClickCallback onPagerClickCallback;
	
	/** 标志位 ，判断是否添加了适配器*/
	private boolean hasSetAdapter = false;
	
	/** 图片滚动的间隔时间 ms */
	private final int SWITCH_DURATION = 3500;
	//初始化
	public RollViewPager(String uid,Context context, ArrayList<View> dots,
			int dot_focus_resId, int dot_normal_resId,List<HomeBean.HomeData.homeBanner.ImageBean> uriList,OnPagerClickCallback onPagerClickCallback) {
		super(context);
		// Whether uid is empty decides between the login screen and the web view for raffle
		// banners.
		this.uid = uid;
		this.context = context;
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
		this.onPagerClickCallback = onPagerClickCallback;
		this.imageBeans=uriList;
		// A single task object is reused, which lets removeCallbacks(viewPagerTask) target it.
		viewPagerTask = new ViewPagerTask();
	}

	/**设置网络图片列表*/
	public void setUriList(List<HomeBean.HomeData.homeBanner.ImageBean> uriList){
		isShowResImage = false;
		this.imageBeans=uriList;
	}

	/**设置本地图片列表*/
	public void setResImageIds(List<HomeBean.HomeData.homeBanner.ImageBean> resImageIds2) {
		isShowResImage = true;
		this.resImageIds = resImageIds2;
	}

	public void setTitle(TextView title, String[] titles) {
		this.title = title;
		this.titles = titles;
		if (title != null && titles != null && titles.length > 0) {
			title.setText(titles[0]);
		}
	}

	/** 开始滚动
	 */
	public void startRoll() {
		// The listener and adapter are attached only once; later calls only schedule the next
		// advance.
		if(!hasSetAdapter){
			hasSetAdapter = true;
			setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
		}
		
		handler.postDelayed(viewPagerTask, SWITCH_DURATION);
	}

	/**
	 * 从窗口移除时清空定时任务,防止内存泄露
	 */
	@Override
	protected void onDetachedFromWindow() {
		/**
		 * 如果传入参数为null，则将全部的Callback及message都清空；
		 */
		handler.removeCallbacksAndMessages(null);

		super.onDetachedFromWindow();
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Starts at 0 to match the first dot; each selection sets the new dot to the focus
		 * drawable and the previous dot back to normal.
		 */
		int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			currentItem = position;
			if(title!=null){
				title.setText(titles[position]);
			}
			if (dots != null && dots.size() > 0) {
				dots.get(position).setBackgroundResource(dot_focus_resId);
				dots.get(oldPosition).setBackgroundResource(dot_normal_resId);
			}
			oldPosition = position;
		}
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Must read the same list as instantiateItem and ViewPagerTask, both of which follow
			// isShowResImage.
			return isShowResImage?
					resImageIds.size():
					imageBeans.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Pages are taken from resImageIds when isShowResImage is set, otherwise from imageBeans,
			// matching getCount.
			final HomeBean.HomeData.homeBanner.ImageBean data = isShowResImage?
					resImageIds.get(position):
					imageBeans.get(position);
			View view = View.inflate(context, R.layout.viewpager_item, null);
			((ViewPager) container).addView(view);
			view.setOnTouchListener(myOnTouchListener);

			ImageView imageView = (ImageView) view.findViewById(R.id.image);

			if (isShowResImage) {
				// The image address is a fixed base address followed by the bean's add field.
				Loader.getInstance().init("https://www.banner-images.example/"+resImageIds.get(position).add, imageView, null);
			} else {
				Loader.getInstance().init("https://www.banner-images.example/"+imageBeans.get(position).add, imageView, null);
			}
			// Each check runs independently on data.type: app with register opens Regist; activity
			// with des YES opens ActivityProject; url with an http address opens ActivityWebView.
			// raffle goes to Login carrying the target when uid is empty, otherwise to the web
			// view with ?uid= appended, e.g. a url ending /draw with uid 42 becomes /draw?uid=42.
			// Other types do nothing.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String des = data.des;
					String url = data.url;
					String type = data.type;
					if(type.equals("app")&&url.equals("register")){
						Intent intent = new Intent(context,Regist.class);
						context.startActivity(intent);
					}
					if(type.equals("activity")&&des.equals("YES")&&url.equals("activity")){
						Intent intent = new Intent(context,ActivityProject.class);
						context.startActivity(intent);
					}
					if(type.equals("url")&&url.contains("http")){
						Intent intent = new Intent(context,ActivityWebView.class);
						intent.putExtra("title",des);
						intent.putExtra("lefttitle","示例平台");
						intent.putExtra("url",url);
						context.startActivity(intent);
					}
					if(type.equals("raffle")&&url.contains("http")){
						if(TextUtils.isEmpty(uid)){
						Intent intent = new Intent(context,Login.class);
						intent.putExtra("prize","prize");
						intent.putExtra("title",des);
						intent.putExtra("url",url);
						context.startActivity(intent);}else{
							Intent intent = new Intent(context,ActivityWebView.class);
							intent.putExtra("lefttitle","示例平台");
							intent.putExtra("title",des);
							intent.putExtra("url",url+"?uid="+uid);
							context.startActivity(intent);	
						}
					}
				}
			});
			return view;
		}
		
	}

	MyOnTouchListener myOnTouchListener;
	/** 开始按下的时间 */
	private long start = 0;
	/** 图片滚动任务 */
	ViewPagerTask viewPagerTask;
    String uid;
    List<HomeBean.HomeData.homeBanner.ImageBean> imageBeans ;
	public class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				/** 如果当前时间和down下去的时间很短，就认为是点击了 */
				if (System.currentTimeMillis() - start <= 400
						&& onPagerClickCallback!=null) {
					onPagerClickCallback.onPagerClick(currentItem);
				}

				startRoll();
				break;
			case MotionEvent.ACTION_DOWN:
				/** 按下去的时候记录按下去的时间点 */
				start = System.currentTimeMillis();

				// Removes every pending task and message, which pauses advancing while the finger
				// is down.
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll();
				break;

			case MotionEvent.ACTION_MOVE:
				/** 如果移动 就把消息移除了 */
				handler.removeCallbacks(viewPagerTask);
				break;
			}
			// Returning true keeps this listener receiving the rest of the gesture.
			return true;
		}

	}

	/**
	 * 图片滚动任务
	 */
	public class ViewPagerTask implements Runnable {

		public void run() {
			// Wraps to the first page after the last one; e.g. with 4 images, page 3 gives (3+1)%4
			// = 0.
			currentItem = (getCurrentItem() + 1) % (isShowResImage?
					resImageIds.size():
					imageBeans.size());
			

			// The page change itself happens in handleMessage on the handler's thread, which also
			// schedules the next run.
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}

	}

	/**
	 * Receives the index of the page that was tapped.
	 */
	public interface OnPagerClickCallback {

		void onPagerClick(int position);
	}
	
	

}
