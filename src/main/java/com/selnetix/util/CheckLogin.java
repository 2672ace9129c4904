/*
 * Decides whether the stored login session is still usable. It compares the saved login time with
 * the current time against a saved timeout, both read from the "userinfo" preferences, and it
 * refreshes that login time after a successful request. The shared instance reassigns its sp
 * helper on every call.
 */
package com.selnetix.util;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检测用户是否可用
 * 
 */
public class CheckLogin {
	public static CheckLogin instance = new CheckLogin(); // 对外唯一实例
	private SharedPreferencesHelper sp = null;

	public static CheckLogin getInstance() {
		return instance;
	}

	/**
	 * 检测用户是否可用
	 * @param context
	 * @return
	 */
	public boolean isValidSession(Context context) {
		boolean ist = false;
		sp = new SharedPreferencesHelper(context, "userinfo");
		
		String logintime_str = "";
        String session_timeout = "";
        try {
        	logintime_str = sp.getValue("logintime").toString(); // 未保存时为null，转入catch
        	session_timeout = sp.getValue("session_timeout").toString();
        	
        } catch (Exception e) {
        	logintime_str = "2013-11-11 12:12:12";
        	session_timeout = "10";
        	e.printStackTrace();
        }
        // This parse sits outside the try, so a stored timeout that is not an integer throws
        // NumberFormatException to the caller.
        int session_timeout_i = Integer.parseInt(session_timeout);
        String now = MyUtil.getInstance().getNowTime();
        
        Log.e(" checklogin ", "in checklogin logintime="+logintime_str);
        Log.e(" checklogin ", "in checklogin now="+now);
        
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dlogin;
		try {
			dlogin = df.parse(logintime_str);
			Date dnow = df.parse(now);
			
			// Elapsed seconds. Both times are parsed with the yyyy-MM-dd HH:mm:ss pattern, so a
			// differently formatted stored time ends in ParseException and a false result.
			long between=(dnow.getTime()-dlogin.getTime())/1000;
			Log.e(" checklogin ", "in checklogin between="+between);
			Log.e(" checklogin ", "in checklogin session_timeout_i="+session_timeout_i);
			
			// Example: with a timeout of 1800 and 1700 seconds elapsed, 1740 > 1700, so the
			// session is valid. With 1750 elapsed the result is false. With the fallback timeout
			// of 10 the limit is -50, so only a login time in the future passes.
			if ((session_timeout_i-60) > between) { //提前一分钟
				ist= true;
			}else{
				ist= false;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return ist;
	}
	
	/**
	 * 用户登录成功后调用此方法，把当前时间更新到session的登录时间中
	 * @param context
	 * @return
	 */
	public boolean updateSessionLoginTime(Context context) {
		boolean ist = false;
		try {
			sp = new SharedPreferencesHelper(context, "userinfo");
			sp.putValue("logintime", MyUtil.getInstance().getNowTime());
			ist = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return ist;
	}
	
	

}
