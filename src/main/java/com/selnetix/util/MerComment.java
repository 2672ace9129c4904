/*
 * Queries a merchant's evaluations. get builds a merchant_evaluate_query JSON for the given
 * category and merchant, asking for up to 50 entries starting at 0. It posts the JSON with the
 * user's session cookie through GetJSONFromHttp and returns the reply's result code. The private
 * loginHttp posts to the same servlet with its own client and keeps the JSESSIONID cookie it
 * receives in the shared instance's sessionid field.
 */
package com.selnetix.util;

import android.content.Context;
import android.util.Log;

import com.selnetix.object.UserInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商家评论
 * 
 */
public class MerComment {
	private static final String TAG = MerComment.class.getSimpleName();
	public static MerComment instance = new MerComment(); // 对外唯一实例
	private DefaultHttpClient httpClient;
	/**
	 * Starts empty and is overwritten only by loginHttp. The shared instance keeps the value
	 * between calls.
	 */
	private String sessionid = "";

	public static MerComment getInstance() {
		return instance;
	}

	public int get(Context context,String CategoryId,String MerId,UserInfo userinfo) {
		JSONObject jsion = new JSONObject();
		try {
			String tran_type = "merchant_evaluate_query";
			jsion.put("trans_type", tran_type);
			jsion.put("CategoryId", CategoryId);
			jsion.put("MerId", MerId);
			jsion.put("count", "50");
			jsion.put("havefetched", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetJSONFromHttp getcomment = new GetJSONFromHttp();
		// userinfo is dereferenced outside any try, so a null userinfo throws NullPointerException
		// to the caller.
		String getReturnStr = getcomment.getJsonFromHttpService(
				MyUtil.getServerUrl() + "/UserLoginServlet", jsion.toString(),
				userinfo.getSessionid());

		String result;
		// Defaults to 1, which is returned whenever the reply is empty, is not JSON, or fails any
		// step below.
		int i_result = 1;

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(getReturnStr);

			result = jsonObject.getString("result");
			// getString throws if msg or praisenum is absent. Such a reply returns 1 even when its
			// result is 0, because parseInt has not run yet.
			jsonObject.getString("msg");
			jsonObject.getString("praisenum");
			System.out.println(jsonObject);

			i_result = Integer.parseInt(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return i_result;
	}

	/*************************** 下面是基础封装方法，内部方法 *********************************/
	private String loginHttp(String jsonparam) {
		String returnjson = "";

		try {
			HttpPost request = new HttpPost(MyUtil.getServerUrl() + "/UserLoginServlet"); // 当前的servlet地址
			httpClient = new DefaultHttpClient();

			Log.e("jsonparam", "jsonparam=" + jsonparam);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param", jsonparam)); // 传递给服务器端的jsonString串

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() != 404) {

				returnjson = URLDecoder
						.decode(EntityUtils.toString(response.getEntity())
								.trim(), "UTF-8");
				Log.e(TAG, "returnjson=" + returnjson);

				CookieStore mCookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				Log.e(TAG, "cookies.size()=" + cookies.size());
				if (!cookies.isEmpty()) {
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie = cookies.get(i);
						// Cookie names are matched case-insensitively, and the first match wins.
						// If none matches, sessionid keeps its earlier value.
						if ("jsessionid"
								.equalsIgnoreCase(cookie.getName())) {
							sessionid = cookie.getValue();
							break;
						}
					}
				}
				// 只记录是否拿到session，不输出其值
				Log.e(TAG, "jsessionid found=" + (sessionid.length() > 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnjson;
	}

}
