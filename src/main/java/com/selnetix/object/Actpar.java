/*
 * Carries one action's parameters across Android component boundaries in a Parcel: ids, display
 * name, request type, address and content, plus user, activity and session ids, all as nullable
 * strings. writeToParcel and CREATOR must handle the fields in exactly the same order, because a
 * Parcel stores values by position, not by name. The getters and setters do no checks, so any
 * field may be null.
 */
package com.selnetix.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * JSON实际参数
 * 
 */
public class Actpar implements Parcelable {
	private String action_id;
	private String action_display_name;
	private String request_type;
	private String request_addr;
	private String request_content;
	private String user_id;
	private String activity_id;
	private String session_id;

	public String getAction_id() {
		return action_id;
	}
	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}
	public String getAction_display_name() {
		return action_display_name;
	}
	public void setAction_display_name(String action_display_name) {
		this.action_display_name = action_display_name;
	}
	public String getRequest_type() {
		return request_type;
	}
	public void setRequest_type(String request_type) {
		this.request_type = request_type;
	}
	public String getRequest_addr() {
		return request_addr;
	}
	public void setRequest_addr(String request_addr) {
		this.request_addr = request_addr;
	}
	public String getRequest_content() {
		return request_content;
	}
	public void setRequest_content(String request_content) {
		this.request_content = request_content;
	}
	@Override
	public int describeContents() {
		// Zero means no file descriptors are written into the Parcel.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format. createFromParcel reads the eight strings back in
		// the same sequence, so adding, removing or reordering a field here needs the same change
		// there, or every later field shifts.
		dest.writeString(action_id);
		dest.writeString(action_display_name);
		dest.writeString(request_type);
		dest.writeString(request_addr);
		dest.writeString(request_content);
		dest.writeString(user_id);
		dest.writeString(activity_id);
		dest.writeString(session_id);
	}

	  public static final Parcelable.Creator<Actpar> CREATOR = new Creator<Actpar>() {
          @Override  
          public Actpar createFromParcel(Parcel source) {  
        	  // Fields are assigned directly rather than through setters. A null written by
        	  // writeString reads back as null.
        	  Actpar act = new Actpar();  
        	  act.action_id = source.readString();
        	  act.action_display_name = source.readString();
        	  act.request_type = source.readString();
        	  act.request_addr = source.readString();
        	  act.request_content = source.readString();
        	  act.user_id = source.readString();
        	  act.activity_id = source.readString();
        	  act.session_id = source.readString();
              return act;  
          }  
		@Override
		public Actpar[] newArray(int size) {
			// Slots start as null.
			return new Actpar[size];
		}
      };
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
