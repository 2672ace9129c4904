/*
 * Holds one activity's listing as plain text: ids, name, area, type, participant limit,
 * description, start and end, validity, vote totals, merchant, SMS target and text, picture,
 * remaining votes and the user's sign-up state. Every field is a String with a plain getter and
 * setter and no checks, so values keep whatever form they were given.
 */
package com.selnetix.object;

/**
 * 一个活动的信息
 * 
 */
public class ClubAct {
	private String BusId;
	private String BusName;
	private String AreaCode;
	private String BusType; //活动类型
	private String BusUsers; //人数限制
	private String BusDisc;
	/**
	 * Start and end are kept as unparsed strings. Nothing here enforces a format, or that the
	 * start comes before the end.
	 */
	private String StartDt;
	private String EndDt;
	private String ValidityTime;
	/**
	 * Vote counts, like VoteLeft and baoming, are strings, so any arithmetic or comparison needs
	 * parsing first. An empty or non-numeric value makes Integer.parseInt throw.
	 */
	private String TotalVotes;
	private String MerchantId;
	private String SmsDst;
	private String SmsText;
	private String DiscPic; //图片
	private String VoteLeft; //还剩余的票数
	private String permit;//用户是否有资格报名的状态值;0:代表可以;1:代表已报名;2:代表不可以
	private String baoming;//总的已报名的人数
    
	

	
	public String getBusId() {
		return BusId;
	}
	public void setBusId(String busId) {
		BusId = busId;
	}
	public String getBusName() {
		return BusName;
	}
	public void setBusName(String busName) {
		BusName = busName;
	}
	public String getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}
	public String getBusType() {
		return BusType;
	}
	public void setBusType(String busType) {
		BusType = busType;
	}
	public String getBusUsers() {
		return BusUsers;
	}
	public void setBusUsers(String busUsers) {
		BusUsers = busUsers;
	}
	public String getBusDisc() {
		return BusDisc;
	}
	public void setBusDisc(String busDisc) {
		BusDisc = busDisc;
	}
	public String getStartDt() {
		return StartDt;
	}
	public void setStartDt(String startDt) {
		StartDt = startDt;
	}
	public String getEndDt() {
		return EndDt;
	}
	public void setEndDt(String endDt) {
		EndDt = endDt;
	}
	public String getValidityTime() {
		return ValidityTime;
	}
	public void setValidityTime(String validityTime) {
		ValidityTime = validityTime;
	}
	public String getTotalVotes() {
		return TotalVotes;
	}
	public void setTotalVotes(String totalVotes) {
		TotalVotes = totalVotes;
	}
	public String getMerchantId() {
		return MerchantId;
	}
	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}
	public String getSmsDst() {
		return SmsDst;
	}
	public void setSmsDst(String smsDst) {
		SmsDst = smsDst;
	}
	public String getSmsText() {
		return SmsText;
	}
	public void setSmsText(String smsText) {
		SmsText = smsText;
	}
	public String getDiscPic() {
		return DiscPic;
	}
	public void setDiscPic(String discPic) {
		DiscPic = discPic;
	}
	public String getVoteLeft() {
		return VoteLeft;
	}
	public void setVoteLeft(String voteLeft) {
		VoteLeft = voteLeft;
	}
	/**
	 * Returns the raw state text, so it must be compared against "0", "1" or "2" as strings, not
	 * as numbers.
	 */
	public String getPermit() {
		return permit;
	}
	public void setPermit(String permit) {
		this.permit = permit;
	}
	public String getBaoming() {
		return baoming;
	}
	public void setBaoming(String baoming) {
		this.baoming = baoming;
	}
	
}
