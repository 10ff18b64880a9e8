/*
 * Runs the ticket tab of the download cart: it keeps header counts, the footer and the bottom
 * mini-player in step with the checkbox selection, and it turns a download-button press into a
 * server purchase simulation followed by a ticket, plan-pay or free-song purchase path. A press
 * goes through processButtonAction to checkPayUsePlan_1_Simple_Simulation, which sends kid items
 * to the simulation endpoint and handles the reply in onSimpleSimulationSuccess. When only mid
 * items are selected it calls processSimpleCloudSongs instead. Both handlers then branch on the
 * inherited processState value (10, 20 or 30) and gate each continuation behind the same network
 * check. The fragment shares templateSelectList, cartHeaderView, mDialog and the adapter with its
 * base class. A login broadcast receiver is registered in onResume and removed in onPause.
 */
package com.samsung.music.fragment.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.music.DownloadCartActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DownloadCartPayConverter;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HasSongRequestVo;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;
import com.samsung.music.vo.download.cart.Enum_DownloadSong_ItemCode;
import com.samsung.music.vo.download.cart.MusicsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fields such as contentsList, templateSelectList, cartHeaderView, mDialog, userManager and
 * processState are not declared here, so they come from DownloadCartBasicFragment or one of its
 * ancestors.
 */
public class DownloadCartTicketFragment extends DownloadCartBasicFragment {
    private static final String LOG_TAG = DownloadCartTicketFragment.class.getName();
    /**
     * Cached lazily by getOnViewPagerPositionChangeListener, which fills it from the
     * DownloadCartFragment found in the activity.
     */
    private DownloadCartFragment.OnViewPagerPositionChangeListener onViewPagerPositionChangeListener = null;
    /**
     * Static, so every instance of this fragment shares one value. It is reset in onCreate and set
     * to true only when a non-empty list has zero selected rows and the activity is attached.
     */
    public static boolean isMiniPlayerVisialbe = false;

    /* Setting */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new fragment starts with the mini-player flag off until the first selection
        // callback decides otherwise.
        isMiniPlayerVisialbe = false;

