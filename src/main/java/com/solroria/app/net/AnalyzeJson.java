/*
 * Sends one request per instance and reports the result to a Handler as a Message. The constructor
 * starts the request at once: with the network flag off it posts -3, with null params it queues a
 * GET, otherwise a POST carrying the params, both on the shared Volley queue. Any transport error
 * posts -1. A response is cut from its first '{', parsed, and forwarded with the caller's code, or
 * with -2 or -4 when its status is unknown or it cannot be parsed.
 */
package com.solroria.app.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solroria.app.base.MyApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回参数通用类
 */
public class AnalyzeJson {
    /**
     * Receives every outcome: the caller's what on success, or -1, -2, -3 or -4.
     */
    private Handler handler;
    private int what;
    private String url;
    private LinkedHashMap<String, String> params;

    public AnalyzeJson(Handler handler, String url,LinkedHashMap<String, String> params, int what) {
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.what = what;
        connectForHttp();
    }

    private void connectForHttp() {
        // netWorkFlag is read once here; no request is queued when it is false.
        if (!MyApplication.netWorkFlag) {
            handler.sendEmptyMessage(-3);
            return;
        }
        if (params == null) {
            doGet(url);
        } else {
            doPost(url, params);
        }
    }

    /**
     * 无参GET请求
     *
     * @param url
     */
    private void doGet(final String url) {

        // The reply arrives later in this listener; the URL and raw reply are logged before
        // parsing.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("接口URL：", url);
                        Log.e("接口返回信息：", response);
                        analyzeJsonData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(-1);
            }
        });
        MyApplication.mRequestQueue.add(stringRequest);
    }

    /**
     * 带参POST请求（string类型）
     *
     * @param url
     * @param params
     */
    private void doPost(final String url, final HashMap<String, String> params) {
        JsonStringPostRequest jsonObjectPostRequest = new JsonStringPostRequest(
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("接口URL：", url);
                Log.e("接口参数：", params.toString());
                Log.e("接口返回信息：", response);
                analyzeJsonData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(-1);
            }
        }, params);
        MyApplication.mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 解析返回数据
     *
     * @param response
     */
    private void analyzeJsonData(String response) {
        // 然後剛好取到 json 格式的字串
        int start = response.indexOf("{");
        // Example: a reply of ok{"status":"1"} has start 2, so the text from index 2 is parsed.
        if (start < 0) {
            // 返回内容中没有 json，按解析失败处理
            handler.sendEmptyMessage(-4);
            return;
        }
        String str = response.substring(start);
        try {
            // A missing status key makes getString throw, which also ends in -4.
            JSONObject json = new JSONObject(str);
            String status = json.getString("status");
            Message msg = handler.obtainMessage();
            // Statuses "0" to "7" all pass the JSON text from the first brace through with the
            // caller's code; the caller reads status itself.
            if ("1".equals(status)) {
                msg.obj = str;
                msg.what = what;
            }else if("0".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("2".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("3".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("4".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("5".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("6".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else if("7".equals(status)){
                msg.obj = str;
                msg.what = what;
            }else{
                boolean flag = false;
                // error_code must be present as an int; otherwise getInt throws JSONException and
                // the handler gets -4 instead of -2.
                json.getInt("error_code");
                msg.obj = "网络异常";
                if(flag) {
                    msg.what = -5;
                } else {
                    msg.what = -2;
                }
            }
            // 再把消息传送到handler
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // Nothing is logged on this path; only the -4 code tells the caller.
            handler.sendEmptyMessage(-4);
        }

    }
}
