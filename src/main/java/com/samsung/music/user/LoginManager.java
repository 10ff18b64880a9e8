/*
 * Loads the signed-in user's profile and ticket list from the music server and keeps what comes
 * back in UserPrefManager. getUserInfo fetches on a new thread and parses the XML reply with
 * parseXMLAndStoreIt, which saves each known element and sets the shared systemCode field. It then
 * branches on that code to call OnSoribadaLoginListener, so set the listener first; callbacks run
 * on the worker thread. callUserTicketAPI hands a request to RequestApiBO with
 * TicketMessageListener, which keeps the tickets in the Ticket singleton, reports to the caller
 * and tags the Parse installation with the vid. getLoginErrorMsg turns a numeric code into a
 * message.
 */
package com.samsung.music.user;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.parse.ParseInstallation;
import com.samsung.music.R;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment;
import com.samsung.music.download.services.ErrorCode;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginManager {
	private String TAG = "LoginManager";
	public final static String BROADCAST_ACTION = "com.samsung.music.user.LoginState";
	public final static String STATE_TYPE = "stateType";
	public final static int STATE_LOGIN = 221;
	public final static int STATE_LOGOUT = 222;
	public final static String UPDATE_PROFILE = "updateProfile";

	private XmlPullParserFactory xmlFactoryObject;
	private UserPrefManager userPref;
	private Context mContext = null;
	private String url;

	public LoginManager(Context context) {
		mContext = context;
		userPref = new UserPrefManager(mContext);
	}

	/**
	 * Called on getUserInfo's worker thread. onLogin carries the stored vid on success and null on
	 * each failure path, and onSamsungAccount(true) is sent only for code 4211.
	 */
	public interface OnSoribadaLoginListener {
		public void onLogin(String aVID);
		public void onSamsungAccount(boolean flag);
	}

	private OnSoribadaLoginListener soribadaLoginListener;

	public void setSoribadaLoginListener(
			OnSoribadaLoginListener soribadaLoginListener) {
		this.soribadaLoginListener = soribadaLoginListener;
	}

	/**
	 * Returns at once after starting one thread per call. The listener is read when the reply is
	 * handled, so one set after this call but before the reply still gets the result.
	 */
	public void getUserInfo(final boolean isShowDialog) {
		System.out.println("### ACCOUNT. SoribadaLogin. getUserInfo 1 : "
				+ System.currentTimeMillis());

		// url is fully built first, and the worker thread uses a copy of it taken before
		// thread.start().
		url = SoriUtils.getMusicBaseUrl(mContext)
				+ "/account/access/profile/json";
		url += "?access_token=" + userPref.loadAccessToken();
		url += "&api_server_url=" + "api.belvolio.com";
		url += "&auth_server_url=" + "auth.belvolio.com";
		url += "&model=" + Build.MODEL;
		final String requestUrl = url;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = RequestApiBO.getResultFromPostUrl(requestUrl,
						1, null);
				// A null or empty reply counts as failure and falls through to onLogin(null) at
				// the end.
				if (response != null && response.length() != 0) {
					String xmlData = response;
					// skip anything in front of the XML declaration
					if (xmlData.indexOf("<?") > 0) {
						// For example "abc<?xml" has the index 3 and becomes "<?xml"; at index 0,
						// or when absent (-1), the text is kept unchanged.
						xmlData = xmlData.substring(xmlData.indexOf("<?"));
					}
					InputStream stream = new ByteArrayInputStream(
							xmlData.getBytes());
					// Reset before parsing so a code left by an earlier call is not taken for this
					// reply's. A reply with no systemCode element, or a parse that fails before
					// it, takes the null branch.
					systemCode = null;
					userInfoParser(stream);
					if (systemCode == null) {
						if (soribadaLoginListener != null) {
							soribadaLoginListener.onLogin(null);
						}
					} else if (systemCode.equals("200")) {
						System.out
								.println("### ACCOUNT. SoribadaLogin. getVID : "
										+ userPref.loadVid());
						System.out
								.println("### ACCOUNT. SoribadaLogin. getAuthKey : "
										+ (userPref.loadAuthKey() != null ? "****" : null));
						System.out
								.println("### ACCOUNT. SoribadaLogin. getSamsungID : "
										+ userPref.loadId());
						System.out
								.println("### ACCOUNT. SoribadaLogin. getSamsungUID : "
										+ userPref.loadUID());
						System.out
								.println("### ACCOUNT. SoribadaLogin. getUserName : "
										+ userPref.loadName());
						System.out
								.println("### ACCOUNT. SoribadaLogin. getUserBirthday : "
										+ userPref.loadBirthday());

						if (soribadaLoginListener != null
								&& userPref.loadVid() != null) {
							soribadaLoginListener.onLogin(userPref.loadVid());
						}
						// A pending deep link is run once and cleared here, whether or not the
						// listener was called, so a later login does not replay it.
						if (SoriApplication.mDeepLinkData != null) {
							SamsungDeepLinkManager mDeepLink = new SamsungDeepLinkManager(
									mContext);
							mDeepLink.deepLinkAction(SoriApplication.mDeepLinkData);
							SoriApplication.mDeepLinkData = null;
						}
					} else if (systemCode.equals("4120")) {
						try {
							// Any exception here, including a ClassCastException when mContext is
							// not a FragmentActivity, is reported to the listener as a failed
							// login. A shown dialog makes no listener callback.
							final BasicTextOneButtonDialogFragment dialogFragment = BasicTextOneButtonDialogFragment
									.newInstance();
							dialogFragment.setMessage(mContext
									.getString(R.string.popup_streaming_already));
							dialogFragment.setTitle(mContext
									.getString(R.string.popup_notice));
							dialogFragment.setButtonVisible(true);
							dialogFragment
									.setOKButtonClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogFragment.dismiss();
										}
									});
	
							dialogFragment
									.show(((FragmentActivity) mContext)
											.getSupportFragmentManager(),
											"dialog");
	
						} catch (Exception e) {
							if (soribadaLoginListener != null) {
								soribadaLoginListener.onLogin(null);
							}
						}
					} else if (systemCode.equals("4211")) {
						if (soribadaLoginListener != null) {
							soribadaLoginListener.onSamsungAccount(true);
						}
					} else if (systemCode.equals("5000")) {
						if (soribadaLoginListener != null) {
							soribadaLoginListener.onLogin(null);
						}
					} else if (systemCode.equals("LIC_4101")) {
						if (soribadaLoginListener != null) {
							soribadaLoginListener.onLogin(null);
						}
					} else {
						if (soribadaLoginListener != null) {
							soribadaLoginListener.onLogin(null);
						}
					}
				} else {
					if (soribadaLoginListener != null) {
						soribadaLoginListener.onLogin(null);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * A new factory and parser are made on each call, with namespaces off, so element names are
	 * matched as written. Any exception is printed and swallowed. The stream is closed only when
	 * parsing returns normally.
	 */
	private void userInfoParser(InputStream inputStream) {
		try {
			xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();

			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
					false);

			myparser.setInput(inputStream, null);

			parseXMLAndStoreIt(myparser);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Written by parseXMLAndStoreIt and read by getUserInfo's thread right after it. Every call on
	 * this instance shares it.
	 */
	private String systemCode;
	private String systemMsg;

	/**
	 * Acts only on end tags: the text seen since the most recent start tag is stored under that
	 * element's name, wherever it sits in the tree, and unknown names are skipped. Each value is
	 * saved when its end tag is read, so an error part-way keeps what came before. Example:
	 * <vid>123</vid> gives START_TAG (text ""), TEXT "123", then END_TAG and saveVid("123").
	 */
	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		String text = null;
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					text = ""; // an empty element (<vid/>) is empty, not the text before it
					break;
				case XmlPullParser.TEXT:
					text = myParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("systemCode")) {
						systemCode = text;
					} else if (name.equals("systemMsg")) {
						systemMsg = text;
					} else if (name.equals("vid")) {
						userPref.saveVid(text);
					} else if (name.equals("authKey")) {
						userPref.saveAuthKey(text);
					} else if (name.equals("loginID")) {
						userPref.saveId(text);
					} else if (name.equals("userID")) {
						userPref.saveUID(text);
					} else if (name.equals("userName")) {
						userPref.saveName(text);
					} else if (name.equals("birthDate")) {
						userPref.saveBirthday(text);
						// The adult flag is derived from the same birth-date text at the moment it
						// is stored.
						userPref.saveAdultAuth(HubUtil.isAdult(text));
					} else if (name.equals("profileImgS")) {
						userPref.saveProfileUrlSmall(text);
					} else if (name.equals("profileImgM")) {
						userPref.saveProfileUrlMiddle(text);
					} else if (name.equals("profileImgL")) {
						userPref.saveProfileUrlLarge(text);
					}
					break;
				}
				event = myParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * The query takes the vid and authKey stored in UserPrefManager and the device language.
	 * TicketInfoCoverter builds the message and TicketMessageListener handles it. Any exception
	 * while building or sending reaches onFailed with the not-enough-user-info text instead of
	 * propagating.
	 */
	public void callUserTicketAPI(String vid, String authKey, ConnectionListener.BaseResultListener msgListener) {
        try {
            StringBuilder url = new StringBuilder(SoriUtils.getMusicBaseUrl(mContext)
                    + "/samsung/item/ticket/list");
            url.append("?vid=").append(userPref.loadVid());
            url.append("&state=").append("all");
            url.append("&authKey=").append(userPref.loadAuthKey());
            url.append("&lang=").append(mContext.getResources().getConfiguration().locale.getLanguage());
            String strUrl =  HubUtil.convUrlApi(url.toString(), mContext);

            Logger.d(TAG, "ticket list request");
            RequestApiBO.requestApiCall(mContext, strUrl, false,  0,
                    new TicketMessageListener(msgListener), new TicketInfoCoverter(mContext));
        } catch (Exception e) {
            if (msgListener != null) {
                ResultEntry resultEntry = new ResultEntry();
                resultEntry.setSystemMsg(mContext.getString(R.string.login_txt_not_enough_user_info));
                msgListener.onFailed(resultEntry);
            }
            Logger.error(e);
        }
    }

	/**
	 * Listed codes map to fixed strings, and any other integer goes to
	 * ErrorCode.getSystemStatusMsg. A non-numeric or null code makes parseInt throw, which is
	 * printed and gives null. Example: "4002" gives login_txt_invalid_auth_key, while "LIC_4101"
	 * gives null.
	 */
	public String getLoginErrorMsg(String systemCode) {
		String resultMsg = null;
		try {
			switch (Integer.parseInt(systemCode)) {
			case 200:
				resultMsg = mContext.getString(R.string.login_txt_success);
				break;
			case -1:
				resultMsg = mContext.getString(R.string.error_network_error);
				break;
			case 3000:
				resultMsg = mContext.getString(R.string.login_txt_bad_request_method);
				break;
			case 4000:
				resultMsg = mContext.getString(R.string.login_txt_invalid_missing_params);
				break;
			case 4001:
				resultMsg = mContext.getString(R.string.login_txt_need_auth_key);
				break;
			case 4002:
				resultMsg = mContext.getString(R.string.login_txt_invalid_auth_key);
				break;
			case 4210:
				resultMsg = mContext.getString(R.string.login_txt_not_enough_user_info);
				break;
			case 4220:
				resultMsg = mContext.getString(R.string.login_txt_wrong_service_id);
				break;
			case 4330:
				resultMsg = mContext.getString(R.string.login_txt_seceder_user);
				break;
			case 4420:
				resultMsg = mContext.getString(R.string.login_txt_not_join_user);
				break;
			case 5000:
				resultMsg = mContext.getString(R.string.login_txt_server_error);
				break;
			default:
				resultMsg = ErrorCode.getSystemStatusMsg(mContext, Integer.parseInt(systemCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMsg;
	}


    /**
     * Reports to the wrapped listener exactly once, with onSuccess or onFailed, and only on
     * success tags the push installation.
     */
    private class TicketMessageListener implements ConnectionListener.BaseMessageListener {
        private ConnectionListener.BaseResultListener resultListener;

        public TicketMessageListener(ConnectionListener.BaseResultListener msgListener) {
			resultListener = msgListener;
		}

        @Override
        public void compleateConnection(BaseMessage baseMessage) {
            // A null message becomes an empty entry and then takes the empty-code path. A non-null
            // message is cast, so it must be a TicketInfoEntry.
            TicketInfoEntry ticketListInfo = baseMessage != null ? (TicketInfoEntry)baseMessage : new TicketInfoEntry();
			ResultEntry resultEntry = ticketListInfo != null ? ticketListInfo.getResultEntry() : new ResultEntry();

            boolean resultFlag = true;
            String systemCode = resultEntry.getSystemCode();
			// "200" stores the tickets. Any other non-empty code fails with getLoginErrorMsg's
			// text, which is null for non-numeric codes. An empty or null code is reported as -1
			// with the network error text.
			if (!TextUtils.isEmpty(systemCode)) {
                try {
                    if (systemCode.equals("200")) {
                        Logger.d(TAG, "success load ticket, init ticket");
                        Ticket ticketInfo = Ticket.getInstance(mContext);
						ticketInfo.setTicketInfo(ticketListInfo);
                    } else {
                        Logger.d(TAG, "failed load ticket, system code " + systemCode);
                        resultEntry.setSystemMsg(getLoginErrorMsg(resultEntry.getSystemCode()));
						resultFlag = false;
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "failed load ticket, " + e.toString());
                    // If storing or mapping throws, both the code and the message become the
                    // temp-problem text.
                    resultEntry.setSystemCode(mContext.getString(R.string.login_txt_temp_problem));
					resultEntry.setSystemMsg(mContext.getString(R.string.login_txt_temp_problem));
					resultFlag = false;
                    Logger.error(e);
                }
            } else {
                Logger.d(TAG, "failed load ticket, system code empty");
				resultEntry.setSystemCode("-1");
				resultEntry.setSystemMsg(mContext.getString(R.string.error_network_error));
				resultFlag = false;
            }

            // The caller hears the result before the push tag is tried, so the Parse step cannot
            // change what was reported.
            if (resultListener != null) {
				if (resultFlag) {
					resultListener.onSuccess();
				} else {
                	resultListener.onFailed(resultEntry);
				}
			}

			if (resultFlag) {
				// The vid must be decimal digits within long range. Long.parseLong throws
				// otherwise; that, and Parse not set up in this app (getCurrentInstallation
				// throws), only skip the push tag: the tickets are already kept.
				if(new UserPrefManager(mContext)
						.loadVid().length() > 0 ) try {
					ParseInstallation aParseInstallation = ParseInstallation
							.getCurrentInstallation();
					aParseInstallation.put(
							"VID",
							Long.parseLong(new UserPrefManager(
									mContext).loadVid()));
					aParseInstallation.saveInBackground();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
    }

}
