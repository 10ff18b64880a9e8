/*
 * Turns a configuration XML stream into a ConfigEntry by walking it once with a pull parser. Start
 * tags either raise a section flag (URL, setting, ticketInfo, urgentNotice, nation,
 * musiccardInformation, geoCode) or record which leaf element is open in tagType. Text events then
 * pick a setter from the current flags plus tagType. End tags lower the flag and clear tagType.
 * Before any field is read, the root element's updateDate attribute is checked against the last
 * stored date through ConfigPrefManager, and a date that is not newer ends the parse with null
 * unless setIgnoreCheckUpdate(true) was called first.
 */
package com.samsung.music.bo;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.bo.entry.ConfigEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps parsing state in instance fields, so one instance tracks one document's nesting while
 * converter runs; the section flags are never reset at the start of a call.
 */
public class ConfigConverter implements XMLBaseConverter {
	private final String 		TAG 						= "ConfigConverter";
	/**
	 * Element and attribute names matched exactly, case-sensitively, against parser.getName() in
	 * the START_TAG and END_TAG branches.
	 */
	private final String 		CONFIG 						= "config";									// config 관련.
	private final String 		UPDATE_DATE 				= "updateDate";								// 수정 날짜.

	private final String 		URL 						= "URL";									// URL 관련.
	private final String 		FIND_URL 					= "findURL";								// 기기 찾기.
	private final String 		TICKET_URL 					= "ticketURL";								// 이용권 구매.
	private final String 		EVENT_URL 					= "eventURL";								// 이벤트 & 기획전.
	private final String 		GUIDE_URL 					= "guideURL";								// 사용 방법.
	private final String 		PADO_GUIDE_URL 				= "padoGuideURL";							// 사용 방법 - PADO
	private final String 		FAQ_URL 					= "faqURL";									// 자주 하는 질문.
	private final String		NOTICE_URL 					= "noticeURL";								// 공지사항.
	private final String 		NOTICE_POPUP_URL 			= "noticePopupURL";							// 긴급 공지사항 팝업.
	private final String 		QA_URL 						= "qaURL";									// 고객센터.
	private final String 		QA_LIST_URL 				= "qaListURL";								// 고객센터 - 1:1 문의내역.
	
	private final String 		TUTORIAL_MV_URL 			= "tutorialMVURL";							// 튜토리얼 MV
	
	
	private final String		ADULT_AUTH_URL				= "adultAuthURL";							// 성인인증
	private final String			AGREEMENT1_URL			= "agreement1URL";
	private final String			AGREEMENT2_URL			= "agreement2URL";
	private final String			AGREEMENT3_URL			= "agreement3URL";
	private final String			AGREEMENT4_URL			= "agreement4URL";
	private final String			AGREEMENT5_URL			= "agreement5URL";

	private final String 		SETTING 					= "setting";								// 설정.
	private final String		LAST_VERSION 				= "lastVersion";							// 최신 버전.
	private final String 		MUST_VERSION 				= "mustVersion";							// 필수 버전.
	private final String 		TSTORE_LAST_VERSION 		= "tstoreLastVersion";						// T-Store 최신 버전.
	private final String 		TSTORE_MUST_VERSION 		= "tstoreMustVersion";						// T-Store 필수 버전.
	private final String 		LAST_VERSION_NAME 			= "lastVersionName";						// 최신 버전 name.
	private final String 		TSTORE_LAST_VERSION_NAME 	= "tstoreLastVersionName";					// T-Store 최신 버전 name.
	private final String 		TICKET_INFO 				= "ticketInfo";								// 이용권.
	private final String		STREAMING_TICKET 			= "streamingTicket";						// 스트리밍 이용권.
	private final String 		DOWNLOAD_TICKET 			= "downloadTicket";							// 다운로드 이용권.
	private final String 		COMPLEX_TICKET 				= "complexTicket";							// 복합 이용권.
	private final String 		MOBILE_TICKET 				= "mobileTicket";							// 모바일 이용권.
	private final String 		MQS_DEVICE_LIST 			= "MQSDeviceList";							// MQS Sound Quality 기기 리스트.
	private final String 		AAC_STREAMING 				= "AACStreaming";							// AAC 스트리밍.

