/*
 * Shows the header of a download cart: it inflates its own layout, displays counts, the selection
 * count and a usage date range, and passes clicks on the buy button and the select-all checkbox to
 * a DownloadHeaderViewListener. The cart mode set through setTicketMode decides which labels and
 * layouts appear. Mode 100 also checks the user's entries through checkMemberTicket_justSelect and
 * reads the download type stored in CommonPrefManager. checkMemberTicket fills the list button,
 * the first count and the date range from the Ticket singleton. checkMemberTicket_justSelect may
 * store "DRM" and arm a one-time toast that showToast displays. Getters parse the view text back,
 * so they return what the setters last wrote.
 */
package com.samsung.music.fragment.download;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.DateUtil;
import com.samsung.music.view.AutoResizeTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DownloadCartHeaderView extends LinearLayout {

	private final String LOG_TAG = DownloadCartHeaderView.class.getName();

	// view
	
	private CheckBox songDeleteAllView;//  전체삭제
	
	/**
	 * Shows "selected/total" through the subtitle_cart_list_count format string, filled by
	 * setSongCount.
	 */
	private TextView songCountView;// 선택된 곡/전체 곡
	private Button vMyTicketListBtn;
	private Button vBuyTicketBtn;// buy_ticket
	private TextView vCartInfoTitle01;//남은 곡수
	private AutoResizeTextView vCartInfoCount01;
	private TextView vCartInfoTitle02;//무료곡 
	private TextView freeSongCountText;
	private TextView usingDate;
	private TextView vCartInfoTitle03;//대기중인   곡수
	private TextView readyCountText;
	private TextView vSub1; // 전체곡
	private TextView vSub2; // 무료곡
	private TextView vSub3; // 대기중인
	private TextView vCartTitle;//내 장바구니
	private TextView vCartTicketDetailInfoDay;//이용권

	private TextView vat_title;
	private TextView vNoticeALC;
	private TextView vMqsPriceText;

	private Context context;
	private Typeface typeface;
	private DownloadHeaderViewListener listener = null;

	private CommonPrefManager commonPrefManager;
	private ArrayList<TicketItemEntry> myTicketList = null;
	/**
	 * Starts at 100, which selects the song-count labels; any other value switches to cost labels.
	 * Set only through setTicketMode.
	 */
	private int cartMode = 100;

	/**
	 * Called from the click handlers set up in initView; each call is skipped while no listener is
	 * set.
	 */
	public interface DownloadHeaderViewListener {
		/** 클릭한 리스너 **/
		public void onBuyTicketClick();
		public void onTicketListClick();
		/**곡전체를 리스너 **/
		public void onSeletedBtnClick(boolean isChecked);
	}

	public DownloadCartHeaderView(Context context) {
		super(context);
		init(context);
	}

	public DownloadCartHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DownloadCartHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The layout is inflated into this view before initView so findViewById can find the children,
	 * and checkMemberTicket runs after initView because it writes to the button, count and date
	 * views bound there.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.download_cart_header_view, this);

		commonPrefManager = new CommonPrefManager(context);

		initView();
		checkMemberTicket();

	}
	/**
	 * One-shot toast state: checkMemberTicket_justSelect sets mustShowToast only while
	 * isAlredyShown is false, and showToast sets isAlredyShown for the rest of this view's life.
	 */
	private boolean isAlredyShown;
	private boolean mustShowToast;

	private void initView() {

		// 폰트 설정
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

		vSub1 = (TextView) findViewById(R.id.sub1);
		vSub2 = (TextView) findViewById(R.id.sub2);
		vSub3 = (TextView) findViewById(R.id.sub3);	
		vCartInfoTitle01 = (TextView) findViewById(R.id.downCart_Plan2_InfoTab1);
		vCartInfoCount01 = (AutoResizeTextView) findViewById(R.id.downCart_Plan2_InfoCnt1);
		vCartInfoCount01.setTypeface(typeface);
		vCartInfoTitle02 = (TextView) findViewById(R.id.downCart_Plan2_InfoTab2);
		freeSongCountText = (TextView) findViewById(R.id.downCart_Plan2_InfoCnt2);
		freeSongCountText.setTypeface(typeface);
		vCartInfoTitle03 = (TextView) findViewById(R.id.downCart_Plan2_InfoTab3);
		readyCountText = (TextView) findViewById(R.id.downCart_Plan2_InfoCnt3);
		readyCountText.setTypeface(typeface);
		vMyTicketListBtn = (Button) findViewById(R.id.myTicketListBtn);
		vBuyTicketBtn = (Button) findViewById(R.id.buyUsing);
		vMqsPriceText = (TextView) findViewById(R.id.mqsPriceText);
		songCountView = (TextView) findViewById(R.id.songCount);
		usingDate= (TextView)findViewById(R.id.usingDate);
		vNoticeALC= (TextView) findViewById(R.id.uhq_info1);
		String vatMessage = context.getString(R.string.download_cart_uhq_info);
		SpannableStringBuilder str = new SpannableStringBuilder(vatMessage);
		str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ff828282)), context.getString(R.string.download_cart_uhq_info).length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new AbsoluteSizeSpan(12, true), context.getString(R.string.download_cart_uhq_info).length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vNoticeALC.setText(str);
		// The selected state lets a marquee ellipsize scroll without focus, if the layout sets
		// one.
		vNoticeALC.setSelected(true);
		
		vBuyTicketBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onBuyTicketClick();
			}
		});

		songDeleteAllView = (CheckBox) findViewById(R.id.songDeleteAll);
		songDeleteAllView.setText(context.getString(R.string.all_clear));
		// The listener gets the checkbox state after the click has already toggled it.
		songDeleteAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onSeletedBtnClick(songDeleteAllView.isChecked());
			}
		});

		android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Caps the count width at 67 dp converted to pixels; at density 3.0 that is 201 px.
		vCartInfoCount01.setMaxWidth((int) (67.0f * metrics.density));

	}
	
	

	public void setListener(DownloadHeaderViewListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * In mode 100, usingLayout shows when checkMemberTicket_justSelect returns false (usable
	 * entries found), and buyUsingLayout shows when it returns true. Every other mode hides both
	 * and shows the price layout.
	 */
	public void setTicketMode(int tabMode){
		this.cartMode = tabMode;
		
		if(cartMode == 100){  // 음악 구매 장바구니
			vCartInfoTitle01.setText(context.getString(R.string.download_cart_available_song));
			vCartInfoTitle03.setText(context.getString(R.string.download_cart_per_minus_ticket));
			vSub1.setText(context.getString(R.string.download_cart_music_count));
			if (!checkMemberTicket_justSelect()) {
				((RelativeLayout) findViewById(R.id.usingLayout)).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.buyUsingLayout)).setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.usingLayout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.buyUsingLayout)).setVisibility(View.VISIBLE);
			}
			// This runs after checkMemberTicket_justSelect, which may have just stored "DRM".
			// INVISIBLE hides vSub1 but keeps its space in the layout.
			if(commonPrefManager.loadDownloadType().equals("DRM")){
				vSub1.setVisibility(View.INVISIBLE);
			}else{
				vSub1.setVisibility(View.VISIBLE);
			}
		} else {
			vCartInfoTitle01.setText(context.getString(R.string.download_cart_total_cost));
			vCartInfoTitle03.setText(context.getString(R.string.download_cart_pre_purchase));
			vSub1.setText(context.getString(R.string.download_cart_music_cost));
			((RelativeLayout) findViewById(R.id.usingLayout)).setVisibility(View.GONE);
			// Only mode 102 also shows the inner price info block; other modes hide it.
			if (tabMode == 102) {
				((RelativeLayout) findViewById(R.id.buyUsingLayout)).setVisibility(View.GONE);
				RelativeLayout priceLayout = (RelativeLayout) findViewById(R.id.mqsPriceLayout);
				priceLayout.setVisibility(View.VISIBLE);
				RelativeLayout mqsPriceInfoLayout = (RelativeLayout) priceLayout.findViewById(R.id.mqsPriceInfoLayout);
				mqsPriceInfoLayout.setVisibility(View.VISIBLE);
			} else {
				((RelativeLayout) findViewById(R.id.buyUsingLayout)).setVisibility(View.GONE);
				RelativeLayout priceLayout = (RelativeLayout) findViewById(R.id.mqsPriceLayout);
				priceLayout.setVisibility(View.VISIBLE);
				RelativeLayout mqsPriceInfoLayout = (RelativeLayout) priceLayout.findViewById(R.id.mqsPriceInfoLayout);
				mqsPriceInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 전체선택 여부
	 * **/
	public void setSelecteAll(boolean isSelected) {
		// A checked box is labelled all_clear and an unchecked one all_select.
		songDeleteAllView.setText(isSelected ? context.getString(R.string.all_clear) : context.getString(R.string.all_select));
		songDeleteAllView.setChecked(isSelected);
	}
	
	/**
	 * "곡수"
	 * **/
	public void setAvailableCntOrTotalCost(int value) {
		// In mode 100 with the DRM type, the value is ignored and the limitless string, padded
		// with spaces, is shown.
		if(cartMode == 100 && commonPrefManager.loadDownloadType().equals("DRM")){
			vCartInfoCount01.setText(" "+context.getString(R.string.setting_my_ticket_limitless)+" ");
		}else{
			try {
				// Korean-locale grouping turns 12345 into "12,345"; if formatting throws, plain
				// digits are shown.
				NumberFormat nf = NumberFormat.getInstance(Locale.KOREAN);
				nf.setGroupingUsed(true);
				vCartInfoCount01.setMessage(nf.format(value));
			} catch (Exception e) {
				vCartInfoCount01.setMessage(String.valueOf(value));
			}
		}
	}
	public int getAvailableCntOrTotalCost(){
		// Mode 100 with DRM returns 99999 because the text is not a number. Otherwise grouping
		// commas are stripped before parsing, so "12,345" gives 12345, with 0 passed as the
		// fallback.
		return cartMode == 100 && commonPrefManager.loadDownloadType().equals("DRM") 
				? 99999
				: DownloadUtils.parseInt(vCartInfoCount01.getText().toString().replaceAll(",", ""), 0);
	}

	public void setFreeCnt(int freeCnt) {
		freeSongCountText.setText(String.valueOf(freeCnt));
	}
	
	public int getFreeCnt(){
		// Reads the count back from the text, with 0 passed as the fallback.
		return DownloadUtils.parseInt(freeSongCountText.getText()
				.toString(), 0);
	}

	public void setReadyCnt(int readyCnt) {
		readyCountText.setText(String.valueOf(readyCnt));
	}

	public int getReadycnt(){
		return DownloadUtils.parseInt(readyCountText.getText().toString(), 0);
	}

	/**
	 * 곡 개수
	 * 
	 * @param selectedCnt : 선곡한 곡 개수
	 * @param totalCnt : 장바구니 곡 개수
	 */
	public void setSongCount(int selectedCnt, int totalCnt) {
		// The select-all checkbox is hidden when the cart is empty (totalCnt 0).
		songCountView.setText(String.format(getResources().getString(R.string.subtitle_cart_list_count), selectedCnt, totalCnt)); 
		
		if(totalCnt==0){
			songDeleteAllView.setVisibility(View.GONE);
		}else{
			songDeleteAllView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 이용기간
	 * 
	 * @param startDate
	 * @param expireDate
	 */
	public void setTicketUseDate(long startDate, long expireDate) {
		// Both values go through DateUtil.getDate and are joined as "start ~ end".
		String sDate = DateUtil.getDate(startDate);
		String eDate = DateUtil.getDate(expireDate);
		
		usingDate.setText(sDate +" ~ "+ eDate);
	}
	
	//다운로드 가능한 이용권이나 DRM 이용권이 있으면 false, 없으면 true
	//DRM 이용권만 있으면 다운로드 타입을 DRM으로 저장
	public boolean checkMemberTicket_justSelect(){
		// The result starts as true and turns false only when usable entries are found.
		// Permissions other than 2, 3, 4 and 5 return true without checking entries. In-use
		// entries whose code is in ConfigManager's mobile set count toward drmCount; others add
		// their positive download counts. For example, counts 10 and 5 plus one mobile entry give
		// 15 and 1, return false and arm the toast if it has not been shown. Only mobile entries
		// store "DRM".
		boolean result = true;
		
		int permission = Ticket.getInstance(context).loadUserPermission();
		if (permission == 4 || permission == 2 
				|| permission == 3 || permission == 5) {
			TicketInfoEntry ticketInfoEntry = Ticket.getInstance(context).getTicketInfoEntry();
			if(ticketInfoEntry != null && ticketInfoEntry.getTicketItemEntrys() != null && ticketInfoEntry.getTicketItemEntrys().size() != 0) {
				ArrayList<TicketItemEntry> entries = ticketInfoEntry.getTicketItemEntrys();
				
				int downloadableCount = 0;
				int drmCount = 0;
				for (TicketItemEntry ticket : entries) {
					if (ticket.getUseState()) {
						if(ConfigManager.getInstance().getMobileTickets(context).contains(ticket.getTicketCode())){
							drmCount++;
						} else {
							if(ticket.getDownloadCount() > 0){
								downloadableCount = downloadableCount + ticket.getDownloadCount();
							}
						}
					}
				}
				
				if(downloadableCount != 0){
					if(!isAlredyShown && drmCount > 0){
						mustShowToast = true;
					}
					result = false;
				}else{
					if(drmCount > 0){
						commonPrefManager.saveDownloadType("DRM");
						result = false;
					}
				}
			}
		}
		return result;
	}

	
	
	public boolean checkMemberTicket() {
		TicketInfoEntry ticketInfoEntry = Ticket.getInstance(context).getTicketInfoEntry();
		
		// The list is rebuilt on each call, so the early return below leaves it empty rather than
		// stale.
		myTicketList = new ArrayList<TicketItemEntry>();
		ArrayList<TicketItemEntry> drmTicketList = new ArrayList<TicketItemEntry>();
		ArrayList<TicketItemEntry> mp3TicketList = new ArrayList<TicketItemEntry>();
		ArrayList<TicketItemEntry> temp = new ArrayList<TicketItemEntry>();
		int downloadCnt = 0;
		
		if (ticketInfoEntry == null || ticketInfoEntry.getTicketItemEntrys() == null) {
			return true;
		}
		
		// Collects in-use entries with positive download counts and adds up their counts.
		for (int i = 0; i < ticketInfoEntry.getTicketItemEntrys().size(); i++) {
			TicketItemEntry ticket = ticketInfoEntry.getTicketItemEntrys().get(i);
			if (ticket.getUseState()) {
				if(ticket.getDownloadCount() > 0){
					mp3TicketList.add(ticket);
					downloadCnt = downloadCnt + ticket.getDownloadCount();
				} 
			} 
		}
		
		// Reverses the order, so [A, B, C] becomes [C, B, A]; the entry at index 0 then names the
		// button and supplies the date range.
		if (mp3TicketList.size() > 0) {
			temp.clear();
			int mp3lastIndex = mp3TicketList.size() - 1;
			for (int j = mp3lastIndex; j >= 0; j--) {
				temp.add(mp3TicketList.get(j));
			}
			mp3TicketList.clear();
			mp3TicketList.addAll(temp);
		}
		
		// With no downloadable entries the method returns true and leaves the button, count and
		// date views unchanged.
		if (mp3TicketList.size() == 0) {
			return true;
		}
		
		commonPrefManager.saveDownloadType("MP3");
		
		if (commonPrefManager.loadDownloadType().equals("DRM")) {
			myTicketList.addAll(drmTicketList);
			myTicketList.addAll(mp3TicketList);
		} else {
			myTicketList.addAll(mp3TicketList);
			myTicketList.addAll(drmTicketList);
		}
		
		// With 3 entries the button shows the first name formatted with setting_ticket_count and
		// the number 2.
		String ticketListStr = myTicketList.get(0).getItemName();
		if ((myTicketList.size() > 1)) {
			ticketListStr = String.format(context.getString(R.string.setting_ticket_count), ticketListStr, (myTicketList.size() - 1));
		}
		vMyTicketListBtn.setText(ticketListStr);


		// The summed download count is written as plain digits, without grouping.
		vCartInfoCount01.setText(String.valueOf(downloadCnt));
		String sDate = DateUtil.getDate(myTicketList.get(0).getTicketStartDate());
		String eDate = DateUtil.getDate(myTicketList.get(0).getTicketExpireDate());
		
		usingDate.setText(sDate +" ~ "+ eDate);
		
		
		return false;
	}
	
	/**
	 * Writes plain digits that the getters can parse back.
	 */
	public void setDownloadInfoCount(int availableCnt, int freeCnt, int readyCnt){
		vCartInfoCount01.setText(String.valueOf(availableCnt));
		freeSongCountText.setText(String.valueOf(freeCnt));
		readyCountText.setText(String.valueOf(readyCnt));
	}
	
	public void setDownloadPayInfo(int totalCost, int freeCnt, int readyCnt){
		// Mode 100 keeps the first count as it is; only other modes write the total cost.
		if(cartMode!=100)
			vCartInfoCount01.setText(String.valueOf(totalCost));		
		freeSongCountText.setText(String.valueOf(freeCnt));
		readyCountText.setText(String.valueOf(readyCnt));
		
		// Here checkbox visibility follows readyCnt, while setSongCount uses totalCnt; whichever
		// runs last decides it.
		if(readyCnt == 0) {
			songDeleteAllView.setVisibility(View.GONE);
		} else {
			songDeleteAllView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resetting the text to "0" makes every count getter return 0.
	 */
	public void clearInfo() {
		vCartInfoCount01.setText("0");
		freeSongCountText.setText("0");
		readyCountText.setText("0");
	}
	

	/**
	 * 음질전용상품 가격
	 * 
	 * @param price
	 */
	public void setMqsPrice(int price) {
		
		try {
			// For example, 4500 shows as "4,500" followed by a space and the currency string; on
			// failure the plain number is used.
			NumberFormat nf = NumberFormat.getInstance(Locale.KOREAN);
			nf.setGroupingUsed(true);
			vMqsPriceText.setText(nf.format(price)  +" "+ context.getString(R.string.common_currency_won));
		} catch(Exception e) {
			vMqsPriceText.setText(price  +" "+ context.getString(R.string.common_currency_won));
		}
	}
	
	  /**
	   * drm 모드 변경여부 토스트 한번만 노출하기 위한
	   */
	 public void showToast() {
		// The toast appears only when armed and not yet shown. The flags are updated in every
		// case, and because isAlredyShown stays true, checkMemberTicket_justSelect never arms the
		// toast again.
		if(!isAlredyShown && mustShowToast)
			Toast.makeText(context, context.getString(R.string.toast_download_cart_noti_changeable_download_file_type), 
					Toast.LENGTH_SHORT).show();
		 
		 isAlredyShown = true;
		 mustShowToast = false;
	 }
	
	 /**
	  * checkMemberTicket runs second, so when it finds in-use entries with positive download
	  * counts, its stored "MP3" replaces a "DRM" stored by the first call.
	  */
	 public void refreshTicketInfo() {
		
		checkMemberTicket_justSelect();
		checkMemberTicket();
	}
	 
}
