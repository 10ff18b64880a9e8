/*
 * Fetches popup and update data from the server and shows whichever dialog or notice screen the
 * reply calls for. makePopupInfoRequest sends the request; PopupInfoMessageListener stores the
 * reply in mainPopupEntry and, by the update type, shows a blocking one-button dialog, runs an
 * update check, or calls showMainPopup, which picks the logged-in or logged-out notice. Whether a
 * notice appears again is kept in HubSharedPrefHelper (new-URL, do-not-show and closed-today
 * state), while showUpdateDialog reads and clears the static SoriApplication.isForceUpdate flag.
 * Several handlers cast mCtx to Activity and finish it, so the context passed to the constructor
 * must be an Activity.
 */
package com.samsung.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.PopupNoticeActivity;
import com.samsung.music.R;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.PopupConverter;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.model.entry.MainPopupEntry;
import com.samsung.music.model.entry.PopupEntry;
import com.samsung.music.model.entry.UpdateEntry;
import com.samsung.music.user.UserPrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopupManager {
	private Context mCtx;
	private UserPrefManager prefUser;
	private HubSharedPrefHelper pref;
	private MainPopupEntry mainPopupEntry;

	/**
	 * Type codes compared with UpdateEntry.getTYPE() in the response listener; "5" shows the
	 * blocking dialog, while "3" and "4" lead to the update check.
	 */
	private final String POPUP_FIXED_CODE = "1";
	private final String POPUP_DYNAMIC_CODE = "2";
	private final String UPDATE_FORCE_CODE = "3";
	private final String UPDATE_NORMAL_CODE = "4";
	private final String CHECK_IN_SERVICE_CODE = "5";
	
	/**
	 * Action code passed to OnUpdateListener after the user answers the non-forced update dialog.
	 */
	final int MAIN_POPUP_SHOW = 100;
	
	public PopupManager(Context context) {
		mCtx = context;
		prefUser = new UserPrefManager(mCtx);
		pref = HubSharedPrefHelper.getInstance(mCtx);
	}

	/**
	 * Asynchronous; showMainPopup does nothing until the listener has stored a reply in
	 * mainPopupEntry.
	 */
	public void makePopupInfoRequest() {
		final String url = new StringBuilder()
				.append(SoriUtils.getSamsungMusicBaseUrl(mCtx)).append(
						"/mobile/hub/popup/json").toString();
		RequestApiBO.requestApiCall(mCtx, url, new PopupInfoMessageListener(),
				new PopupConverter());
	}
	
	public void showMainPopup() {
		// When the logged-out notice has content and a type, logged-out users get noLoginPopup;
		// every other case falls back to nomalPopup.
		if (mainPopupEntry != null) {
			PopupEntry mNoLoiEntry = mainPopupEntry.getNologinPopupEntry();
			if (mNoLoiEntry != null) {
				if (mNoLoiEntry.getCONTENT() != null && mNoLoiEntry.getCONTENT().length() > 0 && mNoLoiEntry.getTYPE() != null) {
					if (isLogin()) {
						nomalPopup(mainPopupEntry);
					} else {
						noLoginPopup(mainPopupEntry);
					}
				} else {
					nomalPopup(mainPopupEntry);
				}
			} else {
				nomalPopup(mainPopupEntry);
			}
		}
	}

	private boolean isLogin() {
		// Counts as logged in only when the stored vid, id and access token are all non-empty.
		if (!TextUtils.isEmpty(prefUser.loadVid()) && !TextUtils.isEmpty(prefUser.loadId())
				&& !TextUtils.isEmpty(prefUser.loadAccessToken())) {
			return true;
		}
		return false;
	}

	private void nomalPopup(MainPopupEntry resData) {
		PopupEntry mPopupEntry = resData.getPopupEntry();
		if (mPopupEntry != null) {
			// Shows nothing when the content is null or empty or the type is null.
			if (mPopupEntry.getCONTENT() != null && mPopupEntry.getCONTENT().length() > 0 && mPopupEntry.getTYPE() != null) {
				// 새로운 팝업인가  TRUE = 새로운팝업.
				if (pref.isNewMainPopup(mPopupEntry.getCONTENT())) {
					// URL을 저장
					pref.setMainPopupUrl(mPopupEntry.getCONTENT());
					// New content clears the close time and both suppress flags, so a notice
					// dismissed earlier does not hide a different one.
					pref.setMainPopupCloseTime(0);
					pref.setDoNotPopUp(false);
					pref.setDoNotPopUpUrl(null);
					pref.setTodayPopUp(false);
				}

				// 안보기 = TRUE
				if (pref.isDoNotPopUp()) {
					// 해당 URL과 동일 URL 이면 무시 = 보여주지 않음.
					if (mPopupEntry.getCONTENT().equals(pref.getDoNotPopUpUrl())) { 
						return; 
					} else {
						// Otherwise stores this URL and clears the flag, so the notice is shown
						// this time.
						pref.setDoNotPopUpUrl(mPopupEntry.getCONTENT());
						pref.setDoNotPopUp(false);
					}
				}

				// 오늘 그만보기 = TRUE
				if (pref.isTodayPopUp()) {
					// Builds today at 00:00:00 local time (the milliseconds field is left as it
					// was); a close time after that point means the notice was closed today.
					// Closed at 15:00 today keeps it hidden, while closed yesterday clears the
					// flag and shows it.
					Calendar cal = Calendar.getInstance();
					cal.set(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					long mNowTime = cal.getTimeInMillis();
					long mCloseTime = pref.getMainPopupCloseTime();
					if (mCloseTime > mNowTime) {
						return;
					} else {
						pref.setTodayPopUp(false);
					}
				}

				Intent popupIntent = new Intent(mCtx, PopupNoticeActivity.class);
				popupIntent.putExtra("POPUP_URL", mPopupEntry.getCONTENT());
				popupIntent.putExtra("POPUP_TYPE", mPopupEntry.getTYPE());
				// true marks the notice as sent from nomalPopup, even for logged-out users who
				// reach it through the fallback; noLoginPopup sends false.
				popupIntent.putExtra("POPUP_LOGIN", true);
				mCtx.startActivity(popupIntent);
			}
		}
	}

	private void noLoginPopup(MainPopupEntry resData) {
		PopupEntry mNoLoiEntry = resData.getNologinPopupEntry();
		if (mNoLoiEntry != null) {
			if (mNoLoiEntry.getCONTENT() != null && mNoLoiEntry.getCONTENT().length() > 0 && mNoLoiEntry.getTYPE() != null) {
				// Only types "1" and "2" are handled; any other type shows nothing.
				if ("1".equals(mNoLoiEntry.getTYPE()) || "2".equals(mNoLoiEntry.getTYPE())) {
					if ( "1".equals(mNoLoiEntry.getTYPE())) {
		                SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
		                Date today = new Date();
		                
		                // Must be non-null, or equals throws; the notice is skipped only when this
		                // stored value equals today's date as an 8-digit yyyyMMdd string.
		                String savedDate = pref.getVirginLogin();
		                
		                if(!savedDate.equals(sdf.format(today))){
			                Intent signingIntent = new Intent(mCtx, PopupNoticeActivity.class);
		                    signingIntent.putExtra("POPUP_URL", mNoLoiEntry.getCONTENT());
		                    signingIntent.putExtra("POPUP_TYPE", mNoLoiEntry.getTYPE());
		                    signingIntent.putExtra("POPUP_LOGIN", false);
		                    
		                    mCtx.startActivity(signingIntent);
		                }
					} else if ( "2".equals(mNoLoiEntry.getTYPE())) {
						// Type "2" follows the same new-URL and closed-today rules as nomalPopup,
						// but with separate logged-out preference keys and no do-not-show check.
						if (pref.isNewMainNologinPopup(mNoLoiEntry.getCONTENT())) {
							pref.setMainPopupNologinUrl(mNoLoiEntry.getCONTENT());
							pref.setMainPopupNoLoginCloseTime(0);
							pref.setTodayNologinPopUp(false);
						}
						
						if (pref.isTodayNologinPopUp()) {
							Calendar cal = Calendar.getInstance();
							cal.set(cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH),
									cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
							long mNowTime = cal.getTimeInMillis();
							long mCloseTime = pref.getMainPopupNoLoginCloseTime();
							if (mCloseTime > mNowTime) {
								return;
							} else {
								pref.setTodayNologinPopUp(false);
							}
						}
						
						Intent popupIntent = new Intent(mCtx, PopupNoticeActivity.class);
						popupIntent.putExtra("POPUP_URL", mNoLoiEntry.getCONTENT());
						popupIntent.putExtra("POPUP_TYPE", mNoLoiEntry.getTYPE());
						popupIntent.putExtra("POPUP_LOGIN", false);
						mCtx.startActivity(popupIntent);
					}
				}
			}
		}
	}

	public void showUpdateDialog(String updateVersion) {
		final BasicTextTwoButtonDialog updatePopUp = new BasicTextTwoButtonDialog(
				mCtx);
		// setCancelable(false) applies to both variants; the forced one also finishes the activity
		// on back through its key listener.
		updatePopUp.setCancelable(false);
		if (SoriApplication.isForceUpdate) {
			// One-shot: the flag is cleared as soon as the forced dialog is built, so the next
			// call shows the normal variant unless the listener sets the flag again.
			SoriApplication.isForceUpdate = false;
			updatePopUp.setCancleTouchFlag(false);
			updatePopUp.setTitle(mCtx.getString(R.string.update_text_0006));
			updatePopUp.setCanceledOnTouchOutside(false);
			updatePopUp.setMessage(mCtx.getString(R.string.update_text_0001));
			updatePopUp.setOkButtonText(R.string.update_text_0002);
			updatePopUp.setCancelButtonText(R.string.cancel);
			updatePopUp.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Acts on key release only and returns false, so default key handling still
					// runs.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper
									.getInstance(mCtx);
							hubSharedPrefHelper.setIsShowedPopUp(false);
							((Activity) mCtx).finish();
						}
					}
					return false;
				}
			});
			// In the forced variant, back, cancel and confirm all end by finishing the activity;
			// confirm calls goToUpdate first.
			updatePopUp.setCancelButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					updatePopUp.dismiss();
					HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper
							.getInstance(mCtx);
					hubSharedPrefHelper.setIsShowedPopUp(false);
					((Activity) mCtx).finish();
				}
			});
			updatePopUp
					.setConfirmButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							updatePopUp.dismiss();
							goToUpdate();
							HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper
									.getInstance(mCtx);
							hubSharedPrefHelper.setIsShowedPopUp(false);
							((Activity) mCtx).finish();
						}
					});
		} else {
			updatePopUp.setCancleTouchFlag(false);
			updatePopUp.setTitle(mCtx.getString(R.string.update_text_0005));
			updatePopUp.setMessage(mCtx.getString(R.string.update_text_0003));
			updatePopUp.setOkButtonText(R.string.update);
			updatePopUp.setCancelButtonText(R.string.later);
			updatePopUp.setCancelButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					updatePopUp.dismiss();
					// Both buttons of the normal variant notify the listener with MAIN_POPUP_SHOW
					// when one is set; only the update button clears the shown-popup flag.
					if(updateListener!=null)
						updateListener.onAction(MAIN_POPUP_SHOW);
				}
			});
			updatePopUp
					.setConfirmButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper
									.getInstance(mCtx);
							hubSharedPrefHelper.setIsShowedPopUp(false);
							updatePopUp.dismiss();
							goToUpdate();
							if(updateListener!=null)
								updateListener.onAction(MAIN_POPUP_SHOW);
						}
					});
		}
		updatePopUp.show();
	}
	
	public void showUpdateDialogForBilling() {
        // Offers an update; confirm clears the shown-popup flag and starts DownloadServiceAPI's
        // download with an observer that reports nothing back to this class or the user.
        final BasicTextTwoButtonDialog twoBtnDialog = new BasicTextTwoButtonDialog(mCtx);
        twoBtnDialog.setTitle(mCtx.getString(R.string.billing_update_title));
        twoBtnDialog.setMessage(mCtx.getString(R.string.billing_update_message));
        twoBtnDialog.setOkButtonText(R.string.update);
        twoBtnDialog.setCancelButtonText(R.string.later);
        twoBtnDialog.setCancelButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                twoBtnDialog.dismiss();
            }
        });
        
        twoBtnDialog.setConfirmButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HubSharedPrefHelper.getInstance(mCtx).setIsShowedPopUp(false);
                twoBtnDialog.dismiss();
                DownloadServiceAPI api = new DownloadServiceAPI(mCtx);
                api.setObserver(new DownloadServiceAPI.IDownloadServiceAPIObserver() {
                    
                    @Override
                    public void onProgress(long progress, long size) {
                    }
                    
                    @Override
                    public void onInstallFailed(String arg0) {
                        String message = "onInstallFailed " + arg0;
                    }
                    
                    @Override
                    public void onDownloadSuccess() {
                    }
                    
                    @Override
                    public void onDownloadFailed() {
                    }
                    
                    @Override
                    public void onDownloadCanceled() {
                    }
                    
                    @Override
                    public void onBindFailed() {
                    }
                });
                api.startDownload();
            }
        });
        twoBtnDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                twoBtnDialog.dismiss();
            }
        });
        twoBtnDialog.show();
    }

	private void goToUpdate() {
		PackageManager mPm = mCtx.getPackageManager();
		try {
			
			// The first store package is tried first; getApplicationInfo throws
			// NameNotFoundException when it is not installed.
			try {
				mPm.getApplicationInfo("com.sec.android.app.samsungapps", 0);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.sec.android.app.samsungapps",
						"com.sec.android.app.samsungapps.Main");
				intent.putExtra("directcall", true);
				intent.putExtra("GUID", mCtx.getPackageName());
									
				// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12 (HONEYCOMB_MR1), so older
				// releases get the other two flags only.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
			            Intent.FLAG_ACTIVITY_NEW_TASK | 
			            Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				}else{
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				                Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				mCtx.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				// If the second store is also missing, this NameNotFoundException is thrown from
				// inside a catch block, so the sibling catch below does not take it and it reaches
				// the outer handler.
				mPm.getApplicationInfo("com.android.vending", 0);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ mCtx.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
		                Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mCtx.startActivity(intent);
			} catch (Exception ex) {
				// Any other failure, such as the launch itself failing, only shows a toast.
				ex.printStackTrace();
				Toast.makeText(mCtx, R.string.update_text_0004, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Neither store is installed: shows a toast, moves the task back, finishes the
			// activity and kills the app's own process.
			Toast.makeText(mCtx, R.string.update_text_0004, Toast.LENGTH_SHORT)
					.show();
			((Activity) mCtx).moveTaskToBack( true );
			((Activity) mCtx).finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Callback for the non-forced update dialog; receives MAIN_POPUP_SHOW after either button.
	 */
	interface OnUpdateListener{
		void onAction(int action);
	}
	private OnUpdateListener updateListener;
	
	public void setUpdateListener(OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}
	
	private class PopupInfoMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				// A reply of another type throws ClassCastException, which the catch below only
				// logs.
				mainPopupEntry = (MainPopupEntry) aBaseMessage;
				if (mainPopupEntry != null) {
					UpdateEntry mUpdateEntry = mainPopupEntry.getUpdateEntry();
					if ((mUpdateEntry != null) && (mUpdateEntry.getTYPE() != null) && (CHECK_IN_SERVICE_CODE.equals(mUpdateEntry.getTYPE()))) {
						// Default message for type "5", replaced by the server's content when that
						// is non-null.
						String mPopupMessage = mCtx.getString(R.string.update_text_0007);
						if(mUpdateEntry.getCONTENT() != null) {
							mPopupMessage = mUpdateEntry.getCONTENT();
						}
						
						LayoutInflater inflater = (LayoutInflater) mCtx
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View contentView = inflater.inflate(R.layout.dialog_title_one_button, null);
						
						// Not cancelable by an outside touch or by back; OK is the only way out,
						// and it finishes the activity.
						final CustomDialog customDialog = new CustomDialog(mCtx, contentView);
						customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.setCancelable(false);
						
						TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
						tvTitle.setText(mCtx.getString(R.string.update_text_0007));
						TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
						tvContent.setText(mPopupMessage);
						Button okButton = (Button) contentView.findViewById(R.id.btn_dialog_ok);
						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								
								HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper.getInstance(mCtx);
								hubSharedPrefHelper.setIsShowedPopUp(false);
								((Activity) mCtx).finish();
							}
						});
						customDialog.show();
					} else if ((mUpdateEntry != null) && (mUpdateEntry.getTYPE() != null)
							&& (UPDATE_FORCE_CODE.equals(mUpdateEntry.getTYPE()) || UPDATE_NORMAL_CODE.equals(mUpdateEntry.getTYPE()))) {
						// Forced type: an installed version code below the server's, e.g. 10 < 12,
						// sets both flags; otherwise they are cleared only when
						// pref.isShowUpdatePopup() is false, and left unchanged when it is true.
						if (UPDATE_FORCE_CODE.equals(mUpdateEntry.getTYPE())) {
							if (HubUtil.getVersionCode(mCtx) < mUpdateEntry.getVersionCode()) {
								SoriApplication.isForceUpdate = true;
								SoriApplication.isUpdateCheck = true;
							} else if (!pref.isShowUpdatePopup()) {
								SoriApplication.isForceUpdate = false;
								SoriApplication.isUpdateCheck = false;
							}
						} else if (UPDATE_NORMAL_CODE.equals(mUpdateEntry.getTYPE())) {
							SoriApplication.isUpdateCheck  = true;
						}
						
						// Runs the update check once per flag set and resets isUpdateCheck;
						// isForceUpdate stays set for showUpdateDialog to read, and showMainPopup
						// is not called from this branch.
						if (SoriApplication.isUpdateCheck) {
							AppUpdateChecker.getInstance(mCtx).checkUpdate();
							SoriApplication.isUpdateCheck  = false;
						}
					} else {
						// No maintenance or update type: goes straight to the notice popup.
						showMainPopup();
					}
				} else {
					// A null reply is reported as a network error.
					Toast.makeText(mCtx, R.string.error_network_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
