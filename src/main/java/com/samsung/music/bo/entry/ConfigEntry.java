/*
 * Holds one set of service settings as a plain value object: page addresses, two pairs of version
 * numbers with names, geo-code and ticket lists, a device list and a few flags. Every field starts
 * at a non-null default: "" for text, -1 for versions, false for flags and an empty list for
 * lists. Callers fill it through the setters and read it back through the getters; no method
 * checks or combines values. It implements BaseMessage, so it can be passed wherever that
 * interface is accepted.
 */
package com.samsung.music.bo.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Has no logic beyond field access. Each setter stores exactly what it is given, including null,
 * which then replaces the non-null default.
 */
public class ConfigEntry implements BaseMessage {

	private String findURL = "";
	private String ticketURL = "";
	private String eventURL = "";
	private String noticeURL = "";
	private String noticePopupURL = "";
	//sori contents data
	private String guideURL = "";
	private String padoGuideURL = "";
	/**
	 * faqURL is read and written by two accessor pairs, getFaqURL/setFaqURL and
	 * getFAQURL/setFAQURL.
	 */
	private String faqURL = "";
	private String qaURL = "";
	private String qaListURL = "";
	private String tutorialMVURL = "";
	
	private String adultAuthURL = "";
	/**
	 * The five agreement addresses are separate fields with no array behind them, so adding
	 * another means a new field and a new accessor pair.
	 */
	private String agreement1URL = "";
	private String agreement2URL = "";
	private String agreement3URL = "";
	private String agreement4URL = "";
	private String agreement5URL = "";

	// exe update num
	private int lastVersion 	= -1;
	/**
	 * Like lastVersion, these start at -1. Reading -1 means either no setter has stored a version
	 * or a setter stored -1 itself.
	 */
	private int mustVersion 	= -1;
	private int tstoreLastVersion 	= -1;
	private int tstoreMustVersion 	= -1;

	/**
	 * The version names are independent of the numbers above, and nothing here keeps a name in
	 * step with its number.
	 */
	private String lastVersionName = "";
	private String tstoreLastVersionName = "";

	// geoCode
	private ArrayList<String> geoCodeName = new ArrayList<String>();
	/**
	 * geoCodeName and geoCodeCode are two separate lists, and this class does not tie their
	 * lengths or indexes together.
	 */
	private ArrayList<String> geoCodeCode = new ArrayList<String>();

	// ticket
	private ArrayList<Integer> streamingTicket = new ArrayList<Integer>();
	/**
	 * The ticket lists start empty rather than null, so iterating one before any setter runs
	 * visits nothing.
	 */
	private ArrayList<Integer> downloadTicket = new ArrayList<Integer>();
	private ArrayList<Integer> complexTicket = new ArrayList<Integer>();
	private ArrayList<Integer> mobileTicket = new ArrayList<Integer>();

	// MQS Device List
	private ArrayList<String> MQSDeviceList = new ArrayList<String>();
	private boolean AACStreaming = false;

	private String nationCode = "";

	/**
	 * The urgent notice flag and its message are stored apart, so setting the message does not
	 * turn the flag on.
	 */
	private boolean showUrgentNotice = false;
	private String urgentNoticeMsg = "";
	private boolean sendSearchLog = false;
	
	public ConfigEntry() {
	}

	public String getFindURL() {
		return findURL;
	}

	public void setFindURL(String findURL) {
		this.findURL = findURL;
	}

