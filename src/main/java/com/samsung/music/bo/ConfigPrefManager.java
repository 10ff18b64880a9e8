/*
 * Persists app configuration in a SharedPrefrenceManager store named PREF_CONFIG, with one key per
 * setting, and reads each setting back through its own loader. saveConfig is the bulk entry point:
 * it rejects a ConfigEntry that lacks any required URL, list or nation code, then calls the
 * individual savers one after another. Lists of ticket ids, device names and geo codes are
 * flattened to comma-joined strings by two private helpers. Their loaders return that raw string
 * unsplit, so readers must split on commas themselves. Each single-key saver returns the boolean
 * reported by the preference manager, and the update date is stored on its own and never written
 * by saveConfig.
 */
package com.samsung.music.bo;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.bo.entry.ConfigEntry;
import com.samsung.music.common.pref.SharedPrefrenceManager;

import java.util.ArrayList;

public class ConfigPrefManager {
	/**
	 * These key strings are what is actually written to the device; changing one leaves values
	 * saved under the old key unreachable by the matching loader.
	 */
	private final String PREF_CONFIG = "PREF_CONFIG";
	private final String CONFIG_UPDATE_DATE = "CONFIG_UPDATE_DATE";
	private final String CONFIG_FIND_URL = "CONFIG_FIND_URL";
	private final String CONFIG_TICKET_URL = "CONFIG_TICKET_URL";
	private final String CONFIG_EVENT_URL = "CONFIG_EVENT_URL";
	private final String CONFIG_GUIDE_URL = "CONFIG_GUIDE_URL";
	private final String CONFIG_PADO_GUIDE_URL = "CONFIG_PADO_GUIDE_URL";
	private final String CONFIG_FAQ_URL = "CONFIG_FAQ_URL";
	private final String CONFIG_NOTICE_URL = "CONFIG_NOTICE_URL";
	private final String CONFIG_NOTICE_POPUP_URL = "CONFIG_NOTICE_POPUP_URL";
	private final String CONFIG_QA_URL = "CONFIG_QA_URL";
	private final String CONFIG_QA_LIST_URL = "CONFIG_QA_LIST_URL";
	private final String CONFIG_ADULT_AUTH_URL = "CONFIG_ADULT_AUTH_URL";
	private final String CONFIG_TUTORIAL_MV_URL = "CONFIG_TUTORIAL_MV_URL";
	private final String CONFIG_AGREEMENT1_URL = "CONFIG_AGREEMENT1_URL";
	private final String CONFIG_AGREEMENT2_URL = "CONFIG_AGREEMENT2_URL";
	private final String CONFIG_AGREEMENT3_URL = "CONFIG_AGREEMENT3_URL";
	private final String CONFIG_AGREEMENT4_URL = "CONFIG_AGREEMENT4_URL";
	private final String CONFIG_AGREEMENT5_URL = "CONFIG_AGREEMENT5_URL";
	private final String CONFIG_LAST_VERSION = "CONFIG_LAST_VERSION";
	private final String CONFIG_MUST_VERSION = "CONFIG_MUST_VERSION";
	private final String CONFIG_TSTORE_LAST_VERSION = "CONFIG_TSTORE_LAST_VERSION";
	private final String CONFIG_TSTORE_MUST_VERSION = "CONFIG_TSTORE_MUST_VERSION";
	private final String CONFIG_LAST_VERSION_NAME = "CONFIG_LAST_VERSION_NAME";
	private final String CONFIG_TSTORE_LAST_VERSION_NAME = "CONFIG_TSTORE_LAST_VERSION_NAME";
	private final String CONFIG_STREAMING_TICKET  = "CONFIG_STREAMING_TICKET";
	private final String CONFIG_DOWNLOAD_TICKET  = "CONFIG_DOWNLOAD_TICKET";
	private final String CONFIG_COMPLEX_TICKET  = "CONFIG_COMPLEX_TICKET";
	private final String CONFIG_MOBILE_TICKET  = "CONFIG_MOBILE_TICKET";
	private final String CONFIG_MQS_DEVICE_LIST = "CONFIG_MQS_DEVICE_LIST";
	private final String CONFIG_AAC_STREAMING = "CONFIG_AAC_STREAMING";
	private final String CONFIG_SEND_SEARCH_LOG = "CONFIG_SEND_SEARCH_LOG";
	private final String CONFIG_SHOW_URGENT_NOTICE = "CONFIG_SHOW_URGENT_NOTICE";
	private final String CONFIG_URGENT_NOTICE_MSG = "CONFIG_URGENT_NOTICE_MSG";
	private final String CONFIG_NATION_CODE = "CONFIG_NATION_CODE";
	private final String CONFIG_GEOCODE_NAME = "CONFIG_GEOCODE_NAME";
	private final String CONFIG_GEOCODE_CODE = "CONFIG_GEOCODE_CODE";

	
	/**
	 * Created once in the constructor and shared by every saver and loader below, so all keys live
	 * in the one PREF_CONFIG store.
	 */
	private SharedPrefrenceManager pref = null;
	