	private final String		URGENT_NOTICE				= "urgentNotice";							// 긴급 공지사항.
	private final String		SHOW_URGENT_NOTICE			= "showUrgentNotice";						// 긴급 공지사항 보여줄지 여부.
	private final String		URGENT_NOTICE_MSG 			= "urgentNoticeMsg";						// 긴급 공지사항 메세지.
	private final String 		SEND_SEARCH_LOG 			= "sendSearchLog";

	private final String		MUSICCARD_INFORMATION 		= "musiccardInformation";
	private final String		GEOCODE 					= "geoCode";
	private final String		NAME 						= "name";
	private final String		CODE 						= "code";

	private final String		NATION 						= "nation";									// 국가정보
	private final String		NATION_CODE 				= "nationCode";

	/**
	 * Codes stored in tagType when a leaf start tag is seen; the TEXT branch compares tagType
	 * against them, together with the section flags, to choose the ConfigEntry setter.
	 */
	private final int 			TAG_FIND_URL 				= 3; // 기기 찾기.
	private final int 			TAG_TICKET_URL 				= 5; // 이용권 구매.
	private final int 			TAG_EVENT_URL 				= 6; // 이벤트 & 기획전.
	private final int 			TAG_GUIDE_URL 				= 33; // 사용 방법.
	private final int 			TAG_PADO_GUIDE_URL 			= 34; // 사용 방법 - PADO
	private final int 			TAG_FAQ_URL 				= 21; // 자주 하는 질문.
	private final int 			TAG_NOTICE_URL 				= 7; // 공지사항.
	private final int 			TAG_NOTICE_POPUP_URL 		= 8; // 긴급 공지사항 팝업.
	private final int 			TAG_QA_URL 					= 22; // 고객센터.
	private final int 			TAG_QA_LIST_URL 			= 23; // 고객센터 - 1:1 문의내역.
	
	private final int 			TAG_AGREEMENT1_URL 			= 24;
	private final int 			TAG_AGREEMENT2_URL 			= 25;
	private final int 			TAG_AGREEMENT3_URL 			= 26;
	private final int 			TAG_AGREEMENT4_URL 			= 27;
	private final int 			TAG_AGREEMENT5_URL 			= 28;
	
	private final int 			TAG_ADULT_AUTH_URL 			= 29; // 성인인증
	private final int 			TAG_TUTORIAL_MV_URL			= 37;
	
	private final int 			TAG_LAST_VERSION 			= 9; // 최신 버전.
	private final int 			TAG_MUST_VERSION 			= 10; // 필수 버전.
	private final int 			TAG_TSTORE_LAST_VERSION 	= 11; // T-Store 최신 버전.
	private final int 			TAG_TSTORE_MUST_VERSION 	= 12; // T-Store 필수 버전.
	private final int 			TAG_LAST_VERSION_NAME 		= 38; // 최신 버전 name.
	private final int 			TAG_TSTORE_LAST_VERSION_NAME= 39; // t-store 최신 버전 name.
	private final int 			TAG_STREAMING_TICKET 		= 13; // 스트리밍 이용권.
	private final int 			TAG_DOWNLOAD_TICKET 		= 14; // 다운로드 이용권.
	private final int 			TAG_COMPLEX_TICKET 			= 15; // 복합 이용권.
	private final int 			TAG_MOBILE_TICKET 			= 16; // 모바일 이용권.
	private final int 			TAG_MQS_DEVICE_LIST 		= 22; // MQS Sound Quality 기기 리스트.
	private final int 			TAG_AAC_STREAMING 			= 19; // AAC 스트리밍.

	private final int			TAG_SHOW_URGENT_NOTICE 		= 30; // 긴급 공지사항 보여줄지 여부.
	private final int			TAG_URGENT_NOTICE_MSG 		= 31; // 긴급 공지사항 메세지.
	private final int 			TAG_SEND_SEARCH_LOG 		= 32; // 검색로그 보내기 여부.

	private final int 			TAG_GEOCODE_NAME 			= 35;
	private final int 			TAG_GEOCODE_CODE 			= 36;

	private final int 			TAG_NATION_CODE 			= 20; // 국가.


