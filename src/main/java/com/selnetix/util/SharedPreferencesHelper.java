/*
 * Wraps one named SharedPreferences file, opened in private mode, for string values and rebuilds a
 * UserInfo from the keys that the login flow stores. Only the two-argument constructor sets sp, so
 * the no-argument constructor and the static instance need that constructor's setup before any
 * accessor works.
 */
package com.selnetix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetix.object.UserInfo;

public class SharedPreferencesHelper {
	
	public static SharedPreferencesHelper instance = new SharedPreferencesHelper();

	private SharedPreferences.Editor editor;
	
	public static SharedPreferencesHelper getInstance(){
		return instance;
	}
	
	private SharedPreferences sp;
	private Context context;

	public SharedPreferencesHelper() {

	}
	public SharedPreferencesHelper(Context c,String name) {
		context = c;
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putValue(String key, String value) {
		// Each write takes a fresh editor, and commit writes to storage before returning.
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		// Returns null when the key is absent.
		return sp.getString(key, null);
	}

	public void removeValue(String key) {
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
   /**
    * Missing keys default to "", except sex, is_distributor and eparchy_code, which default to
    * "0"; the key names must match those UserLogin writes, including "account_manger" and
    * "manger_phone".
    */
   public UserInfo getUserInfoFromSharePref() {
		
		UserInfo userinfo=new UserInfo();
		userinfo.setUserName(sp.getString("usernumber", ""));
		userinfo.setPassword(sp.getString("password", ""));
		userinfo.setUserChname(sp.getString("userchname", ""));
		userinfo.setSessionid(sp.getString("sessionid", ""));
		
		userinfo.setVip_hotline(sp.getString("vip_hotline",""));
		userinfo.setVip_level(sp.getString("vip_level",""));
		userinfo.setAccount_manger(sp.getString("account_manger",""));
		userinfo.setManger_phone(sp.getString("manger_phone",""));
		
		userinfo.setCity_code(sp.getString("city_code",""));
		userinfo.setProvince_code(sp.getString("province_code",""));
		userinfo.setSex(sp.getString("sex","0"));
		
		userinfo.setIs_distributor(sp.getString("is_distributor","0"));
		userinfo.setEparchy_code(sp.getString("eparchy_code","0"));
		
		return userinfo;
		
	}


}