	public ConfigPrefManager(Context context) {
		pref = new SharedPrefrenceManager(context, PREF_CONFIG);
	}
	
	/**
	 * Wipes every key in the PREF_CONFIG store, including the update date and values set outside
	 * saveConfig, and returns the manager's success flag.
	 */
	public boolean clear() {
		return pref.clearPref();
	}

	/**
	 * Returns false without writing anything when validation fails. Otherwise each field is
	 * written by a separate call whose result is ignored, except the final nation code write,
	 * which alone decides the returned value.
	 */
	public boolean saveConfig(ConfigEntry entry) {
		boolean result = false;
		
		// Required: thirteen URLs, the four ticket lists, the nation code and the device list. The
		// list checks call size() directly, so those getters must not return null. Rejecting empty
		// lists here also keeps the join helpers from receiving an empty list. Fields such as the
		// Pado guide URL, notice popup URL, versions and urgent notice message are saved without
		// being checked.
		if(TextUtils.isEmpty(entry.getFindURL())
				|| TextUtils.isEmpty(entry.getTicketURL())
				|| TextUtils.isEmpty(entry.getEventURL())
				|| TextUtils.isEmpty(entry.getFAQURL())
				|| TextUtils.isEmpty(entry.getNoticeURL())
				|| TextUtils.isEmpty(entry.getQaURL())
				|| TextUtils.isEmpty(entry.getQaListURL())
				|| TextUtils.isEmpty(entry.getAdultAuthURL())
				|| TextUtils.isEmpty(entry.getGuideURL())
				|| TextUtils.isEmpty(entry.getAgreement1URL())
				|| TextUtils.isEmpty(entry.getAgreement2URL())
				|| TextUtils.isEmpty(entry.getAgreement3URL())
				|| TextUtils.isEmpty(entry.getAgreement4URL())
				|| entry.getMobileTicket().size() <= 0
				|| entry.getStreamingTicket().size() <= 0
				|| entry.getDownloadTicket().size() <= 0
				|| entry.getComplexTicket().size() <= 0
				|| TextUtils.isEmpty(entry.getNationCode()) 
				|| entry.getMQSDeviceList().size() <= 0
				) return result;

		// The agreement 5 and tutorial video URLs are not part of this bulk save; they keep
		// whatever their own savers last stored.
		saveFindURL(entry.getFindURL());
		saveTicketURL(entry.getTicketURL());
		saveEventURL(entry.getEventURL());
		saveGuideURL(entry.getGuideURL());
		savePadoGuideURL(entry.getPadoGuideURL());
		saveFAQURL(entry.getFAQURL());
		saveNoticeURL(entry.getNoticeURL());
		saveNoticePopupURL(entry.getNoticePopupURL());
		saveQaURL(entry.getQaURL());
		saveQaListURL(entry.getQaListURL());
		saveAdultAuthURL(entry.getAdultAuthURL());
		saveAgreement1URL(entry.getAgreement1URL());
		saveAgreement2URL(entry.getAgreement2URL());
		saveAgreement3URL(entry.getAgreement3URL());
		saveAgreement4URL(entry.getAgreement4URL());
		// Version numbers and names are stored exactly as the entry holds them, with no comparison
		// against each other or the installed app.
		saveLastVersion(entry.getLastVersion());
		saveMustVersion(entry.getMustVersion());
		saveTStoreLastVersion(entry.getTstoreLastVersion());
		saveTStoreMustVersion(entry.getTstoreMustVersion());
		saveLastVersionName(entry.getLastVersionName());
		saveTStoreLastVersionName(entry.getTstoreLastVersionName());

		// These lists already passed the non-empty checks above, so each join helper receives at
		// least one element here.
		saveMobileTicket(entry.getMobileTicket());
		saveStreamingTicket(entry.getStreamingTicket());
		saveDownLoadTicket(entry.getDownloadTicket());
		saveComplexTicket(entry.getComplexTicket());
		
		saveMQSDeviceList(entry.getMQSDeviceList());
		
		saveAACStreaming(entry.isAACStreaming());
		saveSendSearchLog(entry.isSendSearchLog());
		saveShowUrgentNotice(entry.isShowUrgentNotice());
		saveUrgentNoticeMsg(entry.getUrgentNoticeMsg());
		
		// Geo code lists are optional: an empty list is skipped instead of written, so any
		// previously stored value stays in place and the join helper never sees an empty list.
		if (entry.getGeoCodeName().size() > 0) saveGeoCodeName(entry.getGeoCodeName());
		if (entry.getGeoCodeCode().size() > 0) saveGeoCodeCode(entry.getGeoCodeCode());
		
		// Written last, and the only write whose result is returned; a false from any earlier
		// saver goes unreported.
		return saveNationCode(entry.getNationCode());
	}
	