	/**
	 * Section flags are true only between the start and end tags of the element of the same name;
	 * the TEXT branch requires the right combination, so a leaf's text is stored only when it sits
	 * in the expected sections.
	 */
	private boolean 			tagConfig 					= false;
	private boolean 			tagURL 						= false;
	private boolean 			tagSetting 					= false;
	private boolean 			tagTicketInfo 				= false;
	private boolean 			tagUrgentNotice 			= false;
	private boolean 			tagNation 					= false;
	private boolean				tagMusicCard 				= false;
	private boolean				tagGeoCode 					= false;

	/**
	 * Needed only by updateConfig, to open ConfigPrefManager.
	 */
	private Context 			mContext					= null;
	/**
	 * When true, converter skips updateConfig, so the stored update date is neither compared nor
	 * overwritten.
	 */
	private boolean 			mIgnoreCheckUpdate 			= false;

	public ConfigConverter(Context context) {
		mContext = context;
	}
	
	/**
	 * Must be called before converter to take effect for that parse.
	 */
	public void setIgnoreCheckUpdate(boolean ignoreCheckUpdate) {
		mIgnoreCheckUpdate = ignoreCheckUpdate;
	}

	/**
	 * Returns null only when the root's updateDate is not newer than the stored one; a null
	 * message gives an empty entry, and a parse failure gives the entry filled up to the failing
	 * point.
	 */
	@Override
	public ConfigEntry converter(Object aMessage) {
		// Created up front so every non-null return, including the one after a caught exception,
		// hands back an object rather than null.
		ConfigEntry configEntry = new ConfigEntry();

		try {
			if (aMessage != null) {
				// Namespace awareness makes getName() return the local name without any prefix,
				// which is what the string comparisons below expect.
				final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				final XmlPullParser parser = factory.newPullParser();
				// The message is cast to InputStream; any other type throws ClassCastException,
				// which the catch below turns into a return of the empty entry.
				parser.setInput(((InputStream) aMessage), "utf-8");
				if(parser != null) {
					// -1 matches none of the leaf codes, so text read while no leaf is open is
					// ignored.
					int tagType = -1;
					// next() returns TEXT for whitespace between elements as well, which is why
					// tagType must be -1 whenever no leaf is open.
					for (int evtType = parser.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = parser.next()) {
						String name = null;
						switch (evtType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							name = parser.getName();
							// The root must come first: its flag is required by almost every TEXT
							// branch, and its date check decides whether anything is parsed at
							// all.
							if (name.equals(CONFIG)) {
								tagConfig = true;
								// Example: stored date 100 and updateDate="150" makes updateConfig
								// save 150 and return true, so parsing goes on; updateDate="100"
								// returns false and the method returns null at once.
								if (mIgnoreCheckUpdate || updateConfig(parser.getAttributeValue(null, UPDATE_DATE))) {
									break;
								} else {
									Logger.d("CC", "do not config update");
									// Returning null tells the caller that nothing should be
									// applied; the partly built entry is dropped.
									return null;
								}
							} else if (name.equals(URL)) {
								tagURL = true;
								break;
							} else if (name.equals(SETTING)) {
								tagSetting = true;
								break;
							} else if (name.equals(TICKET_INFO)) {
								tagTicketInfo = true;
								break;
							} else if (name.equals(URGENT_NOTICE)) {
								tagUrgentNotice = true;
								break;
							} else if (name.equals(NATION)) {
								tagNation = true;
								break;
							}
							else if (name.equals(MUSICCARD_INFORMATION)) {
								tagMusicCard = true;
								break;
							}
							else if (name.equals(GEOCODE)) {
								tagGeoCode = true;
								break;
							}
							else if (name.equals(FIND_URL)) {
								tagType = TAG_FIND_URL;
								break;
							} else if (name.equals(TICKET_URL)) {
								tagType = TAG_TICKET_URL;
								break;
							} else if (name.equals(EVENT_URL)) {
								tagType = TAG_EVENT_URL;
								break;
							} else if (name.equals(GUIDE_URL)) {
								tagType = TAG_GUIDE_URL;
								break;
							} else if (name.equals(PADO_GUIDE_URL)) {
								tagType = TAG_PADO_GUIDE_URL;
								break;
							} else if (name.equals(NOTICE_URL)) {
								tagType = TAG_NOTICE_URL;
								break;
							} else if (name.equals(NOTICE_POPUP_URL)) {
								tagType = TAG_NOTICE_POPUP_URL;
								break;
							} else if (name.equals(QA_URL)) {
								tagType = TAG_QA_URL;
								break;
							} else if (name.equals(QA_LIST_URL)) {
								tagType = TAG_QA_LIST_URL;
								break;
								
							} else if (name.equals(ADULT_AUTH_URL)) {
								tagType = TAG_ADULT_AUTH_URL;
								break;
								
							} else if (name.equals(TUTORIAL_MV_URL)) {
								tagType = TAG_TUTORIAL_MV_URL;
								break;
								
							} else if (name.equals(AGREEMENT1_URL)) {
								tagType = TAG_AGREEMENT1_URL;
								break;
							} else if (name.equals(AGREEMENT2_URL)) {
								tagType = TAG_AGREEMENT2_URL;
								break;
							} else if (name.equals(AGREEMENT3_URL)) {
								tagType = TAG_AGREEMENT3_URL;
								break;
							} else if (name.equals(AGREEMENT4_URL)) {
								tagType = TAG_AGREEMENT4_URL;
								break;
							} else if (name.equals(AGREEMENT5_URL)) {
								tagType = TAG_AGREEMENT5_URL;
								break;
							} else if (name.equals(LAST_VERSION)) {
								tagType = TAG_LAST_VERSION;
								break;
							} else if (name.equals(MUST_VERSION)) {
								tagType = TAG_MUST_VERSION;
								break;
							} else if (name.equals(TSTORE_LAST_VERSION)) {
								tagType = TAG_TSTORE_LAST_VERSION;
								break;
							} else if (name.equals(TSTORE_MUST_VERSION)) {
								tagType = TAG_TSTORE_MUST_VERSION;
								break;
							} else if (name.equals(LAST_VERSION_NAME)) {
								tagType = TAG_LAST_VERSION_NAME;
								break;
							} else if (name.equals(TSTORE_LAST_VERSION_NAME)) {
								tagType = TAG_TSTORE_LAST_VERSION_NAME;
								break;
							} else if (name.equals(STREAMING_TICKET)) {
								tagType = TAG_STREAMING_TICKET;
								break;
							} else if (name.equals(DOWNLOAD_TICKET)) {
								tagType = TAG_DOWNLOAD_TICKET;
								break;
							} else if (name.equals(COMPLEX_TICKET)) {
								tagType = TAG_COMPLEX_TICKET;
								break;
							} else if (name.equals(MOBILE_TICKET)) {
								tagType = TAG_MOBILE_TICKET;
								break;
							} else if (name.equals(AAC_STREAMING)) {
								tagType = TAG_AAC_STREAMING;
								break;
							} else if (name.equals(SHOW_URGENT_NOTICE)) {
								tagType = TAG_SHOW_URGENT_NOTICE;
								break;
							} else if (name.equals(URGENT_NOTICE_MSG)) {
								tagType = TAG_URGENT_NOTICE_MSG;
								break;
							} else if (name.equals(SEND_SEARCH_LOG)) {
								tagType = TAG_SEND_SEARCH_LOG;
								break;
							} else if (name.equals(NATION_CODE)) {
								tagType = TAG_NATION_CODE;
								break;
							} else if (name.equals(FAQ_URL)) {
								tagType = TAG_FAQ_URL;
								break;
							} else if (name.equals(MQS_DEVICE_LIST)) {
								tagType = TAG_MQS_DEVICE_LIST;
								break;
							} else if (name.equals(NAME)) {
								tagType = TAG_GEOCODE_NAME;
								break;
							} else if (name.equals(CODE)) {
								tagType = TAG_GEOCODE_CODE;
								break;
							}
							// Start tags not listed change no state, so tagType stays as it was.
							break;
						// Branches are tried in order and the first whose conditions hold wins;
						// every value is trimmed before it is stored.
						case XmlPullParser.TEXT:
							// URL leaves need both the config and URL sections open.
							if (tagConfig && tagURL && tagType == TAG_FIND_URL) {
								configEntry.setFindURL(parser.getText().trim());
								Logger.d("CC", "find url = " + configEntry.getFindURL());
							} else if (tagConfig && tagURL && tagType == TAG_TICKET_URL) {
								configEntry.setTicketURL(parser.getText().trim());
								Logger.d("CC", "ticket url = " + configEntry.getTicketURL());
							} else if (tagConfig && tagURL && tagType == TAG_EVENT_URL) {
								configEntry.setEventURL(parser.getText().trim());
								Logger.d("CC", "event url = " + configEntry.getEventURL());
							} else if (tagConfig && tagURL && tagType == TAG_GUIDE_URL) {
								configEntry.setGuideURL(parser.getText().trim());
								Logger.d("CC", "guide url = " + configEntry.getGuideURL());
							} else if (tagConfig && tagURL && tagType == TAG_PADO_GUIDE_URL) {
								configEntry.setPadoGuideURL(parser.getText().trim());
								Logger.d("CC", "pado guide url = " + configEntry.getPadoGuideURL());
							} else if (tagConfig && tagURL && tagType == TAG_FAQ_URL) {
								configEntry.setFAQURL(parser.getText().trim());
								Logger.d("CC", "faq url = " + configEntry.getFAQURL());
							} else if (tagConfig && tagURL && tagType == TAG_NOTICE_URL) {
								configEntry.setNoticeURL(parser.getText().trim());
								Logger.d("CC", "notice url = " + configEntry.getNoticeURL());
							} else if (tagConfig && tagURL && tagType == TAG_NOTICE_POPUP_URL) {
								configEntry.setNoticePopupURL(parser.getText().trim());
								Logger.d("CC", "notice popup url = " + configEntry.getNoticePopupURL());
							} else if (tagConfig && tagURL && tagType == TAG_QA_URL) {
								configEntry.setQaURL(parser.getText().trim());
								Logger.d("CC", "qa url = " + configEntry.getQaURL());
							} else if (tagConfig && tagURL && tagType == TAG_QA_LIST_URL) {
								configEntry.setQaListURL(parser.getText().trim());
								Logger.d("CC", "qa list url = " + configEntry.getQaListURL());
							} else if (tagConfig && tagURL && tagType == TAG_ADULT_AUTH_URL) {
								configEntry.setAdultAuthURL(parser.getText().trim());
								Logger.d("CC", "adult auth url = " + configEntry.getAdultAuthURL());
							} else if (tagConfig && tagURL && tagType == TAG_TUTORIAL_MV_URL) {
								configEntry.setTutorialMVURL(parser.getText().trim());
								Logger.d("CC", "tutorial mv url = " + configEntry.getTutorialMVURL());
							} else if (tagConfig && tagURL && tagType == TAG_AGREEMENT1_URL) {
								configEntry.setAgreement1URL(parser.getText().trim());
								Logger.d("CC", "agreement1 url = " + configEntry.getAgreement1URL());
							} else if (tagConfig && tagURL && tagType == TAG_AGREEMENT2_URL) {
								configEntry.setAgreement2URL(parser.getText().trim());
								Logger.d("CC", "agreement2 url = " + configEntry.getAgreement2URL());
							} else if (tagConfig && tagURL && tagType == TAG_AGREEMENT3_URL) {
								configEntry.setAgreement3URL(parser.getText().trim());
								Logger.d("CC", "agreement3 url = " + configEntry.getAgreement3URL());
							} else if (tagConfig && tagURL && tagType == TAG_AGREEMENT4_URL) {
								configEntry.setAgreement4URL(parser.getText().trim());
								Logger.d("CC", "agreement4 url = " + configEntry.getAgreement4URL());
							} else if (tagConfig && tagURL && tagType == TAG_AGREEMENT5_URL) {
								configEntry.setAgreement5URL(parser.getText().trim());
								Logger.d("CC", "agreement5 url = " + configEntry.getAgreement5URL());
							} else if (tagConfig && tagSetting && tagType == TAG_LAST_VERSION) {
								configEntry.setLastVersion(Integer.parseInt(parser.getText().trim()));
								Logger.d("CC", "last version = " + configEntry.getLastVersion());
							} else if (tagConfig && tagSetting && tagType == TAG_MUST_VERSION) {
								configEntry.setMustVersion(Integer.parseInt(parser.getText().trim()));
								Logger.d("CC", "must version = " + configEntry.getMustVersion());
							} else if (tagConfig && tagSetting && tagType == TAG_TSTORE_LAST_VERSION) {
								configEntry.setTstoreLastVersion(Integer.parseInt(parser.getText().trim()));
								Logger.d("CC", "tstore last version = " + configEntry.getTstoreLastVersion());
							} else if (tagConfig && tagSetting && tagType == TAG_TSTORE_MUST_VERSION) {
								configEntry.setTstoreMustVersion(Integer.parseInt(parser.getText().trim()));
								Logger.d("CC", "tstore last version = " + configEntry.getTstoreMustVersion());
							} else if (tagConfig && tagSetting && tagType == TAG_LAST_VERSION_NAME) {
								configEntry.setLastVersionName(parser.getText().trim());
								Logger.d("CC", "last version name = " + configEntry.getLastVersionName());
							} else if (tagConfig && tagSetting && tagType == TAG_TSTORE_LAST_VERSION_NAME) {
								configEntry.setTstoreLastVersionName(parser.getText().trim());
								Logger.d("CC", "tstore last version name = " + configEntry.getTstoreLastVersionName());
							} else if (tagConfig && tagSetting && tagTicketInfo && tagType == TAG_STREAMING_TICKET) {
								configEntry.setStreamingTicket(generateTickets(parser.getText().trim()));
								Logger.d("CC", "streaming ticket = " + parser.getText().trim());
							} else if (tagConfig && tagSetting && tagTicketInfo && tagType == TAG_DOWNLOAD_TICKET) {
								configEntry.setDownloadTicket(generateTickets(parser.getText().trim()));
								Logger.d("CC", "download ticket = " + parser.getText().trim());
							} else if (tagConfig && tagSetting && tagTicketInfo && tagType == TAG_COMPLEX_TICKET) {
								configEntry.setComplexTicket(generateTickets(parser.getText().trim()));
								Logger.d("CC", "complex ticket = " + parser.getText().trim());
							} else if (tagConfig && tagSetting && tagTicketInfo && tagType == TAG_MOBILE_TICKET) {
								configEntry.setMobileTicket(generateTickets(parser.getText().trim()));
								Logger.d("CC", "mobile ticket = " + parser.getText().trim());

							} else if (tagConfig && tagSetting && tagType == TAG_MQS_DEVICE_LIST) {
								configEntry.setMQSDeviceList(generateDevices(parser.getText().trim()));
								Logger.d("CC", "mqs device list = " + parser.getText().trim());
							} else if (tagConfig && tagSetting && tagType == TAG_AAC_STREAMING) {
								// Flags are turned into booleans by StringUtils.convertBolType.
								configEntry.setAACStreaming(StringUtils.convertBolType(parser.getText().trim()));
								Logger.d("CC", "aac streaming = " + configEntry.isAACStreaming());
							} else if (tagConfig && tagSetting && tagType == TAG_SEND_SEARCH_LOG) {
								configEntry.setSendSearchLog(StringUtils.convertBolType(parser.getText().trim()));
								Logger.d("CC", "send search log = " + configEntry.isSendSearchLog());
							} else if (tagConfig && tagSetting && tagUrgentNotice && tagType == TAG_SHOW_URGENT_NOTICE) {
								configEntry.setShowUrgentNotice(StringUtils.convertBolType(parser.getText().trim()));
								Logger.d("CC", "show urgent notice = " + configEntry.isShowUrgentNotice());
							} else if (tagConfig && tagSetting && tagUrgentNotice && tagType == TAG_URGENT_NOTICE_MSG) {
								configEntry.setUrgentNoticeMsg(parser.getText().trim());
								Logger.d("CC", "urgent notice msg = " + configEntry.getUrgentNoticeMsg());
							} else if (tagNation && tagType == TAG_NATION_CODE) {
								configEntry.setNationCode(parser.getText().trim());
								Logger.d("CC", "nation code = " + configEntry.getNationCode());
							} else if (tagConfig && tagSetting && tagMusicCard && tagGeoCode
									& tagType == TAG_GEOCODE_NAME) {
								configEntry.setGeoCodeName(generateDevices(parser.getText().trim()));
								Logger.e("", "TAG_GEOCODE_NAME = " + configEntry.getGeoCodeName());
							} else if (tagConfig && tagSetting && tagMusicCard && tagGeoCode
									&& tagType == TAG_GEOCODE_CODE) {
								configEntry.setGeoCodeCode(generateDevices(parser.getText().trim()));
								Logger.e("", "TAG_GEOCODE_CODE = " + configEntry.getGeoCodeCode());
							}

							break;
						// Any end tag, known or not, clears tagType, so whitespace after a closed
						// leaf cannot overwrite the value just stored.
						case XmlPullParser.END_TAG:
							name = parser.getName();
							if (name.equals(CONFIG)) {
								tagConfig = false;
							} else if (name.equals(URL)) {
								tagURL = false;
							} else if (name.equals(SETTING)) {
								tagSetting = false;
							} else if (name.equals(TICKET_INFO)) {
								tagTicketInfo = false;
							} else if (name.equals(URGENT_NOTICE)) {
								tagUrgentNotice = false;
							} else if (name.equals(NATION)) {
								tagNation = false;
							}
							else if (name.equals(MUSICCARD_INFORMATION)) {
								tagMusicCard = false;
							}
							else if (name.equals(GEOCODE)) {
								tagGeoCode = false;
							}
							tagType = -1;
							break;
						}
					}

					// Reached when END_DOCUMENT ends the loop; every field whose text was found
					// has been set.
					return configEntry;
				}
			}
		} catch (Exception e) {
			// Any exception in parsing, including number format errors and a missing updateDate,
			// is logged and swallowed here.
			Logger.error(e);
		}
		// Reached for a null message or after an exception; the entry holds whatever was set
		// before the failure.
		return configEntry;
	}

