/*
 * Logs a user in against the server and saves the profile it returns. login sends trans_type
 * "login" with the credentials, "android" and the OS version through loginHttp, which posts the
 * JSON as the form field "param", URL-decodes the reply and stores any JSESSIONID cookie into
 * sessionid. login then reads "result" and the profile fields and saves them, with the session id
 * and login time, into the "userinfo" preferences file that
 * SharedPreferencesHelper.getUserInfoFromSharePref reads back. loginHttp must run before the
 * writes so that sessionid holds this reply's cookie.
 */
package com.selnetix.util;

import android.content.Context;
import android.util.Log;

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

public class UserLogin {
	private static final String TAG = UserLogin.class.getSimpleName();

	public static UserLogin instance = new UserLogin();
	private SharedPreferencesHelper sp=null;

	private DefaultHttpClient httpClient;
	private String sessionid = "";

	public static UserLogin getInstance() {
		return instance;
	}

	public int login(Context context, String usernumber, String userpass) {
		// A new helper per call, bound to the "userinfo" preferences file.
		sp=new SharedPreferencesHelper(context,"userinfo");
		
		String mobileVersion=SystemInfo.getInstance().getVersionString();

		JSONObject jsion_loginUser = new JSONObject();

		try {
			String tran_type = "login";
			jsion_loginUser.put("trans_type", tran_type);
			jsion_loginUser.put("username", usernumber);
			jsion_loginUser.put("password", userpass);
			jsion_loginUser.put("os_type","android");
			jsion_loginUser.put("os_version", mobileVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String loginReturn = loginHttp(jsion_loginUser.toString());

		// Starts at 1, so when no reply arrives or the JSON does not parse, login returns 1.
		int i_result = 1;
		try {
			JSONObject jsonObject = new JSONObject(loginReturn);
			String result = jsonObject.getString("result");
			// The code is parsed before the profile fields, so a reply with a numeric result but a
			// missing field still returns that code, yet the first throwing getString skips every
			// write below.
			i_result = Integer.parseInt(result);
			String vip_level=jsonObject.getString("vip_level");
			String user_name=jsonObject.getString("user_name");
			String vip_hotline=jsonObject.getString("vip_hotline");
			// The reply's account_manager and manager_phone are saved under the keys
			// "account_manger" and "manger_phone", which the reader expects.
			String account_manger=jsonObject.getString("account_manager");
			String manger_phone=jsonObject.getString("manager_phone");
			String session_timeout=jsonObject.getString("session_timeout");
			String province_code=jsonObject.getString("province_code");
			String city_code=jsonObject.getString("city_code");
			String sex=jsonObject.getString("sex");
			String is_distributor=jsonObject.getString("is_distributor");
			String eparchy_code=jsonObject.getString("eparchy_code");
			
			
            
            sp.putValue("city_code",city_code);
            sp.putValue("userchname",user_name);
            sp.putValue("province_code",province_code);
            sp.putValue("sex",sex);
            sp.putValue("vip_level",vip_level);
            sp.putValue("vip_hotline",vip_hotline);
            sp.putValue("account_manger",account_manger);
            sp.putValue("manger_phone",manger_phone);
            // If this reply set no session cookie, sessionid still holds the value from an earlier
            // login on this singleton, or "".
            sp.putValue("sessionid", sessionid);
            sp.putValue("session_timeout", session_timeout);
            // Stored in getNowTime's form "yyyy-mm-dd hh:mm:ss".
            sp.putValue("logintime", MyUtil.getInstance().getNowTime());
            sp.putValue("is_distributor", is_distributor);
            sp.putValue("eparchy_code", eparchy_code);
            
		} catch (Exception e) {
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

			// Any status other than 404 is read, so other error bodies reach the JSON parse in
			// login.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
			
					returnjson = EntityUtils.toString(response.getEntity()).trim();
					// Decoding the whole body turns '+' into a space and resolves %XX escapes
					// inside the JSON.
					returnjson = URLDecoder.decode(returnjson, "UTF-8");
					Log.e(TAG, "returnjson="+returnjson);
                   CookieStore mCookieStore = httpClient.getCookieStore();
				
					List<Cookie> cookies = mCookieStore.getCookies();
                    Log.e(TAG, "cookies.size()="+cookies.size());
					if (!cookies.isEmpty()) {
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);

							// The cookie name is matched without regard to case; the first match
							// is kept.
							if ("jsessionid".equalsIgnoreCase(cookie.getName())) {
								sessionid = cookie.getValue();
								break;
							}
						}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnjson;
	}

	
}
