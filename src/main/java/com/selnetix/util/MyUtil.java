/*
 * Helpers for re-encoding strings between character sets, current-time strings, date arithmetic on
 * "yyyy-MM-dd" and "yyyyMM" strings, two-decimal formatting, SQL quote escaping and the server
 * base URL. The date helpers parse with SimpleDateFormat, shift with Calendar in the default time
 * zone and format back, so input strings must match those patterns. Failures are swallowed rather
 * than thrown: encoding methods return their input or a fixed message, and date methods return ""
 * or, for yesterday, today's date.
 */
package com.selnetix.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyUtil {
	
	/**
	 * Shared instance that other classes reach through getInstance(); the instance methods keep no
	 * state, so any instance gives the same results.
	 */
	public static MyUtil instance = new MyUtil();
	
	public static MyUtil getInstance(){
		return instance;
	}
	
	
	/**
	 * The string's chars are encoded as ISO8859_1 bytes, one byte per char, and those bytes are
	 * decoded as gb2312, rebuilding text whose bytes were first read as Latin-1. Null or empty
	 * gives ""; if an encoding fails, the input comes back unchanged.
	 */
	public static String UnicodeToChinese(String strIn) {
	    try{
		if ((strIn != null) && (!(strIn.equals("")))) {
			strIn = new String(strIn.getBytes("ISO8859_1"), "gb2312");
		} else
			strIn = "";
	    }
	    catch(Exception e){}
		return strIn;
	}
	/**
	 * Encodes to UTF-8, wraps the bytes one char per byte through ISO8859_1, then reverses both
	 * steps; since ISO8859_1 maps every byte to one char and back, the UTF-8 bytes survive and
	 * valid text comes out as it went in.
	 */
	public static String UTF8ToChinese(String strIn) {
	    String strReturn="change error !";
	    try{
		if ((strIn != null) && (!(strIn.equals("")))) {
		        String newstring = new String(strIn.getBytes("utf-8"), "ISO8859_1");
		        strReturn = new String(newstring.getBytes("ISO8859_1"), "utf-8");
		} else strReturn = "";
	    }
	    catch(Exception e){}
		return strReturn;
	}
	
	/**
	 * Inverse of UnicodeToChinese: the text's gb2312 bytes are wrapped one char per byte through
	 * ISO8859_1.
	 */
	public static String ChineseToUnicode(String strIn) {
	    try{
		if ((strIn != null) && (!(strIn.equals("")))) {
			strIn = new String(strIn.getBytes("gb2312"), "ISO8859_1");
		} else
			strIn = "";
	    }
	    catch(Exception e){}
		return strIn;
	}
    
	
	/**
	 * 服务器地址，每次请求时读取（系统属性 vip.server.url）
	 */
	public static String getServerUrl(){
		// When the property is unset a fixed default is used; callers append "/UserLoginServlet",
		// so a configured value should carry no trailing slash.
		return System.getProperty("vip.server.url", "http://203.0.113.10:9001");
	}

	public String getNowTime(){
		Calendar cl = Calendar.getInstance();
		Timestamp all = new Timestamp(cl.getTime().getTime());
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so the first 19 characters stop at
		// the seconds and drop the fraction.
		String nowtime=all.toString().substring(0,19);
		return nowtime;
	}
	public String getNowTimeL(){
		Calendar cl = Calendar.getInstance();
		Timestamp all = new Timestamp(cl.getTime().getTime());
		// Keeps the fractional part; Timestamp.toString trims trailing zeros of the fraction, so
		// the length varies.
		String nowtime=all.toString();
		return nowtime;
	}
	public String getToday(){
		Calendar cl = Calendar.getInstance();
		Timestamp all = new Timestamp(cl.getTime().getTime());
		// The first 10 characters are the date part, "yyyy-mm-dd".
		String nowtime=all.toString().substring(0,10);
		return nowtime;
	}
	public String getYestoday(){
		Calendar cl = Calendar.getInstance();
		Timestamp all = new Timestamp(cl.getTime().getTime());
		// Today's date is rebuilt from this string so the time of day is dropped before a day is
		// subtracted.
		String nowtime=all.toString().substring(0,10);
		String reStr=nowtime;
	       try {

	           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	           Date dt = sdf.parse(nowtime, new ParsePosition(0));
	           Calendar rightNow = Calendar.getInstance();
	           rightNow.setTime(dt);
	           // Calendar.add rolls across month and year boundaries, so the first of a month
	           // yields the last day of the previous month.
	           rightNow.add(Calendar.DATE, -1);
	           Date dt1 = rightNow.getTime();
	           reStr = sdf.format(dt1);

	       } catch (Exception e) {System.out.println("exception"+e.toString());}
	 
	       // On any failure the value stays today's date instead of yesterday's.
	       return reStr;
	}
	
	public String getThisMonth(){
		DateFormat df = new SimpleDateFormat("yyyyMM"); 
		Date date = new Date();
		String now = df.format(date);
		return now;
	}
	public String getMonthAdd(int mon){
		DateFormat df = new SimpleDateFormat("yyyyMM"); 
		Date date = new Date();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);  
		// Only year and month are formatted, so mon may be negative or exceed 12; for example, -13
		// gives the month one year and one month back.
		rightNow.add(Calendar.MONTH,mon);
		Date dt1 = rightNow.getTime();
		String now = df.format(dt1);
		return now;
	}
	
	/**
	 * Parsing with a ParsePosition ignores text after the date; an unparsable string gives a null
	 * Date, setTime then throws, and the result is "".
	 */
	public static String addDay(String str,int da){
	    String reStr="";
	       try {

	           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	           Date dt = sdf.parse(str, new ParsePosition(0));
	           Calendar rightNow = Calendar.getInstance();
	           rightNow.setTime(dt);
	           rightNow.add(Calendar.DATE, da);
	           Date dt1 = rightNow.getTime();
	           reStr = sdf.format(dt1);

	       } catch (Exception e) {System.out.println("exception"+e.toString());}
	       return reStr;
	}
	
	public static String addMonth(String str,int mon){
	    String reStr="";
	       try {

	           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	           Date dt = sdf.parse(str, new ParsePosition(0));
	           Calendar rightNow = Calendar.getInstance();
	           rightNow.setTime(dt);
	           // Calendar clamps the day to the target month, so day 31 plus one month into a
	           // 30-day month gives day 30.
	           rightNow.add(Calendar.MONTH, mon);
	           Date dt1 = rightNow.getTime();
	           reStr = sdf.format(dt1);

	       } catch (Exception e) {System.out.println("exception"+e.toString());}
	       return reStr;
	}
	
	/**
	 * Unlike addDay, parse(String) throws on bad input, leaving ""; the weekday name follows the
	 * default locale.
	 */
	public static String getWeek(String str) {
        String strReturn = "";
          
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
        String  dateStringToParse = str;
  
           try {  
                   Date date2 = bartDateFormat.parse(dateStringToParse);  
                   SimpleDateFormat bartDateFormat2 = new SimpleDateFormat("yyyy-MM-dd EEEE");  
                   strReturn = bartDateFormat2.format(date2);
           } catch (Exception ex) {  
                 ex.printStackTrace();  
         }  
      
           return strReturn;  
    }
	/**
	 * Same parse as getWeek, but returns only the full weekday name in the default locale.
	 */
	public static String getWeekToString(String str) {
        String strReturn = "";
          
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
        String  dateStringToParse = str;
  
           try {  
                   Date date2 = bartDateFormat.parse(dateStringToParse);  
                   SimpleDateFormat bartDateFormat2 = new SimpleDateFormat("EEEE");  
                   strReturn = bartDateFormat2.format(date2);
           } catch (Exception ex) {  
                 ex.printStackTrace();  
         }  
      
           return strReturn;  
    }
	
	
	public static String getStringFromFloat(float f1){
		// Rounds half-up to two places on the exact binary value of the float, then DecimalFormat
		// always prints two decimals, so 3.5f becomes "3.50".
		double f2 = new BigDecimal(f1).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		return new DecimalFormat("0.00").format(f2);
        
	}
	
	public String getTimeString(){
		Calendar cl = Calendar.getInstance();
		// Current epoch milliseconds as a decimal string.
		String nowtime=cl.getTimeInMillis()+"";
		return nowtime;
	}
	
	public String getMonthEnd(String monthbegin){
		// Expects the first day of a month: one month forward then one day back gives that month's
		// last day, such as day 30 for a 30-day month.
		return addDay(addMonth(monthbegin,1),-1);
	}
	
	public static String quote(String s) {
	    // Doubles each single quote so the value can sit inside an SQL string literal; a null
	    // argument throws.
	    return s.replaceAll("'", "''");
	}
	
	
	
}
