/*
 * Read-only queries over the local SQLite "account" table, through a database handle the caller
 * supplies and keeps. Each method runs one rawQuery with positional ? arguments, walks the cursor
 * from the first row until after the last, copies columns into a string, an int or maps keyed by
 * column name, and closes the cursor before returning. Monthly queries filter by serial_number and
 * acc_month, and use type '0' and the listed acc_type labels to separate total rows from itemized
 * ones.
 */
package com.selnetix.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MytabCursor {
	
	    private static final String TABLENAME ="account"; 
	    private SQLiteDatabase db = null;
	    public MytabCursor(SQLiteDatabase db) { 
	        this.db = db;
	    } 
	     
	   public int getCount() { 
		    int count=0;
		    String sql = "SELECT COUNT(id) FROM account"; 
	        Cursor result=db.rawQuery(sql, null); 
	        result.moveToFirst(); 
	        // COUNT yields exactly one row, so this loop runs once and picks up the count.
	        while (!result.isAfterLast()) { 
	            count = result.getInt(0); 
	            result.moveToNext(); 
	        } 
	        result.close(); 
	        return count; 
	    } 
	   
	   public int getCountByMonth(String serial_number,String smonth) { 
		    int count=0;
		    String sql = "SELECT COUNT(id) FROM account where serial_number=? and  acc_month= ?";
	        // String.valueOf turns a null argument into the text "null", so a null serial number
	        // matches only rows holding that text.
	        Cursor result=db.rawQuery(sql, new String[]{String.valueOf(serial_number), String.valueOf(smonth)}); 
	        result.moveToFirst(); 
	        while (!result.isAfterLast()) { 
	            count = result.getInt(0); 
	            result.moveToNext(); 
	        } 
	        result.close(); 
	        return count; 
	    } 
	   
	  /**
	   * Returns acc_fee from the last matching total row, or null when no row matches.
	   */
	  public String getTotleFeebyMonth(String serial_number,String smonth) {
		  String  sToleFee=null;
		  String sql = "SELECT acc_fee  FROM account where type='0' and acc_type ='消费合计' and serial_number=? and acc_month= ?";
		  Cursor result=db.rawQuery(sql, new String[]{String.valueOf(serial_number), String.valueOf(smonth)}); 
		  result.moveToFirst(); 
			  while (!result.isAfterLast()) { 
				  sToleFee= result.getString(0); 
			      result.moveToNext(); 
			  }
		  result.close(); 
		  return sToleFee;
	  }
	  
	  public List<Map<String, String>> getFirstAccountFeebyMonth(String serial_number,String smonth) { 
		  List<Map<String, String>> all=new ArrayList<Map<String, String>>(); 
		  // Excluding the three total labels leaves only itemized charges; with no ORDER BY, row
		  // order is whatever SQLite returns.
		  String sql = "SELECT acc_type,acc_fee FROM account where  type='0' and acc_type not in ('消费合计','抵扣合计','实际应缴合计')"+ " and serial_number=? and acc_month= ?";
		  Cursor result=db.rawQuery(sql, new String[]{String.valueOf(serial_number), String.valueOf(smonth)}); 
		  
		  result.moveToFirst(); 
	        while (!result.isAfterLast()) { 
	        	
	        	Map<String, String> map=new HashMap<String, String>(); 
	        	map.put("acc_type", result.getString(0));   
		        map.put("acc_fee", result.getString(1)); 
		        
		        all.add(map); 
	            result.moveToNext(); 
	       } 
		  result.close(); 
		  return all;
	  }
	  public List<Map<String, String>> findDatabyMonth(String serial_number,String smonth) { 
		    List<Map<String, String>> all=new ArrayList<Map<String, String>>(); 
		    // Unlike getFirstAccountFeebyMonth, total rows are included and type is kept in each
		    // map.
		    String sql = "SELECT acc_type,acc_fee,type FROM account where serial_number=? and acc_month= ?";
	        Cursor result=db.rawQuery(sql, new String[]{String.valueOf(serial_number), String.valueOf(smonth)}); 
	        
	        result.moveToFirst(); 
	        while (!result.isAfterLast()) { 
	        	Map<String, String> map=new HashMap<String, String>(); 
	        	map.put("acc_type", result.getString(0));   
		        map.put("acc_fee", result.getString(1)); 
		        map.put("type", result.getString(2));
	            all.add(map); 
	            result.moveToNext(); 
	        } 
	        result.close(); 
	        return all; 
	    } 
	   
	    
	    /**
	     * Pages across all rows regardless of serial number; values are strings although the maps
	     * are typed Object.
	     */
	    public List<Map<String, Object>> find(int currentPage, int lineSize) { 
		    List<Map<String, Object>> all=new ArrayList<Map<String, Object>>(); 
		    String sql = "SELECT acc_month,acc_type,acc_fee,type FROM account LIMIT ?,?";   
		    // Pages count from 1: page 3 with 10 lines gives offset 20 and limit 10.
		    String[] args= {String.valueOf((currentPage-1)*lineSize), String.valueOf(lineSize)};
		    Cursor result=db.rawQuery(sql, args); 
	        result.moveToFirst(); 
	        while (!result.isAfterLast()) { 
	            Map<String, Object> map=new HashMap<String, Object>(); 
	            map.put("acc_month", result.getString(0)); 
	            map.put("acc_type", result.getString(1));   
		        map.put("acc_fee", result.getString(2)); 
		        map.put("type", result.getString(3));
	            all.add(map); 
	            result.moveToNext(); 
	        } 
	        result.close(); 
	        return all; 
	    } 

}