	/**
	 * Stored as a long under its own key; since saveConfig never sets it, the caller must record
	 * the time separately.
	 */
	public boolean saveUpdateDate(long lastTime) {
		return pref.savePref(CONFIG_UPDATE_DATE, lastTime);
	}
	
	public long loadUpdateDate() {
		return pref.loadLongPref(CONFIG_UPDATE_DATE);
	}
	
	public boolean saveFindURL(String url) {
		return pref.savePref(CONFIG_FIND_URL, url);
	}
	
	public String loadFindURL() {
		return pref.loadStringPref(CONFIG_FIND_URL);
	}
	
	public boolean saveTicketURL(String url) {
		return pref.savePref(CONFIG_TICKET_URL, url);
	}
	
	public String loadTicketURL() {
		return pref.loadStringPref(CONFIG_TICKET_URL);
	}
	
	public boolean saveEventURL(String url) {
		return pref.savePref(CONFIG_EVENT_URL, url);
	}
	
	public String loadEventURL() {
		return pref.loadStringPref(CONFIG_EVENT_URL);
	}
	
	public boolean saveGuideURL(String url) {
		return pref.savePref(CONFIG_GUIDE_URL, url);
	}
	
	public String loadGuideURL() {
		return pref.loadStringPref(CONFIG_GUIDE_URL);
	}

	public boolean savePadoGuideURL(String url){
		return pref.savePref(CONFIG_PADO_GUIDE_URL, url);
	}
	
	public String loadPadoGuideURL(){
		return pref.loadStringPref(CONFIG_PADO_GUIDE_URL);
	}
	
	
	public boolean saveFAQURL(String url) {
		return pref.savePref(CONFIG_FAQ_URL, url);
	}
	
	public String loadFAQURL() {
		return pref.loadStringPref(CONFIG_FAQ_URL);
	}
	
	public boolean saveNoticeURL(String url) {
		return pref.savePref(CONFIG_NOTICE_URL, url);
	}
	
	public String loadNoticeURL() {
		return pref.loadStringPref(CONFIG_NOTICE_URL);
	}
	
	public boolean saveNoticePopupURL(String url) {
		return pref.savePref(CONFIG_NOTICE_POPUP_URL, url);
	}
	
	public String loadNoticePopupURL() {
		return pref.loadStringPref(CONFIG_NOTICE_POPUP_URL);
	}
	
	public boolean saveQaURL(String url) {
		return pref.savePref(CONFIG_QA_URL, url);
	}
	
	public String loadQaURL() {
		return pref.loadStringPref(CONFIG_QA_URL);
	}
	
	public boolean saveQaListURL(String url) {
		return pref.savePref(CONFIG_QA_LIST_URL, url);
	}
	
	public String loadQaListURL() {
		return pref.loadStringPref(CONFIG_QA_LIST_URL);
	}
	
	public boolean saveAdultAuthURL(String url) {
		return pref.savePref(CONFIG_ADULT_AUTH_URL, url);
	}
	
	public String loadAdultAuthURL() {
		return pref.loadStringPref(CONFIG_ADULT_AUTH_URL);
	}
	
	public boolean saveTutorialMVURL(String url) {
		return pref.savePref(CONFIG_TUTORIAL_MV_URL, url);
	}
	
