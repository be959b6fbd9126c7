/*
 * Sets up process-wide services at launch and keeps state that screens share. onCreate creates the
 * Volley queue and the activity stack and records network availability. It keeps that availability
 * current through a CONNECTIVITY_CHANGE receiver, creates the storage root directory, installs
 * ExceptionHandler, configures the image loader, starts crash reporting and clears a temporary
 * preference. The rest is a static activity stack with push and pop helpers, plus getters and
 * setters through which screens pass lists and beans to each other. activityStack and
 * mRequestQueue stay null until onCreate runs.
 */
package com.solroria.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.bbs.bean.ForumBean;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.InvestmentCheckInfo;
import com.solroria.app.bean.Repay;
import com.solroria.app.bean.RepaymentType;
import com.solroria.app.invest.bean.ProjectImageData;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.Common;
import com.solroria.app.util.ExceptionHandler;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MyApplication extends Application {
	
  /**
   * Provides the network-availability check used in onCreate and by the receiver.
   */
  Common common = new Common();
  
  private static MyApplication instances;
  public static String FileName="als";
  
  /**
   * Created once in onCreate and shared through the static field.
   */
  public static RequestQueue mRequestQueue;
  
  public PersonCenter.SinaStatusData sinaStatusDatas;
  
  public List<BbsComBean.ListData.Topic> tlists;//论坛主题
  
  public BankInfo bankInfos;//银行卡的相关信息
  
  public List<Repay> repay;
  
  public List<ProjectImageData> projectImageDatas;
  
  public List<RepaymentType> repaytypes; //还款方式
  
  public List<InvestmentCheckInfo.RateTicketBean> rate_ticket;
  
  /**
   * Created in onCreate; every push and pop helper below uses it.
   */
  public static Stack<Activity> activityStack;// activity栈
  
  public static DisplayImageOptions options;
  
  public static ImageLoader iLoader;
  
  /**
   * A separate list from activityStack; addActivity only appends to it, and nothing in this class
   * removes entries.
   */
  public List<Activity> activities = new ArrayList<Activity>();
  
  public static String IP=null;// 网络连接
  public static int PORT =-1;// 连接端口
  
  public List<ForumBean> forum;
  public List<ForumBean> forumall;//开头带“全部”项的版块列表
  

  /**
   * Set in onCreate and refreshed on every connectivity broadcast by NetWorkStatusChangeReceiver;
   * activeNetInfo, by contrast, is read only once in onCreate.
   */
  public static boolean netWorkFlag=false;//当前网络是否可用
  public static NetworkInfo activeNetInfo;
  public String SDCARDROOT;
  
  public List<Activity> getActivities() {
	return activities;
}

public void addActivity(Activity mActivity){
	  
	  activities.add(mActivity);
  }

@Override
  public void onCreate() {
	super.onCreate();
    // Stores the framework-created instance so that getInstance returns it.
    instances=this;
    mRequestQueue = Volley.newRequestQueue(this);
    activityStack=new Stack<Activity>();
    Context context = getApplicationContext();
	netWorkFlag = common.isNetworkAvailable(context);
	// 网络状态
	ConnectivityManager mConnectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
	IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
	// The receiver is registered on the application, so it lives as long as the process.
	filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	// 注册广播接收
	registerReceiver(new NetWorkStatusChangeReceiver(), filter);
	// File.separator followed by "/" gives a doubled slash, e.g. /storage/emulated/0//als/, which
	// java.io.File collapses to a single one.
	SDCARDROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "/" + FileName + "/";
	File fileRoot = new File(SDCARDROOT);
	if (!fileRoot.exists()) {
		fileRoot.mkdirs();
		}
	// 异常捕捉
	ExceptionHandler.getInstanceMyCrashHandler().init(getApplicationContext());
	// This is the loader setup onCreate uses; it also fills the static options and iLoader fields.
	initImageLoaderss(context);
	// Passing this stores the application Context in CrashApplication's static field before its
	// onCreate reads preferences.
	CrashApplication.getInstance(this).onCreate();
	removeTempFromPref();
}

private void removeTempFromPref() {
	// Uses the private "myApp" file, not the default preferences that CrashApplication reads.
	SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
	sp.edit().remove("pref_temp_images").commit();
}
/**
 * 初始化图片加载（使用默认缓存路径）
 */
public static void initImageLoaders(Context context) {
	// Unlike initImageLoaderss, this sets no default display options, thread count or memory-cache
	// size.
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
	
	ImageLoader.getInstance().init(config);
}

private void initImageLoader() {
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();
	// 初始化
	ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
			getApplicationContext()).defaultDisplayImageOptions(defaultOptions)
			.build();
	
	ImageLoader.getInstance().init(configuration);
	
}

