/*
 * Plain holder for one code-table entry, its numeric id and its name, set and read through getters
 * and setters.
 */
package com.selnetix.object;

/**
 * 代码表中的一项：编号和名称
 * 
 */
public class CommonItem {
	private int itemid;
	private String itemname;

	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getItemname() {
		return itemname;
	}
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}