        /*
         * Item checkBox Listner
         */
        isSelected = new ISelectedItemStateListener() {
           @Override
           public void isSelectItem(boolean isSelected, int CountSelectedItem) {
              // The adapter calls this on every checkbox change with the new selected count, which
              // is stored before any view is updated.
              mSelectItemCount = CountSelectedItem;

              // When the empty-data area is visible, the footer and the bottom fragment are hidden
              // whatever the count, so a stale selection cannot show download buttons over an
              // empty list.
              if (vNoDataArea.getVisibility() == View.VISIBLE)
              {
                 vFooterView.setVisibility(View.GONE);
                 
                 // getActivity() returns null while the fragment is detached, so every activity
                 // call in this listener is guarded.
                 DownloadCartActivity activity = (DownloadCartActivity) getActivity();
                 if (activity != null)
                 {
                     activity.setVisibleBottomFragment(false);
                     isMiniPlayerVisialbe = false;
                 }
              }
              else
              {
                  // With one or more rows selected, the footer replaces the bottom fragment. The
                  // zero branch below reverses this and flags the mini-player as visible.
                  if (CountSelectedItem > 0)
                  {
                     vFooterView.setVisibility(View.VISIBLE);
                     DownloadCartActivity activity = (DownloadCartActivity) getActivity();
                     if (activity != null)
                     {
                         activity.setVisibleBottomFragment(false);
                         isMiniPlayerVisialbe = false;
                     }
                  }

                  else if (CountSelectedItem == 0)
                  {
                     vFooterView.setVisibility(View.GONE);
                     DownloadCartActivity activity = (DownloadCartActivity) getActivity();
                     if (activity != null)
                     {
                         activity.setVisibleBottomFragment(true);
                         isMiniPlayerVisialbe = true;
                     }
                  }

                  /* Checkbox 갯수 갱신 */
                  if (mDownloadCartListAdapter.getTotalAvailableItemCount() == CountSelectedItem) {
                     // This is reached when every available row is selected. If zero rows are
                     // available and zero are selected, the counts still match, so select-all
                     // stays off rather than showing a checked box over nothing.
                     if (CountSelectedItem == 0)
                        cartHeaderView.setSelecteAll(false);
                     else
                        cartHeaderView.setSelecteAll(true);
                     
                     // 전체 선택이면 다운로드의 개수는 무조건 초기화 한다.
                     cartHeaderView.setFreeCnt(0);         // 무료곡 
                     cartHeaderView.setReadyCnt(0);         // 구입차감곡 (1, 2번 플랜) or 요금부과곡(3번플랜) 
                  } else {
                     // A partial selection always clears the select-all box, but the free and
                     // ready counts are left for the code below to set.
                     cartHeaderView.setSelecteAll(false);
                  }

                  // isCheck is true only when templateSelectList was still null before this call.
                  // That first callback runs the simulation with isButtonAction false, which
                  // refreshes counts without opening any dialog.
                  boolean isCheck = false;
                  if (templateSelectList == null)
                     isCheck = true;

                  // The snapshot is replaced on every callback, so later button presses simulate
                  // exactly what is checked now.
                  templateSelectList = mDownloadCartListAdapter.getSelectedItem();
                  if (isCheck)
                     // 티켓타입인 경우 simple 로 한다. 
                     checkPayUsePlan_1_Simple_Simulation(false);
                  else {
                     // After the first callback the counts are worked out locally. For example, 5
                     // selected rows with 2 not re-downloadable give free 3 and ready 2.
                     cartHeaderView.setFreeCnt(mDownloadCartListAdapter.getSelectedItem().size() - mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());        // 무료곡 
                     cartHeaderView.setReadyCnt(mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());          // 구입차감곡 (1, 2번 플랜) or 요금부과곡(3번플랜)
                  }

                  // 곡 수 표시
                  cartHeaderView.setSongCount(mSelectItemCount, contentsList.size());
                  // The footer labels are reset on every selection change, which undoes any text
                  // another path may have set.
                  vFooterDeleteBtn.setText(getString(R.string.remove));
                  vFooterDownloadBtn.setText(getString(R.string.download));
              }
           }

        };

    }

    /* Create View */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) 
    {
       // The super call builds cartHeaderView and the other shared views, so it must run before
       // setTicketMode is used.
       super.onCreateView(inflater, container, savedInstanceState);
       cartHeaderView.setTicketMode(100);
 
       // The root view comes from the base class layout, not from inflater here.
       view = getBasicView();

       // Scans the fragments known to this fragment manager for the Dangok sibling. The null check
       // covers a manager with no fragments yet, and if several match, the last one wins.
       List<Fragment> lists = this.getFragmentManager().getFragments();
       if (lists != null)
       {
           for (Fragment fm : lists)
           {
               if (fm instanceof DownloadCartDangokFragment)
                   siblingFragment = (DownloadCartDangokFragment)fm;
           }
       }

       return view;
    }

    /**
     * Holds the root view returned by onCreateView.
     */
    private View view = null;
    /**
     * Switches the tab to the login layout only for a logout broadcast, and only when the stored
     * vid is null or blank afterwards, so a logout event with a vid still stored changes nothing.
     */
    private BroadcastReceiver accountUpdateReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
           // Broadcasts without an action are ignored before equals is called on it.
           if (intent == null || intent.getAction() == null)
               return;

           if (intent.getAction().equals("com.samsung.music.user.LoginState")) {
               Bundle bundle = intent.getExtras();
               // The second if has no braces of its own and forms the whole body of this one, so
               // the vid check runs only for bundles whose stateType equals STATE_LOGOUT.
               if (bundle != null
                     && bundle
                           .getInt("stateType") == LoginManager.STATE_LOGOUT)
                  if( userManager.loadVid()==null||userManager.loadVid().trim().length() == 0 )

                  {
                     // The content, empty and no-ticket areas are hidden so that only the login
                     // prompt shows. The parent fragment is told to do the same.
                     vContentsLayout.setVisibility(View.GONE);
                     vNoDataArea.setVisibility(View.GONE);
                     vNoTicketArea.setVisibility(View.GONE);
                     vLoginLayout.setVisibility(View.VISIBLE);

                     if (mParentFragment != null)
                         mParentFragment.showNotLoginLayout(true);
                  }
           }

       }
    };

    @Override
    public void onPause() {
       super.onPause();
       // Balances the registerReceiver call in onResume, and each pause removes the single
       // registration made by the preceding resume.
       getActivity().unregisterReceiver(accountUpdateReceiver);
    }

    /**
     * Refreshes the tab each time it becomes visible. A logged-in user gets a reload of cart data
     * when needed and a ticket recheck, while a logged-out user gets the login layout.
     */
    @Override
    public void onResume() {

       setPayStateCallback(100);

       super.onResume();
       IntentFilter loginFilter = new IntentFilter();
       loginFilter.addAction("com.samsung.music.user.LoginState");
       getActivity().registerReceiver(accountUpdateReceiver, loginFilter);

       // A user counts as logged in when the stored vid is non-null and not blank after trimming.
       if( userManager.loadVid()!=null && userManager.loadVid().trim().length() != 0 )
       {

          if (mParentFragment != null)
              mParentFragment.showNotLoginLayout(false);

          vLoginLayout.setVisibility(View.GONE);
          // The header answers from stored data first, and the ticket API call below refreshes it
          // later.
          hasNoTicket = cartHeaderView.checkMemberTicket_justSelect();
          vNoTicketArea.setVisibility(View.GONE);
          // The list is reloaded when it is empty or when its size differs from the stored cart
          // count. For example, a list of 4 against a stored count of 5 triggers onTabSelect(100).
          int nowCount = getCartDataCount();

          if( contentsList == null || contentsList.size() == 0 ){
             onTabSelect(100);
          }
          else if (contentsList.size() != nowCount) {
          // 최신화 하기 위해 한번 조회 한다.
             onTabSelect(100);
          }

          cartHeaderView.setTicketMode(100);
            LoginManager loginManager = new LoginManager(getActivity());
            UserPrefManager userPref = new UserPrefManager(mCtx);

            // On success, checkMemberTicket is posted through a new Handler. That Handler uses the
            // looper of the thread running onSuccess, so the header update runs after this
            // callback returns. A failure leaves the header as checkMemberTicket_justSelect set
            // it.
            loginManager.callUserTicketAPI(userPref.loadVid(),
                  userPref.loadAuthKey(), new ConnectionListener.BaseResultListener() {
                   @Override
                   public void onFailed(ResultEntry resultEntry) {
                      // Nothing to do
                   }

                   @Override
                   public void onSuccess() {
                      new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                              cartHeaderView.checkMemberTicket();
                          }
                      });
                   }
                });
       } else
       {

          // This is the same logged-out layout that the logout broadcast receiver applies.
          vContentsLayout.setVisibility(View.GONE);
          vNoDataArea.setVisibility(View.GONE);
          vNoTicketArea.setVisibility(View.GONE);
          vLoginLayout.setVisibility(View.VISIBLE);
          if (mParentFragment != null)
              mParentFragment.showNotLoginLayout(true);
       }
    }

    /**
     * Returns the cached listener or looks it up from the first DownloadCartFragment in the
     * activity's support fragment manager, calling setMiniPlayer once it is found. If the activity
     * is null or no such fragment exists, null is returned and the lookup runs again on the next
     * call.
     */
    public DownloadCartFragment.OnViewPagerPositionChangeListener getOnViewPagerPositionChangeListener() {
       if ( onViewPagerPositionChangeListener == null )
       {
           FragmentActivity activity = getActivity();
           if( activity != null)
           {
              for (int i = 0; i < activity.getSupportFragmentManager().getFragments().size(); i++) 
              {
                  Fragment fragment = activity.getSupportFragmentManager().getFragments().get(i);
                  if (fragment instanceof DownloadCartFragment) 
                  {
                      onViewPagerPositionChangeListener = ((DownloadCartFragment) fragment).onViewPagerPositionChangeListener;
                      setMiniPlayer();
                      break;
                  }
              }
           }
        }
       return onViewPagerPositionChangeListener;
    }

    /**
     * A value set here replaces any cached lookup, and a later getter call returns it without
     * searching.
     */
    public void setOnViewPagerPositionChangeListener(DownloadCartFragment.OnViewPagerPositionChangeListener onViewPagerPositionChangeListener) {
       this.onViewPagerPositionChangeListener = onViewPagerPositionChangeListener;
    }

    /**
     * The base class calls this for the download button. Passing true lets the simulation result
     * go on into the processState branches and their dialogs.
     */
    @Override
    protected void processButtonAction() {
       checkPayUsePlan_1_Simple_Simulation(true);
    }

    /* ****************************************************************************************
     * User Plan Data (결제 정보) 검색 
     * **************************************************************************************/
    protected void onTabSelect(int tabType) {

       // The adapter's tab type is set before the reload so refreshCartDataFromDB fills the list
       // for this tab. The plan info is cleared first so old counts do not survive the reload.
       mDownloadCartListAdapter.setTabType(tabType);
       
       clearPayUserPlanInfo();
       refreshCartDataFromDB();

       // UserPlan Simulation 검색하기 
       checkUserPlanSimulation(false);
    }



    /* **
     UserPlan 정보 초기화
     **/
    public void checkUserPlanSimulation(boolean doDownload) {

       // Clears the pay info whenever contentsList is non-null, whatever its size. A null list
       // leaves the info as it was.
       if (contentsList != null) {
          int cnt = contentsList.size();
          if (cnt <= 0) {
             clearPayUserPlanInfo();
          } else {
             clearPayUserPlanInfo();

          }
       }

    }

    /* ****************************************************************************************
     *  선택 곡의 과금 정보를 Simulation 으로 조회
     * **************************************************************************************/
    protected void checkPayUsePlan_1_Simple_Simulation(final boolean isButtonAction) {
       // Builds id lists from templateSelectList, or from the adapter's current selection when the
       // snapshot is null or empty, and returns at once if nothing is selected. A cart adds its
       // mid if it has one, otherwise its kid. For example, carts (mid m1), (kid k1), (kid k2)
       // give midBuffer "m1," and kidBuffer "k1,k2".
       try {
          Logger.d(LOG_TAG, "checkPayUsePlan_1_Simple_Simulation called");

          // The two lists are joined differently: mid ids always get a trailing comma, while kid
          // ids get a comma only before each entry after the first.
          StringBuffer kidBuffer = new StringBuffer();
          String midBuffer = "";

          if (templateSelectList != null && templateSelectList.size() > 0) {
             for (int i = 0; i < templateSelectList.size(); i++) {
                DownloadCart cart = templateSelectList.get(i);

                // NPE (전송용 mid,kid문자열 생성시) 자료에 NULL 값이 들어오게 되면서 진행하지 못하는 경우 대응
                // 따라서 확실하게 null check 하고 값이 들어갈 수 있도록
                if (!Utils.nullCheck(cart.getMid()).equals(""))
                   midBuffer += cart.getMid() + ",";
                else if (!Utils.nullCheck(cart.getKid()).equals(""))
                {
                   // The comma goes before every kid except the first, so the list has no trailing
                   // separator.
                   if (kidBuffer.length() > 0)
                      kidBuffer.append(",");
                   kidBuffer.append(cart.getKid());
                }

             }
          }
          else
          {
             // This fallback reads the adapter's selection when the snapshot is empty, so a press
             // made before any selection callback still finds the checked rows.
             if (mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0)
             {
                 for (int i = 0; i < mDownloadCartListAdapter.getSelectedItem().size(); i++) 
                 {
                     DownloadCart cart = mDownloadCartListAdapter.getSelectedItem().get(i);
                     if (!Utils.nullCheck(cart.getMid()).equals(""))
                        midBuffer += cart.getMid() + ",";
                     else if (!Utils.nullCheck(cart.getKid()).equals(""))
                     {
                        if (kidBuffer.length() > 0)
                           kidBuffer.append(",");
                        kidBuffer.append(cart.getKid());
                     }
                 }
             }
             else return;
          }

          /*  여기서 검색해야할 정보가 있는가?  (kid, mid 정보 주의) */
          if (kidBuffer.toString().trim().length() > 0) {

          /* 리스트 Simulation 요청하기  -- */
             String url = SoriUtils.getServiceBaseUrl(mCtx)
                   + "/user/music/buy/simul";
             // The vid and authKey sent with the request are read from UserPrefManager at call
             // time.
             UserPrefManager userPref = new UserPrefManager(mCtx);

             // 1) Server에 Simulation 정보 요청한다.
             HashMap<String, String> values = new HashMap<String, String>();
             // Only kid ids go to the simulation. Mid items are marked downloadable locally once
             // the reply arrives.
             values.put("musics", kidBuffer.toString());
             values.put("cType", "" + commonManager.loadCloudAutoUpload());
             values.put("vid", userPref.loadVid());

             values.put("device", "ssandroid");
             values.put("authKey", userPref.loadAuthKey());
             values.put("serviceId", "223");

             // The progress dialog is made non-cancelable while the request is in flight, and both
             // callback branches close it and make it cancelable again.
             mDialog.setCancelable(false);
             mDialog.viewDialog();

             // The request runs asynchronously. DownloadCartPayConverter turns the reply into the
             // message that is cast to DownloadCartPayInfoVO, and a null message means no usable
             // response, so only a toast is shown.
             RequestApiBO.requestApiCall(mCtx, url,   new ConnectionListener.BaseMessageListener() {
                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {
                   if (aBaseMessage == null) {
                      mDialog.closeDialog();
                      mDialog.setCancelable(true);
                      Logger.d(LOG_TAG, "onErrorResponse called !!");
                      Toast.makeText(mCtx,
                            R.string.popup_download_cart_no_response_simulation,
                            Toast.LENGTH_SHORT).show();
                   } else {
                      mDialog.closeDialog();
                      mDialog.setCancelable(true);
                      mDialog.closeDialog();
                      mDialog.setCancelable(true);
                      onSimpleSimulationSuccess((DownloadCartPayInfoVO) aBaseMessage, isButtonAction);
                   }
                }
             }, new DownloadCartPayConverter(), values);

          } else {
             // 클라우드곡 필터링하기
             if (midBuffer.trim().length() > 0)
                processSimpleCloudSongs(isButtonAction);
          }

       } catch (Exception e) {
       // Any exception while building or sending the request is printed and dropped, so the press
       // simply has no effect.
       e.printStackTrace();
       }
    }


    /**
     * Simple Simulation 결과 처리
     * 
     * @param result
     */
    private void onSimpleSimulationSuccess(DownloadCartPayInfoVO result, boolean isButtonAction) {
       // A reply with system code -1 gets the plain error toast. Any other code with an empty or
       // null music list gets the same text with the code appended. Otherwise the result is
       // applied to the selected carts and, for a button press, the processState branch runs.
       DownloadCartPayInfoVO payInforVO = result;

       if (payInforVO == null) {
          Toast.makeText(mCtx,
                R.string.popup_download_cart_no_response_simulation,
                Toast.LENGTH_SHORT).show();
          Logger.d(LOG_TAG, "onSimpleSimulationSuccess payInforVO null ");
       } else if (payInforVO.getSystemCode() != -1) // System Error 
       {
          // An empty or null music list from a reply whose code is not -1 ends at the toast that
          // shows the code.
          if (payInforVO.getMusics() != null
                && payInforVO.getMusics().size() != 0) {
             if (templateSelectList != null) {
                // Each simulated music entry is attached to the first selected cart with the same
                // kid. The loop then breaks, so a duplicate kid in the selection gets the entry
                // only once.
                Iterator<MusicsVO> itList = payInforVO.getMusics().iterator();

                while (itList.hasNext()) {
                   MusicsVO musicVO = itList.next();

                   // A blank kid in the reply becomes "-" before matching, so it is not paired
                   // with a cart whose kid is also empty.
                   String setkid = "";
                   if (Utils.nullCheck(musicVO.getKid()).equals(""))
                      setkid = "-";
                   else
                      setkid = musicVO.getKid();

                   if (mDownloadCartListAdapter.getSelectedItem() != null && mDownloadCartListAdapter.getSelectedItem().size() > 0)
                   {
                       for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem())
                       {
                          if (Utils.nullCheck(cartVo.getKid()).equals(setkid)) {
                             cartVo.setMusicsVo(musicVO);
                             break;
                          }
                       }
                   }
                }

                /* 클라우드 곡은 다운로드 가능으로 표시 */
                MusicsVO cloudMusic = new MusicsVO();
                // One shared MusicsVO instance, marked downloadable and not purchased, is attached
                // to every selected cart that has a mid, and those carts are flagged as
                // re-downloadable.
                cloudMusic.setDownloadable(true);
                cloudMusic.setPurchase(false);

                for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem()) {
                   if (cartVo.getMid() != null && cartVo.getMid().trim().length() > 0) {
                      // 무조건 구입가능하다 세팅
                      cartVo.setMusicsVo(cloudMusic);
                      cartVo.setReDownLoads(true);
                   }
                }

                // position tracks the loop, so get(position) is the same cart being visited. Every
                // snapshot cart has its re-download flag recomputed from setReDownloads with
                // payStateCallback.
                int position = 0;
                for (DownloadCart cart : templateSelectList) {
                   templateSelectList.get(position).setReDownLoads(setReDownloads(cart, payStateCallback));
                   ++position;
                }

                // The list is refreshed only after all flags are set, so the rows and the counts
                // below agree.
                listStateChange();

                // 다운로드 곡수 보여주기 
                cartHeaderView.setFreeCnt(mDownloadCartListAdapter.getSelectedItem().size() - mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());
                // The ready count equals the number of selected rows that are not re-downloadable,
                // and the free count is the rest.
                cartHeaderView.setReadyCnt(mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());

                // The header's plan info is filled from the reply's download count and subtract
                // count.
                setPayUserPlanInfo(payInforVO.getDownloadCnt(), payInforVO.getSubtractCount());
                // A reply from the selection callback stops here. Only a button press goes on to a
                // purchase or download step.
                if (isButtonAction) {
                  // In state 10 the user is sent to buy a ticket. When isNetworkAvailableTotal is
                  // false, the flow continues only after the network alert dialog is confirmed,
                  // and that dialog appears only if mobile data use is off and only mobile is
                  // available. Every other case stops with a toast.
                  if ( processState == 10 )
                  {
                     if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                     {
                        if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                              networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                                  @Override
                                  public void onDismissDialog() {
                                      moveWebViewForTicket();
                                  }

                                @Override
                                public void onCancelDialog() {
                                }

                                @Override
                                public void onAdultDialog() {
                                }
                              });
                        else
                              Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                     }
                     else
                     {
                          moveWebViewForTicket();
                     }
                  }
                   else if (processState == 20) {
                     // resultCnt is the available count minus the ready count. For example, 10
                     // available and 3 ready give 7, so the message shows 3 and 7. With 2
                     // available and 5 ready it is -3, so the not-enough message shows 2 and 3.
                     DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
                     int readyCnt = Integer.valueOf(cartHeaderView.getReadycnt());
                     int resultCnt = Integer.valueOf(cartHeaderView.getAvailableCntOrTotalCost()) - readyCnt;

                     String msg = "";
                     if (resultCnt < 0)
                        msg = getString(R.string.popup_download_cart_alert_not_enough_downloadable_count,
                              Integer.valueOf(cartHeaderView.getAvailableCntOrTotalCost()), (-resultCnt));
                     else
                        msg = getString(R.string.popup_download_cart_noti_download_songs, readyCnt, resultCnt);

                     dlg.setMessage(msg);
                     dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_DOWNLOAD_REQUEST);
                     // Here the confirm dialog is always shown, even when readyCnt is 0, and its
                     // size argument is the snapshot length. Confirming runs the same network
                     // check before the plan payment.
                     dlg.showDeleteDialog(templateSelectList.size(),
                           new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

                              @Override
                              public void onDismissDialog() {
                                  if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                                  {
                                      if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                                          networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                                          @Override
                                          public void onDismissDialog() {
                                              downloadProcess(readyCnt);
                                          }

                                            @Override
                                            public void onAdultDialog() {
                                            }

                                            @Override
                                            public void onCancelDialog() {
                                            }
                                          });
                                      else
                                          Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                                  }
                                  else
                                  {
                                      downloadProcess(readyCnt);
                                  }
                              }

                              // processState is set again before prcessPlanPay, so the payment
                              // step sees state 20 even if something changed it while the dialog
                              // was open.
                              private void downloadProcess(int readyCnt) {
                                  processState = 20;
                                  prcessPlanPay();
                              }

                           @Override
                           public void onCancelDialog() {
                           }

                           @Override
                              public void onAdultDialog() {
                              }
                        });
                     // The dialog is shown with an empty tag on the activity's support fragment
                     // manager. It needs an attached activity at this point.
                     dlg.show(getActivity().getSupportFragmentManager(), "");
                   } else if ( processState == 30) {
                     // In state 30, owned count minus reserved count decides the path. For
                     // example, 4 owned and 3 reserved give 1, so free songs are bought and then
                     // downloaded. With 2 owned and 3 reserved a confirm dialog is shown first.
                     int haveCnt = cartHeaderView.getAvailableCntOrTotalCost();
                     int payCnt = cartHeaderView.getReadycnt();
                     int resultCnt = haveCnt - payCnt;

                     if (resultCnt >= 0) 
                     {
                        if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                        {
                           if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                                 networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                                    @Override
                                    public void onDismissDialog() {
                                       processState = 30;
                                       dangokFreeSongBuyThenProcessDownload();
                                    }

                                 @Override
                                 public void onCancelDialog() {
                                 }

                                 @Override
                                 public void onAdultDialog() {
                                 }
                                 });
                           else
                                 Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                             processState = 30;
                             dangokFreeSongBuyThenProcessDownload();
                        }
                     } else {
                        // Confirming this dialog goes straight to processDownload, without the
                        // free-song purchase step used in the cloud-only path below.
                        DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
                        // payCnt is passed as a String, so the resource's format placeholder
                        // receives text.
                        String msg = String.format(getString(R.string.popup_download_cart_additem_msg3), payCnt + "");
                        dlg.setMessage(msg);
                        dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_DOWNLOAD_REQUEST);
                        dlg.showDeleteDialog(templateSelectList.size(),
                              new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

                                 @Override
                                 public void onDismissDialog() {
                                     if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                                     {
                                         if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                                             networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                                              @Override
                                              public void onDismissDialog() {
                                                 processState = 30;
                                                 processDownload();
                                              }

                                            @Override
                                            public void onCancelDialog() {
                                            }

                                            @Override
                                            public void onAdultDialog() {
                                            }
                                              });
                                         else
                                             Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                                     }
                                     else
                                     {
                                          processState = 30;
                                          processDownload();
                                     }
                                 }

                                 @Override
                                 public void onCancelDialog() {
                                 }

                              @Override
                              public void onAdultDialog() {
                              }
                              });
                        dlg.show(getActivity().getSupportFragmentManager(), "");
                     }

                   }
                }

             }
          } else {

             // The error toast ends with the reply's system code in parentheses, for example
             // "(500)".
             String formattedErrorMsg = getString(R.string.popup_download_cart_no_response_simulation) + " ("
                   + payInforVO.getSystemCode() + ")";
             Toast.makeText(mCtx, formattedErrorMsg,Toast.LENGTH_SHORT).show();
          }
       } else {
          // A system code of -1 gets the plain toast, with no code shown.
          Toast.makeText(mCtx, R.string.popup_download_cart_no_response_simulation,Toast.LENGTH_SHORT).show();
       }

    }

    /**
     * Both ticket paths go through here and on to buyTicket in the base class.
     */
    private void moveWebViewForTicket() {
        buyTicket();
    }

    /**
     * Runs when the selection has no kid items, so no simulation is sent. Mid carts are marked
     * downloadable, flags and counts are refreshed, and then the same processState branches run as
     * after a simulation.
     */
    private void processSimpleCloudSongs(boolean isButtonAction) {
      // Blocks the calling thread for 500 ms before the list is updated.
      SystemClock.sleep(500);

      /* 클라우드 곡은 다운로드 가능으로 표시 */
      MusicsVO cloudMusic = new MusicsVO();
      // This is the same shared cloud entry as in the simulation path: downloadable, not
      // purchased, and set as re-downloadable on every selected cart that has a mid.
      cloudMusic.setDownloadable(true);
      cloudMusic.setPurchase(false);

      for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem()) {
         if (cartVo.getMid() != null && cartVo.getMid().trim().length() > 0) {
            // 무조건 구입가능하다 세팅
            cartVo.setMusicsVo(cloudMusic);
            cartVo.setReDownLoads(true);
         }
      }

      // As in the simulation path, each snapshot cart gets its re-download flag from
      // setReDownloads.
      int position = 0;
      for (DownloadCart cart : templateSelectList) {
         templateSelectList.get(position).setReDownLoads(setReDownloads(cart, payStateCallback));
         ++position;
      }

      listStateChange();

      // 다운로드 곡수 보여주기 
      cartHeaderView.setFreeCnt(mDownloadCartListAdapter.getSelectedItem().size() - mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());
      cartHeaderView.setReadyCnt(mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());

      // Only a button press goes on. A selection-driven call stops after the header update.
      if (isButtonAction) {
         if ( processState == 10 )
         {
             if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
             {
                 if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                     networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                      @Override
                      public void onDismissDialog() {
                         moveWebViewForTicket();
                      }

                    @Override
                    public void onCancelDialog() {
                    }

                    @Override
                    public void onAdultDialog() {
                    }
                      });
                 else
                     Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
             }
             else
             {
                  moveWebViewForTicket();
             }
         }

         else if (processState == 20) {

            // Unlike the simulation path, the confirm dialog here is shown only when readyCnt is
            // above 0. With nothing to charge, the flow goes straight to the network check and
            // prcessPlanPay.
            DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
            int readyCnt = Integer.valueOf(cartHeaderView.getReadycnt());
            int resultCnt = Integer.valueOf(cartHeaderView.getAvailableCntOrTotalCost()) - readyCnt;

            String msg = "";
            if (resultCnt < 0) {
               msg = getString(R.string.popup_download_cart_alert_not_enough_downloadable_count,
                     Integer.valueOf(cartHeaderView.getAvailableCntOrTotalCost()), (-resultCnt));
            }
            else {

               msg = getString(R.string.popup_download_cart_noti_download_songs, readyCnt, resultCnt);
            }

            // 0일때 -- 무료곡 다운로드 가능하도록
            if (readyCnt > 0) {
               // The message chosen above is used only inside this dialog branch, so it is not
               // shown when readyCnt is 0.
               dlg.setMessage(msg);
               dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_DOWNLOAD_REQUEST);
               dlg.showDeleteDialog(templateSelectList.size(),
                     new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

                        @Override
                        public void onDismissDialog() {
                            if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                            {
                                if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                                    networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                               @Override
                               public void onDismissDialog() {
                                  processState = 20;
                                  prcessPlanPay();
                               }

                             @Override
                             public void onCancelDialog() {
                             }

                             @Override
                             public void onAdultDialog() {
                             }
                               });
                                else
                                    Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                 processState = 20;
                                 prcessPlanPay();
                            }
                        }

                     @Override
                     public void onCancelDialog() {
                     }

                     @Override
                     public void onAdultDialog() {
                     }
                     });
               dlg.show(getActivity().getSupportFragmentManager(), "");
            }
            else
            {
                // With zero ready songs there is no confirmation, but the network check still
                // applies before the plan payment.
                if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                {
                    if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                        networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                      @Override
                      public void onDismissDialog() {
                           processState = 20;
                           prcessPlanPay();
                      }

                    @Override
                    public void onCancelDialog() {
                    }

                    @Override
                    public void onAdultDialog() {
                    }
                      });
                    else
                        Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                }
                else
                {
                        processState = 20;
                        prcessPlanPay();
                }
            }
         } else if (processState == 30) {
            // This is the same owned-minus-reserved check as in the simulation path, but here both
            // outcomes end in dangokFreeSongBuyThenProcessDownload.
            int haveCnt = cartHeaderView.getAvailableCntOrTotalCost();
            int payCnt = cartHeaderView.getReadycnt();
            int resultCnt = haveCnt - payCnt;

            if (resultCnt >= 0){ // 보유수량 >= 예약구입수량

               if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
               {
                   if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                       networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                         @Override
                         public void onDismissDialog() {
                            processState = 30;
                            dangokFreeSongBuyThenProcessDownload();
                         }

                       @Override
                       public void onCancelDialog() {
                       }

                       @Override
                       public void onAdultDialog() {
                       }
                       });
                   else
                       Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
               }
               else
               {
                    processState = 30;
                    dangokFreeSongBuyThenProcessDownload();
               }
            }
            else{ // 보유수량 < 예약구입수량
               // The shortfall dialog shows payCnt, and confirming it still buys free songs before
               // downloading.
               DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
               String msg = String.format(getString(R.string.popup_download_cart_additem_msg3), payCnt + "");
               dlg.setMessage(msg);
               dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_DOWNLOAD_REQUEST);
               dlg.showDeleteDialog(templateSelectList.size(),
                     new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

                        @Override
                        public void onDismissDialog() {
                            if (!NetworkUtils.isNetworkAvailableTotal(mCtx))
                            {
                                if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx))
                                    networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                           @Override
                           public void onDismissDialog() {
                              processState = 30;
                              dangokFreeSongBuyThenProcessDownload();
                           }

                         @Override
                         public void onCancelDialog() {
                         }

                         @Override
                         public void onAdultDialog() {
                         }
                           });
                                else
                                    Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                processState = 30;
                                dangokFreeSongBuyThenProcessDownload();
                            }
                        }

                     @Override
                     public void onCancelDialog() {
                     }

                     @Override
                     public void onAdultDialog() {
                     }
                     });
               dlg.show(getActivity().getSupportFragmentManager(), "");
            }
         }
      }

    }

    /**
     * Buys the snapshot carts whose music entry has reason code 200 and price 0, then downloads.
     * With no such carts it downloads at once in state 30. Without a stored vid and authKey the
     * activity is finished.
     */
    @Override
    protected void dangokFreeSongBuyThenProcessDownload() {
      // The carts are matched on the MusicsVO that the simulation or cloud marking attached
      // earlier, so a cart never simulated is left out.
      ArrayList<DownloadCart> list = new ArrayList<DownloadCart>();

      for (DownloadCart cartDto : templateSelectList) {
         if (cartDto.getMusicsVo() != null && cartDto.getMusicsVo().getReasonCode() == 200
               && cartDto.getPrice() == 0) {
            list.add(cartDto);
         }
      }

      if (list != null && list.size() > 0) {

         try {
            ArrayList<HasSongRequestVo> requestList = new ArrayList<HasSongRequestVo>();

            // 1. kidMaps 생성과 vid, authkey 존재하는지 유무 확인
             if (!Utils.nullCheck(userManager.loadVid()).equals("") && !Utils.nullCheck(userManager.loadAuthKey()).equals(""))
             {

               // Kids are comma-joined by index, with no comma after the last entry. Every cart
               // adds one HasSongRequestVo, which stays empty when the cart has no kid.
               StringBuffer kidBuffer = new StringBuffer();
               for (int i = 0; i < list.size(); i++) {
                  DownloadCart cart = list.get(i);
                  HasSongRequestVo requestVo = new HasSongRequestVo();
                  if (!Utils.nullCheck(cart.getKid()).equals("")) {
                     if (i == (list.size() - 1))
                        kidBuffer.append(cart.getKid());
                     else
                        kidBuffer.append(cart.getKid() + ",");

                     // Every request entry asks for the MP3 item code.
                     requestVo.setItemStr(Enum_DownloadSong_ItemCode.MP3
                           .toString());
                     requestVo.setKid(cart.getKid());
                  }
                  requestList.add(requestVo);
               }

               // 3. 결재정보 요청하기
               String url = SoriUtils.getServiceBaseUrl(mCtx)
                     + "/user/music/buy";

               // The buy request carries the same identity fields as the simulation, and it adds
               // the request list as JSON under fileType.
               HashMap<String, String> values = new HashMap<String, String>();
               values.put("musics", kidBuffer.toString());
               values.put("cType", "" + commonManager.loadCloudAutoUpload());
               values.put("vid", userManager.loadVid());

               values.put("device", "ssandroid");
               values.put("authKey", userManager.loadAuthKey());

               values.put("fileType", DownloadUtils.convertObjToJSon(requestList));

               // The progress dialog is non-cancelable until the callback closes it on either
               // branch.
               mDialog.setCancelable(false);
               mDialog.viewDialog();

               // A reply goes to onSuccessDownloadCartPayInfoVO. A null reply shows the failure
               // toast and starts no download.
               RequestApiBO.requestApiCall(mCtx, url,
                     new ConnectionListener.BaseMessageListener() {
                        @Override
                        public void compleateConnection(BaseMessage aBaseMessage) {
                           if (aBaseMessage == null) {
                              mDialog.closeDialog();
                              mDialog.setCancelable(true);
                              Logger.d(LOG_TAG, "onErrorResponse called !!");
                              Toast.makeText(mCtx,
                                    R.string.popup_download_cart_failed_add_to_download_queue,
                                    Toast.LENGTH_SHORT).show();
                           } else {
                              mDialog.closeDialog();
                              mDialog.setCancelable(true);
                              onSuccessDownloadCartPayInfoVO((DownloadCartPayInfoVO) aBaseMessage);
                           }
                        }
                     }, new DownloadCartPayConverter(), values);
            } else {
               // The activity is closed when the stored vid or authKey is empty, with no download.
               Activity activity = getActivity();
               if (activity != null)
                  activity.finish();
            }

         } catch (Exception e) {
            // An exception here is printed and nothing is downloaded.
            e.printStackTrace();
         }
      } else {
         // 2. 무료곡이 없는 경우 (예약구입몇곡 처리)
         processState = 30; 
         // With no free songs to buy, the download runs directly.
         processDownload();
      }
    }

    /**
     * Handles the free-song purchase reply. A null response is ignored. Codes 200 and 90301 mark
     * the free carts as re-downloadable and download, and any other code shows a failure toast.
     */
    @Override
    protected void onSuccessDownloadCartPayInfoVO(DownloadCartPayInfoVO response) {
       if (response != null ) {
          if (response.getSystemCode() == 200 || response.getSystemCode() == 90301) {

             // The same reason-code-200, price-0 filter picks the carts that were sent in the
             // purchase.
             for (DownloadCart cartDto : templateSelectList) {
                if (cartDto.getMusicsVo() != null && cartDto.getMusicsVo().getReasonCode() == 200
                      && cartDto.getPrice() == 0) {
                   cartDto.setReDownLoads(true);
                }
             }

             // 3. 본 다운로드 처리하기
             processState = 30;
             processDownload();
          } else {
             // On failure the free carts are counted. If there are any, their count is added to
             // the toast and the download still runs. For example, 3 such carts give the base
             // message plus a note with 3.
             int downloadCount = 0;
             for (DownloadCart cartDto : templateSelectList) {
                if (cartDto.getMusicsVo() != null && cartDto.getMusicsVo().getReasonCode() == 200
                      && cartDto.getPrice() == 0) {
                   downloadCount++;
                }
             }

             String toastMsg = mCtx.getString(R.string.popup_download_cart_failed_pay_free_song);
             if (downloadCount > 0) {
                toastMsg += mCtx.getString(R.string.popup_download_cart_failed_pay_free_song_ps_msg, downloadCount);

                // 3. 그래도 이부분들에 대해서는 처리해야 하므로 다운로드 처리하기
                processState = 30;
                processDownload();
             }
             // The toast appears on every failure code, whether or not the download went ahead.
             Toast.makeText(mCtx, toastMsg, Toast.LENGTH_SHORT).show();
          }
       }
    }
}