	/**
	 * Returns true and saves the new date only when updateDate, read as a decimal long, is
	 * strictly greater than the stored one.
	 */
	private boolean updateConfig(String updateDate) {
		boolean isUpdated = false;

		// A fresh ConfigPrefManager is built on each call from the context given to the
		// constructor.
		ConfigPrefManager pref = new ConfigPrefManager(mContext);
		final long prevUpdateDate = pref.loadUpdateDate();
		// A null or non-numeric attribute makes Long.parseLong throw; the exception reaches
		// converter's catch, which returns the entry as built so far.
		final long lUpdateDate = Long.parseLong(updateDate);
		// Equal dates count as not updated, so the same config sent twice is parsed only the first
		// time.
		if (prevUpdateDate < lUpdateDate) {
			// The date is saved here, before the rest of the document is parsed.
			pref.saveUpdateDate(lUpdateDate);
			isUpdated = true;
		}

		return isUpdated;
	}

	/**
	 * Splits a comma-separated list of ticket numbers into Integers in their original order.
	 */
	private ArrayList<Integer> generateTickets(String strTicket) {
		// String.split drops trailing empty strings, so "1,2," gives two pieces while "1,,2" gives
		// a middle empty piece.
		String[] strTickets = strTicket.split(",");
		ArrayList<Integer> arrTicket = new ArrayList<Integer>();
		if (strTickets != null) {
			for (String str : strTickets) {
				// Empty pieces are skipped: "1,,2" adds two values. Pieces are not trimmed, so "
				// 2" is passed on as it stands.
				if (!TextUtils.isEmpty(str)) {
					// Each piece is converted by StringUtils.convertInt.
					arrTicket.add(StringUtils.convertInt(str));
					Logger.d("ConfigConverter", "generateTickets = " + str);
				}
			}
		}

		return arrTicket;
	}

	/**
	 * Splits a comma-separated list into strings, trimming each one; used for the device list and
	 * the geocode names and codes.
	 */
	private ArrayList<String> generateDevices(String strDevice) {
		String[] strDevices = strDevice.split(",");
		ArrayList<String> arrDevice = new ArrayList<String>();
		if (strDevices != null) {
			for (String str : strDevices) {
				// The emptiness check runs before trimming, so a blank piece such as " " passes
				// it.
				if (!TextUtils.isEmpty(str)) {
					// Example: "A, B" gives "A" and "B"; "A, ,B" gives "A", "" and "B", since the
					// middle piece is trimmed only after the check.
					arrDevice.add(str.trim());
					Logger.d("ConfigConverter", "generateDevices = " + str.trim());
				}
			}
		}

		return arrDevice;
	}
}