	public String loadTutorialMVURL() {
		return pref.loadStringPref(CONFIG_TUTORIAL_MV_URL);
	}
	
	public boolean saveAgreement1URL(String url) {
		return pref.savePref(CONFIG_AGREEMENT1_URL, url);
	}
	
	public String loadAgreement1URL() {
		return pref.loadStringPref(CONFIG_AGREEMENT1_URL);
	}
	
	public boolean saveAgreement2URL(String url) {
		return pref.savePref(CONFIG_AGREEMENT2_URL, url);
	}
	
	public String loadAgreement2URL() {
		return pref.loadStringPref(CONFIG_AGREEMENT2_URL);
	}
	
	public boolean saveAgreement3URL(String url) {
		return pref.savePref(CONFIG_AGREEMENT3_URL, url);
	}
	
	public String loadAgreement3URL() {
		return pref.loadStringPref(CONFIG_AGREEMENT3_URL);
	}
	
	public boolean saveAgreement4URL(String url) {
		return pref.savePref(CONFIG_AGREEMENT4_URL, url);
	}
	
	public String loadAgreement4URL() {
		return pref.loadStringPref(CONFIG_AGREEMENT4_URL);
	}
	
	public boolean saveAgreement5URL(String url) {
		return pref.savePref(CONFIG_AGREEMENT5_URL, url);
	}
	
	public String loadAgreement5URL() {
		return pref.loadStringPref(CONFIG_AGREEMENT5_URL);
	}


	
	public boolean saveLastVersion(int version) {
		return pref.savePref(CONFIG_LAST_VERSION, version);
	}
	
	public int loadLastVersion() {
		// Uses -1 as the default so a caller can tell that no latest version was ever saved; the
		// other int loaders rely on the manager's own default.
		return pref.loadIntPref(CONFIG_LAST_VERSION, -1);/* default : -1 */
	}
	
	public boolean saveMustVersion(int version) {
		return pref.savePref(CONFIG_MUST_VERSION, version);
	}
	
	public int loadMustVersion() {
		return pref.loadIntPref(CONFIG_MUST_VERSION);
	}

	public boolean saveTStoreLastVersion(int version) {
		return pref.savePref(CONFIG_TSTORE_LAST_VERSION, version);
	}
	
	public int loadTStoreLastVersion() {
		return pref.loadIntPref(CONFIG_TSTORE_LAST_VERSION);
	}
	
	public boolean saveTStoreMustVersion(int version) {
		return pref.savePref(CONFIG_TSTORE_MUST_VERSION, version);
	}
	
	public int loadTStoreMustVersion() {
		return pref.loadIntPref(CONFIG_TSTORE_MUST_VERSION);
	}
	
	public boolean saveLastVersionName(String version) {
		return pref.savePref(CONFIG_LAST_VERSION_NAME, version);
	}
	
	public String loadLastVersionName() {
		return pref.loadStringPref(CONFIG_LAST_VERSION_NAME);
	}
	
	public boolean saveTStoreLastVersionName(String version) {
		return pref.savePref(CONFIG_TSTORE_LAST_VERSION_NAME, version);
	}
	
	public String loadTStoreLastVersionName() {
		return pref.loadStringPref(CONFIG_TSTORE_LAST_VERSION_NAME);
	}
	
	
	
	/**
	 * Stores the list joined, so [1, 3, 7] becomes "1,3,7"; an empty list makes generateStrTicket
	 * throw before anything is saved.
	 */
	public boolean saveMobileTicket( ArrayList<Integer> arr){
		return pref.savePref(CONFIG_MOBILE_TICKET, generateStrTicket(arr)); 
	}
	
	/**
	 * Returns the raw comma-joined string, not a list, so callers have to split it back into ids.
	 */
	public String loadMobileTicket(){
		return pref.loadStringPref(CONFIG_MOBILE_TICKET);
	}
	
	public boolean saveStreamingTicket( ArrayList<Integer> arr){
		return pref.savePref(CONFIG_STREAMING_TICKET, generateStrTicket(arr)); 
	}
	

	public String loadStreamingTicket(){
		return pref.loadStringPref(CONFIG_STREAMING_TICKET);
	}
	
