/*
 * Writes to the local SQLite "account" table through a caller-supplied database handle: insert
 * adds one billing row built from plain strings, and delete prunes the table around a single id.
 */
package com.selnetix.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public  class MytabOperate {
	
	    private static final String TABLENAME ="account";
	    
	    
	    private SQLiteDatabase db = null; 
	    public MytabOperate(SQLiteDatabase db) { 
	        this.db = db; 
	    } 
	     
	    public void insert(String serial_number,String acc_month,String acc_type,String acc_fee,String type) { 
	        ContentValues cv = new ContentValues(); 
	        
	        cv.put("serial_number", serial_number); 
	        cv.put("acc_month",acc_month);
	        cv.put("acc_type",acc_type);
	        cv.put("acc_fee",acc_fee);
	        cv.put("type",type);
	       	// The id column is not set here, so SQLite assigns it; the row id that insert returns
	       	// is not used.
	       	db.insert(TABLENAME, null, cv); 
	            	
	    } 
	    
	    public void update(int id,String name,String birthday) { 

	    } 
	  
	    // Deletes every row except the one with the given id.
	    public void  delete(int id) { 
            String whereClause = "id<>?"; 
            String[] whereArgs = {String.valueOf(id)}; 
            db.delete(TABLENAME, whereClause, whereArgs); 
                  
	    } 
	    

}
