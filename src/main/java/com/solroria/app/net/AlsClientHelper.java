/*
 * Builds signed form requests for the app's server API and sends them either asynchronously
 * through a shared AsyncHttpClient or synchronously through an Apache HttpClient that hands back
 * the response body stream. Each endpoint method copies its arguments into the outgoing parameters
 * and adds a sign field computed from those same values by one of three routes: a hand-built pair
 * string passed through aes.encrypt, StringUtils.replaceBlank and SHA1.sha1; a hand-built string
 * passed to aes.encryption; or the shared map field joined by getMap and passed to aes.encryption
 * through Encrypt. The map-based methods clear and refill that one field per call, so calls on one
 * instance share it.
 */
package com.solroria.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 说明：网络请求帮助类
 *
 */
public class AlsClientHelper {
	/**
	 * One AsyncHttpClient is shared by every instance and by the static get and post, so its
	 * settings apply to all asynchronous calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Used only by the blocking methods that return an InputStream; each instance gets its own.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	protected LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();

	/**
	 * Prefix used only by the static get and post; the instance methods post to full addresses
	 * written out in each method.
	 */
	public static final String BASE_URL = "https://www.lendhub.example/api/app/";

	public static void get(String url, RequestParams rp,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), rp, responseHandler);
	}

	public static void post(String url, RequestParams rp,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), rp, responseHandler);
	}

	/**
	 * Plain concatenation with no separator check, so "user_info" is appended directly after
	 * BASE_URL.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * Reads the stream to its end into memory, closes it, and decodes the bytes with the platform
	 * default charset; any exception is printed and null is returned, so callers must check for
	 * null.
	 */
	public static String StreamToString(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1; // 每次真实读取到的数据长度
			// read returns -1 at end of stream, and only the first len bytes of each read are
			// valid, which is why write takes len rather than the buffer length.
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			baos.close();
			return new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	AES aes;

	/**
	 * If AES construction throws, the error is only printed and aes stays null, and every instance
	 * method that calls aes then fails with NullPointerException.
	 */
	public AlsClientHelper() {
		try {
			aes = new AES();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins entries as key=value pairs separated by &, then deletes the trailing &; for uid=7 and
	 * aid=3 it gives "uid=7&aid=3" or "aid=3&uid=7", since ConcurrentHashMap iteration doesn't
	 * follow insertion order. An empty map gives an empty string, and values are appended without
	 * escaping.
	 */
	private String getMap(ConcurrentHashMap<String, String> map) {
		StringBuffer buf = new StringBuffer();
		if (buf != null) {
			try {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					buf.append(entry.getKey()).append("=")
							.append(entry.getValue()).append("&");
				}
				if(buf.length()>0){
					buf.deleteCharAt(buf.length()-1);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return buf.toString();
	}

	/**
	 * Scratch map for the map-signed methods: each clears it, refills it and signs it within one
	 * call. ConcurrentHashMap rejects null values, so a null argument put here throws
	 * NullPointerException before any request is sent.
	 */
	ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

	/**
	 * Sign for the map-based endpoints: the joined pair string from getMap handed to
	 * aes.encryption, with no SHA1 step.
	 */
	private String Encrypt(ConcurrentHashMap<String, String> map) {
		String param = getMap(map);
		return aes.encryption(param);
	}

	/**
	 * 
	 * 自动投标项目接口 get_auto_project
	 * 
	 * @param group
	 *            项目类型
	 * @param responseHandler
	 * 
	 */
	public void get_auto_project(String group,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		String param = "group=" + group;
		// Only group is signed: the string "group=" plus the value goes through aes.encrypt,
		// replaceBlank and then SHA1.sha1.
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)));

		rp.put("group", group);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/get_auto_project";
		client.post(url, rp, responseHandler);
	}

	public void get_invest_pay(String uid, String bid, String money,
			String clientStr, String deal_pass, String coupons,
			AsyncHttpResponseHandler responseHandler) {
		// The password is transformed once by aes.encrypt and replaceBlank; that result, not the
		// raw value, is both embedded in the signed string and sent as the deal_pass field.
		String s = StringUtils.replaceBlank(aes.encrypt(deal_pass));
		String loststr = "uid=" + uid + "&bid=" + bid + "&money=" + money
				+ "&client=" + clientStr + "&deal_pass=" + s + "&coupons="
				+ coupons;
		// A separate AES instance computes the sign over the whole string; the fields must keep
		// exactly this order, because reordering changes the string and so the sign.
		AES aes1 = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes1
				.encrypt(loststr)));
		Log.e("sign", sign);
		RequestParams rp = new RequestParams();
		rp.put("uid", uid);
		rp.put("bid", bid);
		rp.put("money", money);
		rp.put("client", clientStr);
		rp.put("deal_pass", s);
		rp.put("coupons", coupons);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/invest_pay";
		client.post(url, rp, responseHandler);
	}

	/**
	 * Blocking variant of the invest_pay request that also carries rate_ticket_id, appended last
	 * in the signed string and sent as a field. httpClient.execute waits for the response, so on
	 * Android this must run off the main thread; the caller gets the body stream on status 200,
	 * otherwise null.
	 */
	public InputStream postByHttpClient(String uid, String bid, String money,
			String clientStr, String deal_pass, String coupons,
			String rate_ticket_id) throws Exception {
		String path = "https://www.lendhub.example/api/app/invest_pay";
		HttpPost httpPost = new HttpPost(path);
		String s = StringUtils.replaceBlank(aes.encrypt(deal_pass));
		String loststr = "uid=" + uid + "&bid=" + bid + "&money=" + money
				+ "&client=" + clientStr + "&deal_pass=" + s + "&coupons="
				+ coupons + "&rate_ticket_id=" + rate_ticket_id;
		AES aes1 = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes1
				.encrypt(loststr)));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("bid", bid));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("client", clientStr));
		params.add(new BasicNameValuePair("deal_pass", s));
		params.add(new BasicNameValuePair("coupons", coupons));
		params.add(new BasicNameValuePair("rate_ticket_id", rate_ticket_id));
		params.add(new BasicNameValuePair("sign", sign));
		// Form-encodes the fields as UTF-8; the sign was computed over the unencoded values.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse http_response = httpClient.execute(httpPost);
		// Only an exact 200 counts as success; any other status returns null without reading the
		// body.
		if (200 == http_response.getStatusLine().getStatusCode()) {
			return http_response.getEntity().getContent();
		} else
			return null;
	}

	/**
	 * 当前红包金额
	 * 
	 * @param uid
	 * @param responseHandler
	 */
	public void get_auto_red(String uid, int money, String coupons_type,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		// money is an int, so its decimal text is used, e.g. 500 gives "money=500".
		String msg = "uid=" + uid + "&money=" + money + "&coupons_type="
				+ coupons_type;
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(msg)));
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("money", String.valueOf(money));
		map.put("coupons_type", coupons_type);
		map.put("sign", sign);
		rp.put("uid", uid);
		rp.put("money", money);
		rp.put("coupons_type", coupons_type);
		rp.put("sign", sign);

		String url = "https://www.lendhub.example/api/app/get_auto_red";
		client.post(url, rp, responseHandler);
	}

	/**
	 * 充值接口 move_in
	 * 
	 * @throws Exception
	 */
	public InputStream loadChargeCode(String uid, String money, int client)
			throws Exception {
		String path = "https://www.lendhub.example/api/app/move_in";
		HttpPost httpPost = new HttpPost(path);
		// client is an int, so its decimal text goes into both the signed string and the client
		// field.
		String post_str = "uid=" + uid + "&money=" + money + "&client="
				+ client;
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes
				.encrypt(post_str)));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("client", String.valueOf(client)));
		params.add(new BasicNameValuePair("sign", sign));
		// 设置请求参数
		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		// Blocks until the server answers; same 200-or-null rule as postByHttpClient.
		HttpResponse http_response = httpClient.execute(httpPost);
		if (200 == http_response.getStatusLine().getStatusCode()) {
			return http_response.getEntity().getContent();
		} else {
			return null;
		}
	}

	/**
	 * 绑卡接口 bind_bank_card
	 * 
	 * @throws Exception
	 */
	public InputStream loadBindCard(String uid, String bank_code,
			String bank_account_no, String phone_no, int province, int city)
			throws Exception {
		String path = "https://www.lendhub.example/api/app/bind_bank_card";
		HttpPost httpPost = new HttpPost(path);
		// province and city are ints; with 11 and 101 the tail reads "&province=11&city=101".
		// phone_no is signed and sent here but not by the asynchronous overload.
		String post_str = "uid=" + uid + "&bank_code=" + bank_code + "&bank_account_no=" + bank_account_no
				+ "&phone_no=" + phone_no + "&province=" + province + "&city="
				+ city;
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes
				.encrypt(post_str)));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("bank_code", bank_code));
		params.add(new BasicNameValuePair("bank_account_no", bank_account_no));
		params.add(new BasicNameValuePair("phone_no", phone_no));
		params.add(new BasicNameValuePair("province", String.valueOf(province)));
		params.add(new BasicNameValuePair("city", String.valueOf(city)));
		params.add(new BasicNameValuePair("sign", sign));
		// 设置请求参数
		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse http_response = httpClient.execute(httpPost);
		if (200 == http_response.getStatusLine().getStatusCode()) {
			return http_response.getEntity().getContent();
		} else {
			return null;
		}
	}

	/**
	 * Asynchronous variant without phone_no; its sign is aes.encryption applied directly to the
	 * string, with no SHA1 step.
	 */
	public void loadBindCard(String uid, String bank_code, String bank_account_no,
			int province, int city, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		// The signed string lists bank_account_no, uid, province, bank_code, city, an order
		// different from the fields added to rp; changing it changes the sign.
		String Msg = "bank_account_no=" + bank_account_no + "&uid=" + uid + "&province=" + province + "&bank_code="
				+ bank_code + "&city=" + city;
		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("bank_code", bank_code);
		rp.put("bank_account_no", bank_account_no);
		rp.put("province", String.valueOf(province));
		rp.put("city", String.valueOf(city));
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/bind_bank_card";
		Log.i("loadBindCard", "loadBindCard:" + url);
		client.post(url, rp, responseHandler);
	}

	/**
	 * 充值验证接口 move_in_verify
	 * 
	 * @throws Exception
	 */
	public InputStream loadChargeMoney(String uid, String ticket,
			String valid_code) throws Exception {
		String path = "https://www.lendhub.example/api/app/move_in_verify";
		HttpPost httpPost = new HttpPost(path);
		// Signed string lists uid, ticket and valid_code in the same order as the fields added
		// below.
		String msg = "uid=" + uid + "&ticket=" + ticket + "&valid_code="
				+ valid_code;
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(msg)));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("ticket", ticket));
		params.add(new BasicNameValuePair("valid_code", valid_code));
		params.add(new BasicNameValuePair("sign", sign));
		// 设置请求参数
		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse http_response = httpClient.execute(httpPost);
		if (200 == http_response.getStatusLine().getStatusCode()) {
			return http_response.getEntity().getContent();
		} else {
			return null;
		}
	}

	/**
	 * 提现接口 
	 * 
	 * @throws Exception
	 */
	public InputStream loadMove_out(String uid, String money, String deal_pass,int client)
			throws Exception {
		String path = "https://www.lendhub.example/api/app/move_out";
		HttpPost httpPost = new HttpPost(path);
		// As in get_invest_pay, the password is transformed with the instance aes, while a fresh
		// AES instance computes the sign; client follows deal_pass in the signed string.
		String ss = StringUtils.replaceBlank(aes.encrypt(deal_pass));
		AES aes2 = new AES();
		String txStr = "uid=" + uid + "&money=" + money + "&deal_pass=" + ss+"&client="+client;
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes2
				.encrypt(txStr)));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("deal_pass", ss));
		params.add(new BasicNameValuePair("client",String.valueOf(client)));
		params.add(new BasicNameValuePair("sign", sign));
		// 设置请求参数
		httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		// Blocking call: returns the body stream only on status 200, otherwise null.
		HttpResponse http_response = httpClient.execute(httpPost);
		if (200 == http_response.getStatusLine().getStatusCode()) {
			return http_response.getEntity().getContent();
		} else {
			return null;
		}
	}

	/**
	 * 绑定银行卡验证接口 bind_bank_card_verify
	 * 
	 * @param uid
	 * 
	 * @param responseHandler
	 */
	public void loadBindCardVerify(String uid, String valid_code,
			String ticket, String bank_code, String bank_account_no,
			int province, int city, AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		// Clearing first drops entries left by the previous map-based call on this instance;
		// without it those keys would be signed too.
		map.clear();
		map.put("uid", uid);
		map.put("valid_code", valid_code);
		map.put("ticket", ticket);
		map.put("bank_code", bank_code);
		map.put("bank_account_no", bank_account_no);
		map.put("province", String.valueOf(province));
		map.put("city", String.valueOf(city));
		String sign = Encrypt(map);
		// String.valueOf on a String returns the text "null" for null, but a null uid would
		// already have thrown at map.put.
		rp.put("uid", String.valueOf(uid));
		rp.put("valid_code", valid_code);
		rp.put("ticket", ticket);
		rp.put("bank_code", bank_code);
		rp.put("bank_account_no", bank_account_no);
		rp.put("province", String.valueOf(province));
		rp.put("city", String.valueOf(city));
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/bind_bank_card_verify";
		client.post(url, rp, responseHandler);
	}

	/**
	 * 自动投标设置接口 set_auto
	 * 
	 * @param uid
	 * @param bid
	 * @param responseHandler
	 */
	public void loadset_auto(String uid, String bid, String money,
			String use_coupons, String clients, String dPass,
			String rate_ticket_id, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		AES aes2 = new AES();
		// The password is transformed by a fresh AES instance, then stored and sent under the key
		// dPass, while the clients argument goes under the key client; the map and rp must use the
		// same keys and values.
		String s = StringUtils.replaceBlank(aes2.encrypt(dPass));
		map.clear();
		map.put("uid", uid);
		map.put("dPass", s);
		// money is already a String; String.valueOf turns null into the text "null" instead of
		// letting map.put throw.
		map.put("money", String.valueOf(money));
		map.put("client", clients);
		map.put("rate_ticket_id", rate_ticket_id);
		map.put("bid", bid);
		map.put("use_coupons", use_coupons);
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("dPass", s);
		rp.put("money", String.valueOf(money));
		rp.put("sign", sign);
		rp.put("client", clients);
		rp.put("rate_ticket_id", rate_ticket_id);
		rp.put("bid", bid);
		rp.put("use_coupons", use_coupons);
		String url = "https://www.lendhub.example/api/app/set_auto";
		client.post(url, rp, responseHandler);
	}

	/**
	 * 讨论区首页文章列表 get_forum_article
	 * 
	 * @param size
	 * @param page
	 * @param search
	 * @param responseHandler
	 */
	public void get_Forum_article(String fid, int size, int page,
			String search, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("fid", fid);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
		// search goes into the map as given, so a null search throws NullPointerException here.
		map.put("search", search);
		String sign = Encrypt(map);
		rp.put("fid", fid);
		rp.put("page", String.valueOf(page));
		rp.put("size", String.valueOf(size));
		rp.put("search", search);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/get_forum_article";

		client.post(url, rp, responseHandler);
	}

	public void get_ConfigUrl(AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		// With the map empty, the sign is computed from an empty pair string and is the only field
		// sent.
		String sign = Encrypt(map);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/config";
		client.post(url, rp, responseHandler);
	}

	/**
	 * 讨论区积分接口 bbs_account
	 * 
	 * @param uid
	 * @param responseHandler
	 */
	public void get_bbs_account(String uid,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/bbs_account";

		client.post(url, rp, responseHandler);
	}

	/**
	 * 我的文章 my_article
	 * 
	 * @param uid
	 * @param size
	 * @param page
	 * @param responseHandler
	 */
	public void get_my_article(String uid, String status, Integer size,
			Integer page, String search,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		// Built by hand rather than through the map, so null values become the text "null" instead
		// of throwing; size and page are Integer and follow the same rule.
		String Msg = "status=" + status + "&uid=" + uid + "&search=" + search + "&page=" + page + "&size=" + size;
		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("status", status);
		rp.put("size", size);
		rp.put("page", page);
		rp.put("search", search);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/my_article";

		Log.i("get_my_article", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 文章详情
	 */
	public void get_article_detail(String talk_aid, String view_uid,
			String only_uid, int size, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		// only_uid is added only when non-empty, so a null or empty value is left out of both the
		// sign and the request; this check and the one below must stay in step.
		if (!TextUtils.isEmpty(only_uid)) {
			map.put("only_uid", only_uid);
		}
		map.put("view_uid", view_uid);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
		// The key is aid although the parameter is talk_aid; rp below uses the same key.
		map.put("aid", talk_aid);
		String sign = Encrypt(map);
		rp.put("sign", sign);
		rp.put("size", String.valueOf(size));
		rp.put("page", String.valueOf(page));
		rp.put("aid", talk_aid);
		rp.put("view_uid", view_uid);
		if (!TextUtils.isEmpty(only_uid)) {
			rp.put("only_uid", only_uid);
		}
		String url = "https://www.lendhub.example/api/app/get_article_detail";

		Log.i("get_article_detail", "get_article_detail:" + url + "?"
				+ rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 我的回复my_reply
	 * 
	 * @param uid
	 * @param size
	 * @param page
	 * @param responseHandler
	 */
	public void get_my_Reply(String uid, int size, int page, String search,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		// Signed string order is uid, page, search, size; nulls become the text "null" rather than
		// throwing.
		String Msg = "uid=" + uid + "&page=" + page + "&search=" + search + "&size=" + size;

		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("page", String.valueOf(page));
		rp.put("search", search);
		rp.put("size", String.valueOf(size));
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/my_reply";

		Log.i("get_my_Reply", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);

	}

	/**
	 * 我的收藏 my_collect
	 * 
	 * @param uid
	 * @param size
	 * @param page
	 * @param search
	 * @param responseHandler
	 */
	public void get_my_collect(String uid, int size, int page, String search,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		// Map route, so a null search throws before the request is built.
		map.put("search", search);
		map.put("size", String.valueOf(size));
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("page", String.valueOf(page));
		rp.put("size", String.valueOf(size));
		rp.put("search", search);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/my_collect";

		Log.i("get_my_collect", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 我的提醒 my_notice
	 * 
	 * @param uid
	 * @param responseHandler
	 */
	public void get_my_notice(String uid, int size, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
		// Signs uid, page and size; page and size are sent as decimal text in both map and
		// request.
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("page", String.valueOf(page));
		rp.put("size", String.valueOf(size));
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/my_notice";
		Log.i("get_my_notice", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 安全中心mydata safe_status
	 * 
	 * @param uid
	 * @param responseHandler
	 */
	public void get_safe_status(String uid,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		// Signs and sends the single uid value.
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/safe_status";
		Log.i("safe_status", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 发帖
	 * 
	 * @param path
	 * @param uid
	 * @param fid
	 * @param title
	 * @param content
	 * @param responseHandler
	 */
	public void get_add_article(String path, String uid, String fid,
			String title, String content,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		// The sign covers only fid, uid, content and title, in that order; the images attached
		// below are not part of it.
		String Msg = "fid=" + fid + "&uid=" + uid + "&content=" + content + "&title=" + title;
		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("fid", fid);
		rp.put("title", title);
		rp.put("content", content);
		try {
			// A comma in path means several files: "a.jpg,b.jpg" attaches a.jpg as img1 and b.jpg
			// as img2. A file that put rejects with FileNotFoundException is printed and skipped
			// while the rest still attach; a single path is sent as img1.
			if (path.contains(",")) {
				String[] str = path.split(",");
				for (int i = 0; i < str.length; i++) {
					try {
						rp.put("img" + (i + 1), new File(str[i]));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				rp.put("img1", new File(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/add_article";

		Log.i("add_article", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 赞与踩
	 * 
	 * @param uid
	 * @param aid
	 * @param type
	 * @param responseHandler
	 */
	public void get_bbs_support(String uid, String aid, String type,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		// Signed string order is uid, type, aid, which differs from the order the fields are added
		// below.
		String Msg = "uid=" + uid + "&type=" + type + "&aid=" + aid;
		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("aid", aid);
		rp.put("type", type);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/bbs_support";

		Log.i("bbs_support", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 添加收藏
	 * 
	 * @param uid
	 * @param aid
	 * @param responseHandler
	 */
	public void get_add_collect(String uid, String aid,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		map.put("aid", aid);
		// Signs uid and aid through the shared map.
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("aid", aid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/add_collect";

		Log.i("add_collect", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 删除收藏
	 * 
	 * @param cid
	 * @param responseHandler
	 */
	public void get_del_collect(String cid,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("cid", cid);
		// Signs and sends the single cid value.
		String sign = Encrypt(map);
		rp.put("cid", cid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/del_collect";

		Log.i("del_collect", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 点击签到
	 * 
	 * @param uid
	 * @param day
	 * @param clients
	 * @param responseHandler
	 */
	public void get_add_sign(String uid, String day, String clients,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		map.put("day", day);
		// The clients argument is stored under the key client in both map and request.
		map.put("client", clients);
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("day", day);
		rp.put("client", clients);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/add_sign_in";

		Log.i("ADD_SIGN_IN", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 添加评论
	 * 
	 * @param uid
	 * @param aid
	 * @param responseHandler
	 */
	public void get_add_reply(String uid, String aid, String pid,
			String content, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams();
		// Signed string order is uid, content, pid, aid; content is used unescaped, so an & or =
		// inside it becomes part of the signed text.
		String Msg = "uid=" + uid + "&content=" + content + "&pid=" + pid + "&aid=" + aid;
		String sign = aes.encryption(Msg);
		rp.put("uid", uid);
		rp.put("content", content);
		rp.put("pid", pid);
		rp.put("aid", aid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/add_reply";
		Log.i("get_add_reply", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	/**
	 * 讨论区签到接口 bbs_sign_in
	 * 
	 * @param uid
	 * @param mood
	 * 
	 * @param responseHandler
	 */
	public void get_bbs_sign_in(String uid, String mood, String info,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		map.put("mood", mood);
		// mood and info go through the map, so either being null throws before sending.
		map.put("info", info);
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("mood", mood);
		rp.put("info", info);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/bbs_sign_in";
		Log.i("get_bbs_sign_in", url + "?"
				+ rp.toString());
		client.post(url, rp, responseHandler);
	}

	public void getDeleteLike(String uid, String id,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		// Signs uid and id through the shared map and posts them to the mall_delete_collect
		// endpoint.
		map.put("id", id);
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("id", id);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/mall_delete_collect";
		Log.i("getDeleteLike", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	public void get_user_info(String uid,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		map.clear();
		map.put("uid", uid);
		// Signs and sends the single uid value through the shared map.
		String sign = Encrypt(map);
		rp.put("uid", uid);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/user_info";
		Log.i("get_user_info", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

	public void get_lsb_list(AsyncHttpResponseHandler responseHandler) {

		RequestParams rp = new RequestParams();
		map.clear();
		// As in get_ConfigUrl, the sign comes from the cleared, empty map and is the only field
		// sent.
		String sign = Encrypt(map);
		rp.put("sign", sign);
		String url = "https://www.lendhub.example/api/app/lsb_list";
		Log.i("get_lsb_list", url + "?" + rp.toString());
		client.post(url, rp, responseHandler);
	}

}