	public boolean saveDownLoadTicket( ArrayList<Integer> arr){
		return pref.savePref(CONFIG_DOWNLOAD_TICKET, generateStrTicket(arr)); 
	}

	
	public String loadDownLoadTicket(){
		return pref.loadStringPref(CONFIG_DOWNLOAD_TICKET);
	}

	
	public boolean saveComplexTicket( ArrayList<Integer> arr){
		return pref.savePref(CONFIG_COMPLEX_TICKET, generateStrTicket(arr)); 
	}

	
	public String loadComplexTicket(){
		return pref.loadStringPref(CONFIG_COMPLEX_TICKET);
	}

	
	/**
	 * Device names are joined with commas and not escaped, so a name containing a comma will come
	 * back as two entries when the string is split.
	 */
	public boolean saveMQSDeviceList(ArrayList<String> arr){
		return pref.savePref(CONFIG_MQS_DEVICE_LIST, generateStrArr(arr));
	}
	
	public String loadMQSDeviceList(){
		return pref.loadStringPref(CONFIG_MQS_DEVICE_LIST);
	}

	
	public boolean saveAACStreaming(boolean use){
		return pref.savePref(CONFIG_AAC_STREAMING, use);
	}
	
	public boolean loadAACStreaming(){
		// Defaults to false when nothing was saved; the search log and urgent notice flags follow
		// the same rule.
		return pref.loadBoolPref(CONFIG_AAC_STREAMING, false);
	}
	
	
	public boolean saveSendSearchLog(boolean send){
		return pref.savePref(CONFIG_SEND_SEARCH_LOG, send);
	}
	
	public boolean loadSendSearchLog(){
		return pref.loadBoolPref(CONFIG_SEND_SEARCH_LOG, false);
	}
	
	
	public boolean saveShowUrgentNotice(boolean url){
		return pref.savePref(CONFIG_SHOW_URGENT_NOTICE, url);
	}
	
	public boolean loadShowUrgentNotice(){
		return pref.loadBoolPref(CONFIG_SHOW_URGENT_NOTICE, false);
	}
	
	/**
	 * saveConfig stores the message whether or not the show flag is set, so readers should check
	 * loadShowUrgentNotice first.
	 */
	public boolean saveUrgentNoticeMsg(String msg){
		return pref.savePref(CONFIG_URGENT_NOTICE_MSG, msg);
	}
	
	public String loadUrgentNoticeMsg(){
		return pref.loadStringPref(CONFIG_URGENT_NOTICE_MSG);
	}
	
	

	public boolean saveNationCode(String code) {
		return pref.savePref(CONFIG_NATION_CODE, code);
	}
	
	public String loadNationCode() {
		return pref.loadStringPref(CONFIG_NATION_CODE);
	}
	
	/**
	 * Needs a non-empty list (see generateStrArr). saveConfig skips this call when the list is
	 * empty.
	 */
	public boolean saveGeoCodeName(ArrayList<String> value) {
		return pref.savePref(CONFIG_GEOCODE_NAME, generateStrArr(value));
	}
	
	public String loadGeoCodeName() {
		return pref.loadStringPref(CONFIG_GEOCODE_NAME);
	}
	

	/**
	 * Stored under its own key, independently of the name list, with the same non-empty
	 * requirement on the list.
	 */
	public boolean saveGeoCodeCode(ArrayList<String> value) {
		return pref.savePref(CONFIG_GEOCODE_CODE, generateStrArr(value));
	}
	
	public String loadGeoCodeCode() {
		return pref.loadStringPref(CONFIG_GEOCODE_CODE);
	}
	
	
	// joins the tickets into a comma separated string
	private String generateStrTicket( ArrayList<Integer> tickets){
		// Appends each id followed by a comma, then cuts the trailing comma: [5, 12] builds
		// "5,12," and returns "5,12". With an empty list str stays "" and substring(0, -1) throws
		// StringIndexOutOfBoundsException; a null list or a null element (on unboxing to int)
		// throws NullPointerException.
		String str = "";
		for( int ticket : tickets )
			str += ticket + ",";
		return str.substring(0, str.length() -1);
	}
	
	// joins the elements into a comma separated string
	private String generateStrArr ( ArrayList<String> strArr ){
		// Same trailing-comma cut, so ["a", "b"] gives "a,b" and an empty list throws
		// StringIndexOutOfBoundsException; a null element is appended as the text "null".
		String str = "";
		for( String item : strArr)
			str += item + ",";
		return str.substring(0, str.length() -1);
	}
}
