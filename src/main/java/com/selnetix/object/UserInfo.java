/*
 * Holds the profile and options kept after a login: account id, Chinese name, password, three
 * remember and auto-login switches, the result code, VIP details, the server session id and region
 * codes. It implements Serializable so the whole object can be written and read as one unit, for
 * example as an Intent extra. Fields are plain values with unchecked getters and setters.
 */
package com.selnetix.object;

import java.io.Serializable;

/**
 * 登录成功后保存的用户信息
 * 
 */
public class UserInfo implements Serializable{
	/**
	 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
	 * removing or retyping a field changes it, and copies serialized earlier then fail to read
	 * with InvalidClassException.
	 */
	private String userName;  //登录用户ID
	private String userChname; //用户中文名字
	private String trans_type; //操作场景
	private String password; //登录密码
	/**
	 * The three switches are false on a new instance until they are set.
	 */
	private boolean ifautologin;
	private boolean ifremberPassword;
	private boolean ifremberUser;
	/**
	 * Stored as a String, so any numeric check on it needs parsing first.
	 */
	private String result; //结果
	private String vip_level; //vip等级
	private String vip_hotline; //vip热线
	private String account_manger; //专属BD
	private String manger_phone; //BD电话
	/**
	 * Session id from the server. MerComment sends the value from getSessionid as the JSESSIONID
	 * cookie on its request.
	 */
	private String sessionid;
	/**
	 * The region codes are independent strings. Nothing keeps the area, city, province and eparchy
	 * codes consistent with each other.
	 */
	private String area_code; //地区编码
	private String city_code;//市级编码
	private String province_code;//省级编码
	private String is_distributor;//渠道信息
	private String sex; //性别
	private String eparchy_code; //市级编码
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isIfautologin() {
		return ifautologin;
	}
	public void setIfautologin(boolean ifautologin) {
		this.ifautologin = ifautologin;
	}
	public boolean isIfremberPassword() {
		return ifremberPassword;
	}
	public void setIfremberPassword(boolean ifremberPassword) {
		this.ifremberPassword = ifremberPassword;
	}
	public String getTrans_type() {
		return trans_type;
	}
	public void setTrans_type(String trans_type) {
		this.trans_type = trans_type;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getVip_level() {
		return vip_level;
	}
	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}
	public String getUserChname() {
		return userChname;
	}
	public void setUserChname(String userChname) {
		this.userChname = userChname;
	}
	public String getVip_hotline() {
		return vip_hotline;
	}
	public void setVip_hotline(String vip_hotline) {
		this.vip_hotline = vip_hotline;
	}
	public String getAccount_manger() {
		return account_manger;
	}
	public void setAccount_manger(String account_manger) {
		this.account_manger = account_manger;
	}
	public String getManger_phone() {
		return manger_phone;
	}
	public void setManger_phone(String manger_phone) {
		this.manger_phone = manger_phone;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public boolean isIfremberUser() {
		return ifremberUser;
	}
	public void setIfremberUser(boolean ifremberUser) {
		this.ifremberUser = ifremberUser;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getIs_distributor() {
		return is_distributor;
	}
	public void setIs_distributor(String is_distributor) {
		this.is_distributor = is_distributor;
	}
	
	public String getEparchy_code() {
		return eparchy_code;
	}
	public void setEparchy_code(String eparchy_code) {
		this.eparchy_code = eparchy_code;
	}
	
	
}