/**
 * 压入activity
 * @param activity
 */
public void pullActivity(Activity activity) {
	activityStack.push(activity);
	// Logs the whole stack from bottom to top to standard error, with each entry cut after its
	// last dot, e.g. com.x.MainActivity becomes MainActivity.
	StringBuffer sb=new StringBuffer();
	sb.append("进入:\n");
    for (int i = 0; i < activityStack.size(); i++) {
		String clsName =activityStack.get(i).getClass().getName();
		sb.append(" ->！ " +clsName.substring(clsName.lastIndexOf(".")+1, clsName.length()));
	}
	System.err.println(sb);	
}

/**
 * 同时压入多个activity
 * 
 * @param activities
 */
protected void pullActivities(Activity... activities) {
	// Pushes in argument order, so the last argument ends up on top.
	for (int i = 0; i < activities.length; i++) {
		activityStack.push(activities[i]);
	}
}

/**
 * popLastActivity.
 */
public void popLastActivity() {

	// 将前一个activity出栈
	Activity activity = activityStack.lastElement();
	if (activity != null) {
		activity.finish();
		// Stack.remove(Object) drops the first matching entry.
		activityStack.remove(activity);
	}
}

/**
 * 具体的某一activity.
 * 
 * @param activity
 *            传入的Activity对象
 */
public void popActivity(Activity activity) {
	if (activity != null) {
		// finish runs even when the activity was never pushed; remove then changes nothing.
		activity.finish();// 结束指定的Activity
		activityStack.remove(activity);// 从栈中移除
	}
}

/**
 * 移除不是该类对象的Activity.
 * 
 * @param cls
 *            传入activity类型
 */
@SuppressWarnings("unchecked")
protected void popExceptActivity(Class<?>... cls) {
	// Classes are matched exactly with getClass ==, so subclasses of a listed class are finished.
	// Null entries stay in place, and passing no classes finishes every non-null activity. E.g.
	// stack [A,B,C] with B kept becomes [B].
	int stackSize = activityStack.size();
	int clsSize = cls.length;
	// 从栈顶向下遍历，移除后下标仍有效
	for (int i = stackSize - 1; i >= 0; i--) {
		Activity act = activityStack.get(i);
		boolean keep = false;
		for (int j = 0; j < clsSize; j++) {
			// An activity is removed only when its class matches none of the entries in cls.
			if (act != null && act.getClass() == cls[j]) {
				keep = true;
				break;
			}
		}
		if (act != null && !keep) {
			act.finish();
			activityStack.remove(i);
		}
	}
}

/**
 * 移除为该类对象的Activity.
 * 
 * @param cls
 *            传入activity类型
 */
protected void popSelectedActivity(Class<Activity>... cls) {
	// The inverse of popExceptActivity: only exact class matches are finished and removed, and the
	// break ensures each entry is removed at most once.
	int stackSize = activityStack.size();
	int clsSize = cls.length;
	// 从栈顶向下遍历，移除后下标仍有效
	for (int i = stackSize - 1; i >= 0; i--) {
		Activity act = activityStack.get(i);
		for (int j = 0; j < clsSize; j++) {
			if (act != null && act.getClass() == cls[j]) {
				act.finish();
				activityStack.remove(i);
				break;
			}
		}
	}
}

/**
 * 将所有Activity全部移除.
 */
