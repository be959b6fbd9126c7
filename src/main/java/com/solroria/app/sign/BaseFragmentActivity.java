/*
 * Abstract base for fragment activities that runs a fixed setup sequence in onCreate and gives
 * subclasses shared helpers. onCreate removes the title bar, sets the layout the subclass names,
 * builds the handler, Gson and progress dialog, records the screen size, and only then calls the
 * subclass hooks initWidget and initData. Work elsewhere reports back by sending Messages to the
 * handler, which runs handleMessage on the main thread; the negative codes there show a toast and
 * close the progress dialog. The other helpers wrap SharedPreferences reads and writes, one reused
 * Toast, and debug logging.
 */
package com.solroria.app.sign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.MyApplication;
import com.solroria.app.util.DialogUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity implements Handler.Callback {

    /**
     * Shared request-parameter maps for subclasses; the LinkedHashMap keeps keys in insertion
     * order.
     */
    protected HashMap<String, String> maps = new HashMap<String, String>();
    protected LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
    /**
     * Created with this activity as its Callback, so every message sent to it is handled by
     * handleMessage.
     */
    protected Handler handler;
    protected Dialog progressDialog;
    protected Gson gson;
    //获取屏幕宽度
    public int width;
    public int height;
    protected MyApplication myApplication;
    private boolean mIsDebugMode = true;
    private final String CLASS_METHOD_LINE_FORMAT = "%s.%s()  Line:%d  (%s)";
    private Toast mToast;


    /**
     * Negative message codes handled by handleMessage; DATAERROR and TOKENERROR reach the default
     * branch and do nothing here.
     */
    public static final int TIMEOUT = -1;
    public static final int ERROR = -2;
    public static final int NONET = -3;
    public static final int DATAERROR = -4;
    public static final int TOKENERROR = -5;

    public SharedPreferences userInfo;
    public Bitmap loadBit;

    public static int themeId;
    public static int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A subclass may return 0 to skip setting a layout here.
        int resId = getContentViewID();
        if (resId != 0) {

            this.setContentView(resId);
        }
        // Runs before initWidget and initData so both hooks can already use handler, gson,
        // progressDialog and myApplication.
        initGlobalConstants();
        getWidthAndHeight();
        changeThemeStyle();
        initWidget();
        initData();
    }

    private void changeThemeStyle() {
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call from a subclass gets the slide-in-from-right transition, with
        // the current screen kept in place.
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }


    private void initGlobalConstants() {
        myApplication = (MyApplication) getApplication();

        // Handler(Callback) binds to the looper of the calling thread, which is the main thread
        // during onCreate.
        handler = new Handler(this);
        gson = new Gson();
        progressDialog = new ProgressDialog(this);

        myApplication.pullActivity(this);

    }

    private void getWidthAndHeight() {
        // Sizes are in pixels for the default display.
        width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        height = getWindow().getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高，单位为px


    }

    @Override
    public boolean handleMessage(Message msg) {

        // The TIMEOUT, ERROR and NONET branches each show a toast and then close any open progress
        // dialog; ERROR shows msg.obj as the text only when it is not null.
        switch (msg.what) {
            case TIMEOUT:
                showShortToast("\u4eb2\uff01\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\u54e6!");
                dismissProgressDialog();

                break;
            case ERROR: // 错误
                if (null != msg.obj)
                    showShortToast((String) msg.obj);
                dismissProgressDialog();
                break;

            case NONET: // 没有网络
                showShortToast("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc!");
                dismissProgressDialog();
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one as well.
        return false;
    }


    protected abstract int getContentViewID();

    protected abstract void initWidget();

    protected abstract void initData();


    /**
     * The read helpers open the named private preferences file and return "", 0L, 0 or false when
     * the key is missing.
     */
    protected String getStringFromSP(String spName, String parameter) {
        return getSharePre(spName).getString(parameter, "");
    }

    protected Long getLongFromSP(String spName, String parameter) {
        return getSharePre(spName).getLong(parameter, 0L);
    }

    protected int getIntFromSP(String spName, String parameter) {
        return getSharePre(spName).getInt(parameter, 0);
    }

    protected boolean getBooleanFromSP(String spName, String parameter) {
        return getSharePre(spName).getBoolean(parameter, false);
    }

    /**
     * The save helpers write with commit(), which blocks until the write finishes and returns true
     * only if it succeeded.
     */
    protected boolean saveStringToSp(String spName, String key, String value) {
        return getSharePre(spName).edit().putString(key, value).commit();
    }

    protected boolean saveIntToSp(String spName, String key, int value) {
        return getSharePre(spName).edit().putInt(key, value).commit();
    }

    protected boolean saveBooleanToSp(String spName, String key, Boolean value) {
        return getSharePre(spName).edit().putBoolean(key, value).commit();
    }

    protected boolean saveLongToSp(String spName, String key, long value) {
        return getSharePre(spName).edit().putLong(key, value).commit();
    }

    private SharedPreferences getSharePre(String spName) {
        return getSharedPreferences(spName, MODE_PRIVATE);
    }


    protected void showProgressDialog(String msgString) {
        // The dialog is only rebuilt when null; the message argument is not shown.
        if (null == progressDialog)
            progressDialog = DialogUtils.getLoadingDialog(this);
        progressDialog.show();

    }

    protected void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    protected void showLongToast(String msgString) {
        // All three toast helpers share mToast, so a new message replaces the text of the current
        // toast instead of queuing another; duration and gravity stay as set when it was first
        // created.
        if (null == mToast) {
            mToast = Toast.makeText(this, msgString, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msgString);
        }
        mToast.show();
    }


    protected void showShortToast(String msgString) {
        if (null == mToast) {
            mToast = Toast.makeText(this, msgString, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msgString);
        }
        mToast.show();
    }

    /**
     * 居中显示
     */
    protected void showCenterToast(String text) {
        if (null == mToast) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            mToast.setText(text);
        }
        mToast.show();

    }

    protected void showErrorToast(JSONObject jsonObject) {
        // Default text, kept when the object has no "msg" entry and getString throws.
        String errorStr = "\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5";
        try {
            errorStr = jsonObject.getString("msg");
        } catch (JSONException e) {

        }
        showShortToast(errorStr);
    }

    protected void showLog(Activity activity, String log) {
        if (mIsDebugMode) {
            // Reads the stack frame at depth 3 and formats its class, method, line and file name
            // into the log entry.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            String logText = String.format(CLASS_METHOD_LINE_FORMAT, traceElement.getClassName(),
                    traceElement.getMethodName(), traceElement.getLineNumber(),
                    traceElement.getFileName(), log);
            Log.d(activity.getClass().getName(), logText);
        }
    }

}
