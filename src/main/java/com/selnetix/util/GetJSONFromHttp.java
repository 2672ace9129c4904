/*
 * Sends a JSON string to a server URL as the form field "param" in a UTF-8 POST and returns the
 * URL-decoded response body. It returns an empty string on a 404 or any exception. The three
 * overloads build the same request. The second and third add the session id as a JSESSIONID
 * cookie, and the third also reads the reply's result code to refresh the saved login time through
 * CheckLogin or to open LoginCheckActivity. Each call creates and shuts down its own
 * DefaultHttpClient and blocks until the reply arrives, so it must not run on Android's main
 * thread.
 */
package com.selnetix.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selnetix.vipcustomerservice.LoginCheckActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 例如：从网络获取返回的JSON
 * 
 */
public class GetJSONFromHttp {
	private static final String TAG = GetJSONFromHttp.class.getSimpleName();

	private DefaultHttpClient httpClient;

	public String getJsonFromHttpService(String url, String jsonparam) {
		String returnjson = "";

		try {
			HttpPost request = new HttpPost(url); // 当前的servlet地址

			Log.e(TAG, "jsonStr=" + jsonparam);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param", jsonparam)); // 传递给服务器端的jsonString串

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse response = defaultHttpClient.execute(request);

			// Only 404 is filtered out. Other error statuses, such as 500, still have their body
			// decoded and returned.
			if (response.getStatusLine().getStatusCode() != 404) {

				// URLDecoder turns '+' into a space and throws on a malformed %-sequence. That
				// exception lands in the outer catch, and the method returns the empty string.
				returnjson = URLDecoder
						.decode(EntityUtils.toString(response.getEntity())
								.trim(), "UTF-8");
				Log.e(TAG, "returnjson=" + returnjson);
			}
			defaultHttpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnjson;
	}
	
	
	public String getJsonFromHttpService(String url, String jsonparam,String sessionid) {
		String returnjson = "";

		try {
			HttpPost request = new HttpPost(url); // 当前的servlet地址
			// The session id is concatenated as-is, so a null sessionid produces the cookie text
			// JSESSIONID=null.
			request.setHeader("Cookie", "JSESSIONID=" + sessionid);
			
			Log.e(TAG, "jsonStr=" + jsonparam);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param", jsonparam)); // 传递给服务器端的jsonString串

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse response = defaultHttpClient.execute(request);

			if (response.getStatusLine().getStatusCode() != 404) {

				returnjson = URLDecoder
						.decode(EntityUtils.toString(response.getEntity())
								.trim(), "UTF-8");
				Log.e(TAG, "returnjson=" + returnjson);
			}
			defaultHttpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnjson;
	}
	
	
	public String getJsonFromHttpService(Activity context,String url, String jsonparam,String sessionid) {
		String returnjson = "";

		try {
			HttpPost request = new HttpPost(url); // 当前的servlet地址
			request.setHeader("Cookie", "JSESSIONID=" + sessionid);
			Log.e(TAG, "jsonStr=" + jsonparam);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param", jsonparam)); // 传递给服务器端的jsonString串

			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpResponse response = defaultHttpClient.execute(request);

			if (response.getStatusLine().getStatusCode() != 404) {

				returnjson = URLDecoder
						.decode(EntityUtils.toString(response.getEntity())
								.trim(), "UTF-8");
				Log.e(TAG, "returnjson=" + returnjson);
				String result = "";
				try {
					JSONObject ret = new JSONObject(returnjson);
					// A reply without a numeric result skips both branches, and the raw body is
					// still returned.
					result = ret.getString("result");
					int i_result = Integer.parseInt(result);

					if (i_result == 0) {
						CheckLogin.getInstance().updateSessionLoginTime(context);//把session登录时间更新
					} else if (i_result == 2) { //登录已经过期
						Intent intent = new Intent(context,LoginCheckActivity.class);
						// Request code 1 lets the calling Activity match the re-login result in
						// onActivityResult. The body is returned without waiting for that result.
						context.startActivityForResult(intent, 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			defaultHttpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnjson;
	}

}