public void popAllActivity() {
	if (activityStack != null) {
		for (int size = activityStack.size(), i = 0; i < size; i++) {
			Activity activity = activityStack.get(i);
			if (activity == null) {
				return;
			}
			activity.finish();
		}
		activityStack.clear();
	}
}
private void initImageLoaderss(Context context) {
	// The disk cache directory is FileName/image/ inside the app's own cache location as resolved
	// by StorageUtils.
	File cacheDir = StorageUtils.getOwnCacheDirectory(context, FileName+"/image/");
	
	// A transparent drawable is shown while loading, for empty URIs and on failure, so missing
	// images leave blank space.
	DisplayImageOptions.Builder oBuilder = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory()
			.cacheOnDisc().showStubImage(R.drawable.transparent)
			.showImageForEmptyUri(R.drawable.transparent)
			.showImageOnFail(R.drawable.transparent);
	options = oBuilder.build();
	// Five threads below normal priority, a 50*1024*1024 = 52,428,800-byte memory cache, an
	// unbounded disk cache, and LIFO order so the most recently requested image loads first.
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.defaultDisplayImageOptions(options).threadPoolSize(5).
			threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(50*1024*1024).denyCacheImageMultipleSizesInMemory()
			.discCache(new UnlimitedDiscCache(cacheDir))
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();
	ImageLoader.getInstance().init(config);
	// Kept in a static field; it is the same singleton that ImageLoader.getInstance returns.
	iLoader = ImageLoader.getInstance();
}
public List<Repay> getRepay() {
	return repay;
}
public void setRepay(List<Repay> repay) {
	this.repay = repay;
}

public PersonCenter.SinaStatusData getSinaStatusDatas() {
	return sinaStatusDatas;
}
public void setSinaStatusDatas(PersonCenter.SinaStatusData sinaStatusDatas) {
	this.sinaStatusDatas = sinaStatusDatas;
}
public BankInfo getBankInfos() {
	return bankInfos;
}
public void setBankInfos(BankInfo bankInfos) {
	this.bankInfos = bankInfos;
}

public List<ProjectImageData> getProjectImageDatas() {
	return projectImageDatas;
}
public void setProjectImageDatas(List<ProjectImageData> projectImageDatas) {
	this.projectImageDatas = projectImageDatas;
}

public List<RepaymentType> getRepaytypes() {
	return repaytypes;
}

public void setRepaytypes(List<RepaymentType> repaytypes) {
	this.repaytypes = repaytypes;
}

public List<ForumBean> getForumAll() {
	return forumall;
}
public void setForumAll(List<ForumBean> forumAll) {
	// Builds a new list with a synthetic first entry (fid "0", name 全部) followed by all given
	// forums, e.g. [A,B] becomes [全部,A,B]. The argument list is not modified, and addAll throws if
	// it is null.
	List<ForumBean> foList= new ArrayList<ForumBean>();
	ForumBean dataBean = new ForumBean();
	dataBean.fid="0";
	dataBean.name ="全部";
	foList.add(dataBean);
	foList.addAll(forumAll);
	this.forumall = foList;
}
public List<BbsComBean.ListData.Topic> getTlists() {
	return tlists;
}

public void setTlists(List<BbsComBean.ListData.Topic> tlists) {
	this.tlists = tlists;
}

public List<ForumBean> getForum() {
	return forum;
}
public void setForum(List<ForumBean> forum) {
	this.forum = forum;
}

public static synchronized MyApplication getInstance() {
    if (null == instances) {
        instances = new MyApplication();
    }
return instances;
}

public List<InvestmentCheckInfo.RateTicketBean> getRate_ticket() {
	return rate_ticket;
}
public void setRate_ticket(List<InvestmentCheckInfo.RateTicketBean> rate_ticketBeans) {
	rate_ticket = rate_ticketBeans;
}
/**
 * Same cache directory as initImageLoaderss, but with no default display options or memory-cache
 * size, and with debug logs enabled.
 */
public  static void initImageLoader(Context context) {
	// 加载到本应用缓存目录

	File cacheDir = StorageUtils.getOwnCacheDirectory(context, FileName+"/image/");

	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCache(new UnlimitedDiscCache(cacheDir))
			.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
			.build();
	ImageLoader.getInstance().init(config);
}
private void initLoader() {
	// Only rebuilds the static options, using RGB_565 bitmaps (2 bytes per pixel instead of 4 for
	// ARGB_8888); the ImageLoader configuration is left unchanged.
	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.transparent)
			.showImageForEmptyUri(R.drawable.transparent)
			.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}

public DisplayImageOptions getOptions() {
	return options;
}
/**
 * An inner class so that it can reach common and the enclosing application's context; it ignores
 * the intent's contents and queries availability again.
 */
public class NetWorkStatusChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		netWorkFlag = common.isNetworkAvailable(getApplicationContext());
	}
	
	
}
}
