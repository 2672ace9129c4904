/*
 * Sends a password reset to the server's login servlet and returns its integer result code. reset
 * builds JSON with trans_type "forget_passwd" plus username, refer_word and new_passwd, and
 * loginHttp posts it as the form field "param" and returns the trimmed, URL-decoded body. Each
 * call creates a fresh HTTP client and stores any JSESSIONID cookie into sessionid, which the
 * singleton shares across callers.
 */
package com.selnetix.util;

import android.content.Context;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword {
	private static final String TAG = ResetPassword.class.getSimpleName();

	public static ResetPassword instance = new ResetPassword();

	private DefaultHttpClient httpClient;
	private String sessionid = "";

	public static ResetPassword getInstance() {
		return instance;
	}

	public int reset(Context context, String line1, String line2, String line3) {
		JSONObject jsion_findpassword = new JSONObject();
		try {
			// The arguments fill username, refer_word and new_passwd in that order; the trans_type
			// matches the forgot-password request.
			jsion_findpassword.put("trans_type", "forget_passwd");
			jsion_findpassword.put("username", line1);
			jsion_findpassword.put("refer_word", line2);
			jsion_findpassword.put("new_passwd", line3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String loginReturn = loginHttp(jsion_findpassword.toString());
		System.out.println(" loginReturn :" + loginReturn);
		int i_result;
		// Starts at 1, so any failure to reach, parse or read the reply gives 1.
		i_result = 1;
		try {
			JSONObject jsonObject = new JSONObject(loginReturn);
			System.out.println("here0 : " + jsonObject);
			String result = jsonObject.getString("result");
			System.out.println("here1");

			// Only "result" is required here; other fields of the reply are not checked.
			i_result = Integer.parseInt(result);

		} catch (Exception e) {
			System.out.println("here");
			e.printStackTrace();
		}
		return i_result;
	}

	private String loginHttp(String jsonparam) {
		String returnjson = "";
		try {
			HttpPost request = new HttpPost(MyUtil.getServerUrl() + "/UserLoginServlet");
			httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param", jsonparam));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			// Any status other than 404 is read as a body, so other error replies fail in the JSON
			// parse and give 1.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				returnjson = EntityUtils.toString(response.getEntity()).trim();
				// Decoding the whole body turns '+' into a space and resolves %XX escapes inside
				// the JSON too.
				returnjson = URLDecoder.decode(returnjson, "UTF-8");
				CookieStore mCookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();

				if (!cookies.isEmpty()) {
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie = cookies.get(i);

						if ("jsessionid".equalsIgnoreCase(cookie.getName())) {
							// Matches the cookie name without regard to case; the first match is
							// kept.
							sessionid = cookie.getValue();
							break;
						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Printed even when the request failed, in which case the value is "".
		System.out.println("returnjson=" + returnjson);
		return returnjson;
	}

}
