/*
 * Base fragment that gives subclasses HTTP helpers. The static get and post send through one
 * shared AsyncHttpClient, prefixing BASE_URL to a relative path; get_Forum_article instead builds
 * a signed form and posts it through AnalyzeJson, whose reply reaches the inherited handler with
 * message code 1. It depends on the AES instance made in the constructor.
 */
package com.solroria.app.net;

import android.util.Log;

import com.solroria.app.base.BaseFragment;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class AlsFragmentHelper extends BaseFragment {
    public static final String BASE_URL = "https://www.lendhub.example/api/app/";

    /**
     * Static, so every instance and both static helpers share one client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private HttpClient httpClient = new DefaultHttpClient();
    protected LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
    AES aes;

    public static void get(String url, RequestParams params,
                                                         AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    //带参post请求
    public static void post(String url, RequestParams params,
                                                          AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    //被请求的url
    private static String getAbsoluteUrl(String url) {
        // Plain concatenation: a path "x" becomes BASE_URL followed by "x", with no slash
        // handling.
        return BASE_URL + url;
    }

    public AlsFragmentHelper() {
        try {
            // If construction throws, aes stays null and get_Forum_article then throws
            // NullPointerException.
            aes = new AES();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //流转为字符串
    public static String StreamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 将流中的数据全部缓存到一个ByteArrayOutputStream中
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.close();
            byte[] res = baos.toByteArray();
            new String(res);
            // Bytes are decoded with the platform default charset; any exception returns null
            // instead.
            return new String(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void get_Forum_article(String fid, int size, int page) throws Exception {
        // Example: fid "7", size 10, page 2 gives "fid=7&size=10&page=2", which is encrypted,
        // trimmed and hashed into sign.
        String param = "fid=" + fid + "&size=" + size + "&page=" + page;
        // Unlike in the activities, an encryption failure propagates to the caller.
        String sign = SHA1.sha1(aes.encrypt(param).trim());
        Log.e("tag", sign);
        mMap.clear();
        mMap.put("fid", fid);
        mMap.put("size", String.valueOf(size));
        mMap.put("page", String.valueOf(page));
        mMap.put("sign", sign);

        new AnalyzeJson(handler, "https://www.lendhub.example/api/app/get_forum_article", mMap, 1);
    }
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }
}