	public String getTicketURL() {
		return ticketURL;
	}

	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}

	public String getEventURL() {
		return eventURL;
	}

	public void setEventURL(String eventURL) {
		this.eventURL = eventURL;
	}

	public String getNoticeURL() {
		return noticeURL;
	}

	public void setNoticeURL(String noticeURL) {
		this.noticeURL = noticeURL;
	}

	public String getNoticePopupURL() {
		return noticePopupURL;
	}

	public void setNoticePopupURL(String noticePopupURL) {
		this.noticePopupURL = noticePopupURL;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public int getMustVersion() {
		return mustVersion;
	}

	public void setMustVersion(int mustVersion) {
		this.mustVersion = mustVersion;
	}
	
	public int getTstoreLastVersion() {
		return tstoreLastVersion;
	}

	public void setTstoreLastVersion(int tstoreLastVersion) {
		this.tstoreLastVersion = tstoreLastVersion;
	}

	public int getTstoreMustVersion() {
		return tstoreMustVersion;
	}

	public void setTstoreMustVersion(int tstoreMustVersion) {
		this.tstoreMustVersion = tstoreMustVersion;
	}

	public String getFaqURL() {
		return faqURL;
	}

	public void setFaqURL(String faqURL) {
		this.faqURL = faqURL;
	}

	/**
	 * List getters return the field itself, so adding to or clearing the returned list changes
	 * this entry.
	 */
	public ArrayList<Integer> getStreamingTicket() {
		return streamingTicket;
	}

	/**
	 * List setters keep the caller's list reference, so later changes made through that reference
	 * show up here as well.
	 */
	public void setStreamingTicket(ArrayList<Integer> streamingTicket) {
		this.streamingTicket = streamingTicket;
	}

	public ArrayList<Integer> getDownloadTicket() {
		return downloadTicket;
	}

	public void setDownloadTicket(ArrayList<Integer> downloadTicket) {
		this.downloadTicket = downloadTicket;
	}

	public ArrayList<Integer> getComplexTicket() {
		return complexTicket;
	}

	public void setComplexTicket(ArrayList<Integer> complexTicket) {
		this.complexTicket = complexTicket;
	}

	public ArrayList<Integer> getMobileTicket() {
		return mobileTicket;
	}

	public void setMobileTicket(ArrayList<Integer> mobileTicket) {
		this.mobileTicket = mobileTicket;
	}

	public ArrayList<String> getMQSDeviceList() {
		return MQSDeviceList;
	}

	/**
	 * The parameter is spelled mQSDeviceList, so it does not shadow MQSDeviceList. Renaming it to
	 * the field's exact spelling would make this line assign the parameter to itself and leave the
	 * field unchanged.
	 */
	public void setMQSDeviceList(ArrayList<String> mQSDeviceList) {
		MQSDeviceList = mQSDeviceList;
	}

	public boolean isAACStreaming() {
		return AACStreaming;
	}

	/**
	 * The same spelling rule applies here: aACStreaming differs from the field by case, which is
	 * what lets the bare assignment reach the field.
	 */
	public void setAACStreaming(boolean aACStreaming) {
		AACStreaming = aACStreaming;
	}

	public String getNationCode() {
		return nationCode;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	/**
	 * Uses the same field as getFaqURL, so a value set through setFaqURL comes back here
	 * unchanged.
	 */
	public String getFAQURL() {
		return faqURL;
	}

	public void setFAQURL(String faqURL) {
		this.faqURL = faqURL;
	}
	
	public String getQaURL() {
		return qaURL;
	}

	public void setQaURL(String qaURL) {
		this.qaURL = qaURL;
	}

	public String getQaListURL() {
		return qaListURL;
	}

	public void setQaListURL(String qaListURL) {
		this.qaListURL = qaListURL;
	}
	
	public String getTutorialMVURL() {
		return tutorialMVURL;
	}

	public void setTutorialMVURL(String tutorialMVURL) {
		this.tutorialMVURL = tutorialMVURL;
	}

	public String getAgreement1URL() {
		return agreement1URL;
	}

	/**
	 * The parameter ends in lowercase url, so the bare assignment reaches agreement1URL. The other
	 * four agreement setters rely on the same spelling.
	 */
	public void setAgreement1URL(String agreement1url) {
		agreement1URL = agreement1url;
	}

	public String getAgreement2URL() {
		return agreement2URL;
	}

	public void setAgreement2URL(String agreement2url) {
		agreement2URL = agreement2url;
	}

	public String getAgreement3URL() {
		return agreement3URL;
	}

	public void setAgreement3URL(String agreement3url) {
		agreement3URL = agreement3url;
	}

	public String getAgreement4URL() {
		return agreement4URL;
	}

	public void setAgreement4URL(String agreement4url) {
		agreement4URL = agreement4url;
	}

	public String getAgreement5URL() {
		return agreement5URL;
	}

	public void setAgreement5URL(String agreement5url) {
		agreement5URL = agreement5url;
	}
	
	public String getAdultAuthURL() {
		return adultAuthURL;
	}

	public void setAdultAuthURL(String adultAuthURL) {
		this.adultAuthURL = adultAuthURL;
	}
	
	public boolean isShowUrgentNotice() {
		return showUrgentNotice;
	}

	public void setShowUrgentNotice(boolean showUrgentNotice) {
		this.showUrgentNotice = showUrgentNotice;
	}

	public String getUrgentNoticeMsg() {
		return urgentNoticeMsg;
	}

	public void setUrgentNoticeMsg(String urgentNoticeMsg) {
		this.urgentNoticeMsg = urgentNoticeMsg;
	}

	public boolean isSendSearchLog() {
		return sendSearchLog;
	}

	public void setSendSearchLog(boolean sendSearchLog) {
		this.sendSearchLog = sendSearchLog;
	}

	public String getGuideURL() {
		return guideURL;
	}

	public void setGuideURL(String guideURL) {
		this.guideURL = guideURL;
	}
	
	public String getPadoGuideURL() {
		return padoGuideURL;
	}

	public void setPadoGuideURL(String padoGuideURL) {
		this.padoGuideURL = padoGuideURL;
	}

	public ArrayList<String> getGeoCodeName() {
		return geoCodeName;
	}

	public void setGeoCodeName(ArrayList<String> geoCodeName) {
		this.geoCodeName = geoCodeName;
	}

	public ArrayList<String> getGeoCodeCode() {
		return geoCodeCode;
	}

	public void setGeoCodeCode(ArrayList<String> geoCodeCode) {
		this.geoCodeCode = geoCodeCode;
	}

	public String getLastVersionName() {
		return lastVersionName;
	}

	public void setLastVersionName(String lastVersionName) {
		this.lastVersionName = lastVersionName;
	}

	public String getTstoreLastVersionName() {
		return tstoreLastVersionName;
	}

	public void setTstoreLastVersionName(String tstoreLastVersionName) {
		this.tstoreLastVersionName = tstoreLastVersionName;
	}
}
