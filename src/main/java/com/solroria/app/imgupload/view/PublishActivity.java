/*
 * Lets the user compose a forum post with a title, a body, a chosen forum and up to ten images,
 * then submits it. Images come from the camera or a gallery chooser through onActivityResult, are
 * saved again through Imageutil to new files, and are appended to the static mDataList that the
 * grid adapter shows. That list is written to shared preferences as JSON on pause and on state
 * save, and read back on recreation, so it survives the activity being destroyed. Tapping publish
 * joins the image paths into the path field, which loadCommit sends with uid, forum id, title and
 * body; success opens SubmitTalkActivity.
 */
package com.solroria.app.imgupload.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bbs.adapter.PopAdapter;
import com.solroria.app.bbs.bean.ForumBean;
import com.solroria.app.bbs.bean.SubmitBean;
import com.solroria.app.imgupload.SubmitTalkActivity;
import com.solroria.app.imgupload.adapter.ImagePublishAdapter;
import com.solroria.app.imgupload.model.ImageItem;
import com.solroria.app.imgupload.util.CustomConstants;
import com.solroria.app.imgupload.util.IntentConstants;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.util.Imageutil;
import com.solroria.app.widget.MyGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PublishActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Last list returned by the gallery chooser; only the request-120 branch of onActivityResult
     * writes it.
     */
    List<ImageItem> incomingDataList;
    /**
     * Request code for the camera intent; the gallery chooser uses 120.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private MyGridView mGridView;
    private ImagePublishAdapter mAdapter;
    /**
     * Static, so it outlives a single activity instance; initView clears it, and a list read from
     * preferences replaces it, which is why the adapter is rebuilt after such reads.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private EditText etTitle,etContent;
    private TextView tvback,sendTv;
    private PopupWindow popupWindow;
    private PopAdapter pupadapter;
    private String title_name;
    /**
     * bbs_fid is the forum the post goes to; it comes from the intent, the delayed default choice
     * or a tap in the forum popup.
     */
    private String uid,fid,bbs_fid;
    private View rightImg;
    private MyApplication application;
    private RelativeLayout rltilte;
    private TextView bbstv_title;
    private Button add_article;

    /** 延迟弹出版块选择窗口 */
    private Handler mHandler = new Handler();
    /**
     * Runs once, half a second after onCreate, to open the forum picker; when no forum title was
     * passed in it also preselects a default: the first forum, or the second if the first is named
     * 活动专区.
     */
    private Runnable mRunnable = new Runnable() {
        
        @Override
        public void run() {
           popupWindow = showPopupWindow(PublishActivity.this,rltilte, popupWindow, pupadapter, OnItemClickListener);
           if(TextUtils.isEmpty(title_name)){
               // The default is set only if the popup actually opened, so otherwise bbs_fid keeps
               // the value taken from the intent.
               if(popupWindow!=null&&popupWindow.isShowing()){
                   ForumBean cbean = application.getForum().get(0);
                   if(cbean.name.equals("活动专区")){
                       cbean = application.getForum().get(1);
                       bbstv_title.setText(cbean.name);
                   }else{
                       bbstv_title.setText(cbean.name);
                   }
                   bbs_fid = cbean.fid;
               }
           }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creattalk);
        application =(MyApplication)getApplicationContext();
        pupadapter = new PopAdapter(PublishActivity.this,application.getForum());
        // Only a fresh start drops the saved image list; after recreation it is kept so initdata
        // can restore it, and the camera file path is restored too because the camera result
        // arrives in the new instance.
        if (savedInstanceState == null) {
            removeTempFromPref();
        } else {
            path = savedInstanceState.getString("path", "");
        }
        initView();
        initdata();
        // Rebuilt because initdata may have replaced mDataList with a new list object that the
        // adapter made in initView does not hold.
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mHandler.postDelayed(mRunnable, 500);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存当前选择的图片列表
        saveTempToPref();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        // 保存当前选择的图片列表
        saveTempToPref();
    }
    /**
     * 保存当前选择的图片列表
     */
    private void saveTempToPref() {
        SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE);
        String prefStr = JSON.toJSONString(mDataList);
        // Written synchronously with commit; an empty list is stored as a JSON array rather than
        // removed.
        sp.edit().putString(CustomConstants.PREF_TEMP_IMAGES, prefStr).commit();
    }
    /**
     * 获取上次选择的图片
     */
	private void getTempFromPref() {
        SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE);
        String prefStr = sp.getString(CustomConstants.PREF_TEMP_IMAGES, null);
        // A missing or empty entry leaves mDataList untouched; otherwise the parsed list replaces
        // it instead of being merged with it.
        if (!TextUtils.isEmpty(prefStr)) {
            List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
            mDataList = tempImages;
        }
    }
    /**
     * 从存储的位置移除List<ImageItem>
     */
    private void removeTempFromPref() {
        SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE);
        sp.edit().remove(CustomConstants.PREF_TEMP_IMAGES).commit();
    }
    
    private void initdata() {
        uid = getStringFromSP("SpName", "SpUid");
     // 每次进入选择发帖图片界面，判断之前是否有保存
        getTempFromPref();
        // Images passed in by the caller are appended after any restored ones; this is a local
        // variable, not the field.
        List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (incomingDataList != null) {
            mDataList.addAll(incomingDataList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid each time the screen comes back to the front.
        notifyDataChanged();
    }
    
    public void initView(){
    	title_name = getIntent().getStringExtra("title_name");
    	bbs_fid = getIntent().getStringExtra("bbs_fid");
        rightImg = (ImageView)findViewById(R.id.rightImg);
        rightImg.setVisibility(View.GONE);
        tvback = (TextView)findViewById(R.id.tvback);
        tvback.setText("返回");
        tvback.setOnClickListener(this);

        mGridView = (MyGridView) findViewById(R.id.gridview_img);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Clears the static list left by any earlier instance before the adapter binds to it.
        mDataList.clear();
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        
        add_article = (Button)findViewById(R.id.add_article);
        add_article.setOnClickListener(this);
        
        
        rltilte=(RelativeLayout)findViewById(R.id.bbs_rltitle);
        rltilte.setOnClickListener(this);
        bbstv_title = (TextView) findViewById(R.id.bbstv_title);
        // Without a passed title the label is filled later by the delayed forum picker.
        if (!TextUtils.isEmpty(title_name)) {
            bbstv_title.setText(title_name);
        }	
       
        etTitle = (EditText)findViewById(R.id.etTitle);
        etContent = (EditText)findViewById(R.id.etContent);
    }
    
    /***
     * 获取数据的长度
     * 
     * @return
     */
    private int getDataSize() {
        // A null list counts as 0; onItemClick compares against this to find the cell after the
        // last image.
        return mDataList == null ? 0 : mDataList.size();
    }
    /**
     * 还可添加图片的数量
     * @return
     */
    private int getAvailableSize(){
        // Example: with 7 images the cap of 10 leaves 3; with 12 the negative result is clamped to
        // 0. Passed to the gallery chooser as the number of images it may still return.
        int availSize = CustomConstants.MAX_IMAGE_SIZE-mDataList.size();
        if (availSize<0) {
            availSize = 0;
        }
        return availSize;
        
    }
    /**
     * 
     * @return：如果输入的是null，返回空字符串；否则返回null
     */
    public String getString(String text){
        String path = null;
        if( text == null ){
                path = "";
        }else{
            for( int i = text.length()-1 ; i > 0 ; i-- ){
                text.charAt(i);
            }
        }
        return path ;
    }
    /**
     * Holds the pending camera file path and, at publish time, the comma-joined image paths sent
     * with the post.
     */
    private String path = "";
    /**
     * 拍照获取图片
     */
    public void  takePhoto(){
    			 	// Names the file by the current time in milliseconds inside the myimage folder
    			 	// of external storage and hands its Uri to the camera as the output, so the
    			 	// camera writes the image there.
    			 	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 用户每次拍照后图片的名称都不能重复，使用系统时间来生成照片名称
                    // 保存摄像头拍照图片的目录
    				File vFile = new File(Environment.getExternalStorageDirectory()+ "/myimage/"
                            ,String.valueOf(System.currentTimeMillis()) + ".png");
    				// A fresh name usually does not exist yet, so its folder is created; a file
    				// that already has that name is deleted first.
    				if(!vFile.exists()){
                        File vDirPath = vFile.getParentFile();
                        vDirPath.mkdirs();
    				}else{
                        if (vFile.exists()) {
                            vFile.delete();
                        }
                    }
    				// 用于下面方法调用，获取拍到的图片
                    path = vFile.getPath();
                    Uri cameraUri = Uri.fromFile(vFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
    				startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if(Activity.RESULT_OK == resultCode){
        	switch (requestCode) {
			case TAKE_PICTURE:  //拍照后获取图片
				// Keeps the ten-image limit for camera shots; a photo taken when the list is full
				// is dropped.
				if (mDataList.size() < 10 && resultCode == -1) {  
					if (!TextUtils.isEmpty(path)) {
						// The camera file is loaded with Imageutil.getimage, rotated by the degree
						// Imageutil.getBitmapDegree reports and saved as a new file, whose path is
						// what goes into the list.
						Bitmap bitmap = Imageutil.getimage(path);
						Bitmap bmp_rotate = Imageutil.rotateBitmapByDegree(bitmap, Imageutil.getBitmapDegree(path));
						File file = Imageutil.saveBitmap(bmp_rotate);
						ImageItem item = new ImageItem();
						path = file.getPath();
						item.sourcePath = path;
						Log.i("takephoto", "takephoto:"+path);
						mDataList.add(item);

					}
					
				}
				break;
			case 120:   //获取选择的图片的数据
				// Reloads the list saved when this activity paused for the chooser, then appends
				// each chosen image after saving it again through Imageutil to a new file.
				getTempFromPref();
                incomingDataList = (List<ImageItem>) data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
                if (incomingDataList != null) {
                	List<ImageItem> datalist = new ArrayList<ImageItem>();
                	for (int i = 0; i < incomingDataList.size(); i++) {
                		
						path = incomingDataList.get(i).sourcePath;
						Bitmap bitmap = Imageutil.getimage(path);
						File file = Imageutil.saveBitmap(bitmap);
						ImageItem item = new ImageItem();
						path = file.getPath();
						item.sourcePath = path;
						datalist.add(item);
					}
                    mDataList.addAll(datalist);
                }
                // getTempFromPref may have replaced the list object, so the grid gets a new
                // adapter bound to the current one.
                mAdapter = new ImagePublishAdapter(this, mDataList);
                mGridView.setAdapter(mAdapter);
				break;
                
			default:
				break;
			}
        		
        }
    }
    
    public String getimagecount(){
    	// Example: items with paths a.png and b.png give "a.png,b.png"; an empty list gives an
    	// empty string, because the trailing comma is removed only when something was appended.
    	StringBuffer idsString = new StringBuffer();
    	for (int i = 0; i < mDataList.size(); i++) {
    		idsString.append(mDataList.get(i).sourcePath+",");	
		}
    	if (idsString.length() > 0) {
            idsString.deleteCharAt(idsString.length() - 1);
        }
    	
    	return idsString.toString();
    }
    
    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.tvback:
           finish();
           // Any open forum popup is dismissed along with the screen.
           if (popupWindow!=null) {
               popupWindow.dismiss();
           }
            break;
        case R.id.bbs_rltitle:
            popupWindow = showPopupWindow(PublishActivity.this,rltilte, popupWindow, pupadapter, OnItemClickListener);
        	break;
        case R.id.add_article:
        	 // The joined paths are stored in path, which loadCommit reads; both title and body
        	 // must be non-blank after trimming before anything is sent.
        	 path = getimagecount();
        	 Log.i("chooseimage", path);
            if (TextUtils.isEmpty(etTitle.getText().toString().trim()) || TextUtils.isEmpty(etContent.getText().toString().trim())) {
                Toast.makeText(PublishActivity.this, "请完成标题和内容的输入", Toast.LENGTH_LONG).show();
            }else{
            	loadCommit(etTitle.getText().toString().trim(),etContent.getText().toString().trim());
            }
        	break;
        }
    }
    
    /**
     * Shows a progress dialog, sends the post through AlsClientHelper and closes the dialog in
     * both callbacks.
     */
    private void loadCommit(String ettile, String etcontent) {
    	showProgressDialog("");
		AlsClientHelper clientHelper = new AlsClientHelper();
		clientHelper.get_add_article(path, uid, bbs_fid, ettile, etcontent, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dismissProgressDialog();
				String response = new String(responseBody);
				Log.i("get_add_article",response);
				SubmitBean cBean = JSON.parseObject(response, SubmitBean.class);
				// Status "1" means success: the new post's aid goes to the confirmation screen and
				// this composer closes; any other status shows the server's info text.
				if(cBean.status.equals("1")){
                      Intent intent = new Intent(PublishActivity.this, SubmitTalkActivity.class);
                      intent.putExtra("aid", cBean.data.aid);
                      startActivity(intent);
                      finish();
                   }else{
                       showCenterToast(cBean.info);
                   }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissProgressDialog();
				String result = responseBody == null ? "" : new String(responseBody);
				Log.e("error", result);
			}
		});
	}

	/**
	 * The position indexes the same application forum list the popup adapter was built from, so
	 * the chosen forum's fid becomes the post target.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           ForumBean bean = application.getForum().get(position);
           bbs_fid = bean.fid;
           Log.e("showPopupWindow_fid1111111111111", bean.fid);
           bbstv_title.setText(bean.name);
           popupWindow.dismiss();
        }
    };

	private AlertDialog alert;
	
   /**
    * Though it extends PopupWindow, its constructor shows an AlertDialog at the bottom of the
    * screen offering camera, gallery or cancel; each choice dismisses the dialog.
    */
   public class PopupWindows extends PopupWindow{
		
    	public PopupWindows(Context mContext,View parent) {
			
			View view = View.inflate(mContext, R.layout.pop_headimg, null);
			alert = new AlertDialog.Builder(PublishActivity.this).create();
			alert.setView(view, 0, 0, 0, 0);
			alert.getWindow().setGravity(Gravity.BOTTOM);
	        alert.show();
	        update();

			TextView bt1 = (TextView) view.findViewById(R.id.tv_takephoto);
			TextView bt2 = (TextView) view.findViewById(R.id.tv_choosepic);
			TextView bt3 = (TextView) view.findViewById(R.id.tv_cancel);
			
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhoto();
					alert.dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The gallery chooser is told how many images may still be added and answers
					// with request code 120.
					Intent intent = new Intent(PublishActivity.this,ImageBucketChooseActivity.class);
			        intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, getAvailableSize());
			        startActivityForResult(intent, 120);
					alert.dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		}
    	
 }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // A position equal to the image count is the cell after the last image, which opens the
       // source dialog; any other cell opens the zoom screen with the whole list and the tapped
       // position.
       if (position == getDataSize()) {
           new PopupWindows(this, mGridView);
       } else {
           Intent intent = new Intent(this, ImageZoomActivity.class);
           intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) mDataList);
           intent.putExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, position);
           startActivity(intent);
       }
   }

}
