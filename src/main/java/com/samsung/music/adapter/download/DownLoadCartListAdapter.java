/*
 * Backs a download-cart list view in which each row shows a track's title, artist, album art, an
 * adult badge and a status label. The label's text, color and visibility come from the cart entry
 * and the current tab type. Tab types 100 and -1 decide it from the entry's music VO (downloadable
 * flag, purchase flag, reason code and price), while 101 and 102 decide it from the entry's
 * download type. Selection lives in the DownloadCart objects themselves. Row clicks toggle it
 * through setSelectItem, and each selection method then redraws the list and reports to the
 * listener whether anything is selected and how many entries are.
 */
package com.samsung.music.adapter.download;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.fragment.download.DownloadCartBasicFragment;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.Enum_DownTypeOfDangok;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference, so selection flags set here are visible through the
 * caller's own list as well.
 */
public class DownLoadCartListAdapter extends BaseAdapter {

	/**
	 * getCount and getTotalAvailableItemCount replace a null list with an empty one before reading
	 * it.
	 */
	private ArrayList<DownloadCart> contentsList;
	private boolean isMqsCart;
	/**
	 * Supplies loadDownloadType(); the value "DRM" on tab 100 makes mqs_icon visible for rows
	 * labelled with the use-plans text.
	 */
	private CommonPrefManager commonPrefManager;
	/**
	 * Defaults to 0 until setTabType is called, and 0 matches neither branch in getView, so the
	 * status label keeps whatever the row last showed.
	 */
	private int tabType;
	/**
	 * Reassigned on every getView call; the row click listener captures the position, not this
	 * field.
	 */
	ViewHolder holder;

	private Context context;
	private final int mMainTextColor = Color.parseColor("#474747");
	private final int mSubTextColor_Red = Color.parseColor("#ff6c4e");
	private final int mSubTextColor_Blue = Color.parseColor("#0078d7");
	/**
	 * Applied to title, artist and label by setDimOfView when a row is dimmed.
	 */
	private final int mDimmedColor = Color.parseColor("#828282");

	/**
	 * Receives (anything selected, selected count) after each selection change.
	 */
	private DownloadCartBasicFragment.ISelectedItemStateListener ISelected;

	/**
	 * Keeps the list by reference and builds its own CommonPrefManager from the given context.
	 */
	public DownLoadCartListAdapter(Context context, boolean isMqsCart,
			ArrayList<DownloadCart> contentsList,
			DownloadCartBasicFragment.DeleteItemStateListener IDel,
			DownloadCartBasicFragment.ISelectedItemStateListener ISelectedItemStateListener) {
		this.context = context;
		this.contentsList = contentsList;
		this.isMqsCart = isMqsCart;
		this.ISelected = ISelectedItemStateListener;
		commonPrefManager = new CommonPrefManager(context);
	}

	/**
	 * Does not notify; call notifyDataSetChanged afterwards for the view to redraw.
	 */
	public void setContentsList(ArrayList<DownloadCart> contentsList) {
		this.contentsList = contentsList;
	}

	/**
	 * Does not redraw; set it before the list is shown, or notify afterwards, because both
	 * rendering and selection branch on it.
	 */
	public void setTabType(int type) {
		tabType = type;
	}

	@Override
	public int getCount() {
		// Lazily replaces a null list so later calls can index it.
		if (contentsList == null)
			contentsList = new ArrayList<DownloadCart>();
		return contentsList.size();
	}

	/**
	 * For tabs 100 and -1 an entry needs a music VO. A non-downloadable one counts only for codes
	 * 46007 or 46006; a downloadable one counts if purchased, or if its code is not 90304, 90306
	 * or 90307. For tabs 101 and 102 an entry counts for HAS_SONG_ALREADY, IS_FREE_SONG or
	 * HAVE_TO_PAY, so BLOCKED is excluded. Any other tab gives 0. Example: on tab 100, three
	 * downloadable unpurchased entries with codes 200, 90306 and 46006 count 1, 0 and 1, giving 2.
	 */
	public int getTotalAvailableItemCount() {
		if (contentsList == null)
			contentsList = new ArrayList<DownloadCart>();

		int availableCount = 0;

		for (DownloadCart cartDto : contentsList) {
			if (tabType == 100 || tabType == -1) {
				if (cartDto.getMusicsVo() != null) {
					if (!cartDto.getMusicsVo().isDownloadable()) {
						if (cartDto.getMusicsVo().getReasonCode() == 46007
								|| cartDto.getMusicsVo().getReasonCode() == 46006) {
							availableCount += 1;
						}
					} else {
						if (cartDto.getMusicsVo().isPurchase()) {
							availableCount += 1;
						} else {
							if (cartDto.getMusicsVo().getReasonCode() == 46007
									|| cartDto.getMusicsVo().getReasonCode() == 46006) {
								availableCount += 1;
							} else if (cartDto.getMusicsVo().getReasonCode() != 90304
									&& cartDto.getMusicsVo().getReasonCode() != 90306
									&& cartDto.getMusicsVo().getReasonCode() != 90307) {
								if (cartDto.getMusicsVo().getReasonCode() == 200
										&& cartDto.getPrice() == 0) {
									availableCount += 1;
								} else {
									availableCount += 1;
								}
							}
						}
					}
				}
			} else if (tabType == 101 || tabType == 102) {
				if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
					availableCount += 1;
				} else if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
					availableCount += 1;
				} else if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					availableCount += 1;
				}
			}
		}

		return availableCount;
	}

	@Override
	public Object getItem(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
		return contentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot, not the cart entry, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches the child views only when there is no recycled row; otherwise the
		// holder comes back from the row's tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.adapter_download_cart, parent, false);

			holder = new ViewHolder();
			holder.of_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_adapter_chart);
			holder.downcartImage = (NetworkImageView) convertView
					.findViewById(R.id.iv_adapter_album);
			holder.mqs_icon = (ImageView) convertView
					.findViewById(R.id.iv_download_cart_mqs);
			holder.downcartSong = (TextView) convertView
					.findViewById(R.id.tv_adapter_songname);
			holder.downcartArtist = (TextView) convertView
					.findViewById(R.id.tv_adapter_singername);
			holder.downcartPurchase = (TextView) convertView
					.findViewById(R.id.downcartPurchase);
			holder.adultIcon = (ImageView) convertView
					.findViewById(R.id.img_adaper_chart_19);
			holder.downcartImagePress = (ImageView) convertView
					.findViewById(R.id.iv_adapter_album_press);
			holder.titleIcon = (ImageView) convertView
					.findViewById(R.id.img_adaper_title);

			// The album-art overlay opens the album screen on touch release, using the
			// DownloadCart stored in its tag further down.
			holder.downcartImagePress.setOnTouchListener(openAlbumActivityEvent);

			// Set only when a row is first inflated; nothing hides the icon again when the row is
			// reused.
			if (isMqsCart) {
				ImageView MQS_Image = (ImageView) convertView
						.findViewById(R.id.img_adaper_uhq);
				MQS_Image.setVisibility(View.VISIBLE);

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 곡 선택 등록
		 */
		final int pos = position;
		// A new listener is set on each bind so a click toggles the row's current position, not
		// the one it was inflated for.
		holder.of_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectItem(pos);
				getSelectedItem();
			}
		});

		// Selected rows get the list_select background and white title and artist text; other rows
		// get fixed packed ARGB colors.
		if (contentsList != null && contentsList.size() >= position) {
			if (contentsList.get(position).isSelected()) {
				holder.of_layout.setBackgroundResource(R.drawable.list_select);
				holder.downcartSong.setTextColor(Color.WHITE);
				holder.downcartArtist.setTextColor(Color.WHITE);
			} else {
				holder.of_layout.setBackgroundColor(-592138);
				holder.downcartSong.setTextColor(-12105913);
				holder.downcartArtist.setTextColor(-8224126);
			}
		}

		
		
		if (contentsList != null && contentsList.size() - 1 >= position) {
			DownloadCart cartDto = contentsList.get(position);

			// openAlbumActivityEvent casts the press overlay's tag to DownloadCart; the image's
			// tag set here is later replaced with the tid.
			holder.downcartImage.setTag(cartDto);
			holder.downcartImagePress.setTag(cartDto);

			if (cartDto != null) {
				
				holder.downcartSong.setText(Utils.nullCheck(cartDto.getTitle()));
				holder.downcartArtist.setText(Utils.nullCheck(cartDto
						.getArtist()));

				if (cartDto.getLimitAudult() != null
						&& cartDto.getLimitAudult() == Enum_LimitAdult.ADULT) {
					holder.adultIcon.setVisibility(ImageView.VISIBLE);
				} else {
					holder.adultIcon.setVisibility(ImageView.GONE);
				}

				holder.of_layout.setSelected(cartDto.isSelected());
				// Hidden at the start of every bind, so a recycled row never keeps the icon. Only
				// the use-plans branches on tab 100 with the DRM download type turn it back on.
				holder.mqs_icon.setVisibility(View.GONE);

				// Codes 46007 and 46006 show the use-plans text, while 90307, 90306 and 90304 show
				// their own unable texts, are dimmed and stay visible even when the row is
				// unselected. Labels that are not dimmed are shown only while the row is selected,
				// and then in white.
				if (tabType == 100 || tabType == -1) {
					if (cartDto.getMusicsVo() != null) {
						// 다운로드 가능 여부
						if (!cartDto.getMusicsVo().isDownloadable()) {
							if (cartDto.getMusicsVo().getReasonCode() == 46007) {
								holder.downcartPurchase
										.setText(R.string.download_cart_listitem_use_plans);

								setDimOfView(false, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								if (cartDto.isSelected()) {
									holder.downcartPurchase
											.setTextColor(Color.WHITE);
									holder.downcartPurchase
											.setVisibility(View.VISIBLE);
								} else {
									holder.downcartPurchase
											.setVisibility(View.GONE);
								}

								// Tab -1 shares this branch but never shows the DRM icon.
								if (tabType == 100
										&& commonPrefManager.loadDownloadType()
												.equals("DRM")) {
									holder.mqs_icon.setVisibility(View.VISIBLE);
								}

							} else if (cartDto.getMusicsVo().getReasonCode() == 46006) {
								holder.downcartPurchase
										.setText(R.string.download_cart_listitem_use_plans);
								setDimOfView(false, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								if (cartDto.isSelected()) {
									holder.downcartPurchase
											.setTextColor(Color.WHITE);
									holder.downcartPurchase
											.setVisibility(View.VISIBLE);
								} else {
									holder.downcartPurchase
											.setVisibility(View.GONE);
								}

								if (tabType == 100
										&& commonPrefManager.loadDownloadType()
												.equals("DRM")) {
									holder.mqs_icon.setVisibility(View.VISIBLE);
								}

							} else if (cartDto.getMusicsVo().getReasonCode() == 90307) {
								holder.downcartPurchase
										.setText(R.string.download_cart_listitem_unable_plans_only_alc);
								setDimOfView(true, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								holder.downcartPurchase
										.setVisibility(View.VISIBLE);
							} else if (cartDto.getMusicsVo().getReasonCode() == 90306) {
								// 사용 불가
								holder.downcartPurchase
										.setText(R.string.download_cart_listitem_unable_plans_holdback);
								setDimOfView(true, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								holder.downcartPurchase
										.setVisibility(View.VISIBLE);
							} else if (cartDto.getMusicsVo().getReasonCode() == 90304) {
								// 사용 불가
								holder.downcartPurchase
										.setText(R.string.download_cart_listitem_unable_plans_claim_rights);
								setDimOfView(true, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								holder.downcartPurchase
										.setVisibility(View.VISIBLE);
							} else {
								// Any other reason code on a non-downloadable entry gets a blank,
								// hidden label with no dimming.
								holder.downcartPurchase.setText("");
								setDimOfView(false, false, holder.downcartSong,
										holder.downcartArtist,
										holder.downcartPurchase);

								holder.downcartPurchase
										.setVisibility(View.GONE);
							}
						} else {
							// For a purchased entry, a price of 0 shows the free text; any other
							// price shows the use-plans text and, on tab 100 with DRM, the icon.
							if (cartDto.getMusicsVo().isPurchase()) {
								if (cartDto.getPrice() == 0) {
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_free);
									setDimOfView(false, true,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);

									if (cartDto.isSelected()) {
										holder.downcartPurchase
												.setTextColor(Color.WHITE);
										holder.downcartPurchase
												.setVisibility(View.VISIBLE);
									} else {
										holder.downcartPurchase
												.setVisibility(View.GONE);
									}

								} else {
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_use_plans);
									setDimOfView(false, false,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);

									if (cartDto.isSelected()) {
										holder.downcartPurchase
												.setTextColor(Color.WHITE);
										holder.downcartPurchase
												.setVisibility(View.VISIBLE);
									} else {
										holder.downcartPurchase
												.setVisibility(View.GONE);
									}

									if (tabType == 100
											&& commonPrefManager
													.loadDownloadType().equals(
															"DRM")) {
										holder.mqs_icon
												.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// Unpurchased entries repeat the reason-code handling above. In
								// addition, code 200 at price 0 is shown as free, and any
								// remaining code is shown as redownload.
								if (cartDto.getMusicsVo().getReasonCode() == 46007
										|| cartDto.getMusicsVo().getReasonCode() == 46006) {
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_use_plans);
									setDimOfView(false, false,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);
									if (cartDto.isSelected()) {
										holder.downcartPurchase
												.setTextColor(Color.WHITE);
										holder.downcartPurchase
												.setVisibility(View.VISIBLE);
									} else {
										holder.downcartPurchase
												.setVisibility(View.GONE);
									}
									if (tabType == 100
											&& commonPrefManager
													.loadDownloadType().equals(
															"DRM")) {
										holder.mqs_icon
												.setVisibility(View.VISIBLE);
									}

								} else if (cartDto.getMusicsVo()
										.getReasonCode() == 90307) {
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_unable_plans_only_alc);
									setDimOfView(true, false,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);
									holder.downcartPurchase
											.setVisibility(View.VISIBLE);
								} else if (cartDto.getMusicsVo()
										.getReasonCode() == 90306) {
									// 사용 불가
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_unable_plans_holdback);
									setDimOfView(true, false,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);

									holder.downcartPurchase
											.setVisibility(View.VISIBLE);
								} else if (cartDto.getMusicsVo()
										.getReasonCode() == 90304) {
									// 사용 불가
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_unable_plans_claim_rights);
									setDimOfView(true, false,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);
									holder.downcartPurchase
											.setVisibility(View.VISIBLE);
								} else if (cartDto.getMusicsVo()
										.getReasonCode() == 200 && cartDto.getPrice() == 0) {
									// 무료곡
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_free);
									setDimOfView(false, true,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);
									if (cartDto.isSelected()) {
										holder.downcartPurchase
												.setTextColor(Color.WHITE);
										holder.downcartPurchase
												.setVisibility(View.VISIBLE);
									} else {
										holder.downcartPurchase
												.setVisibility(View.GONE);
									}

								} else {
									holder.downcartPurchase
											.setText(R.string.download_cart_listitem_redownload);

									setDimOfView(false, true,
											holder.downcartSong,
											holder.downcartArtist,
											holder.downcartPurchase);
									if (cartDto.isSelected()) {
										holder.downcartPurchase
												.setTextColor(Color.WHITE);
										holder.downcartPurchase
												.setVisibility(View.VISIBLE);
									} else {
										holder.downcartPurchase
												.setVisibility(View.GONE);
									}
								}
							}
						}

					} else {
						// Without a music VO, the label is blank and hidden.
						holder.downcartPurchase.setText("");
						setDimOfView(true, false, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);
						holder.downcartPurchase.setVisibility(View.GONE);
					}
				} else if (tabType == 101 || tabType == 102) {
					if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
						holder.downcartPurchase
								.setText(R.string.download_cart_listitem_redownload);
						setDimOfView(false, true, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);
						if (cartDto.isSelected()) {
							holder.downcartPurchase.setTextColor(Color.WHITE);
							holder.downcartPurchase.setVisibility(View.VISIBLE);
						} else {
							holder.downcartPurchase.setVisibility(View.GONE);
						}
					} else if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
						// 무료 곡
						holder.downcartPurchase
								.setText(R.string.download_cart_listitem_free);
						setDimOfView(false, true, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);

						if (cartDto.isSelected()) {
							holder.downcartPurchase.setTextColor(Color.WHITE);
							holder.downcartPurchase.setVisibility(View.VISIBLE);
						} else {
							holder.downcartPurchase.setVisibility(View.GONE);
						}

					} else if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {

						// A holdback entry shows its holdback price only while checkDateValidation
						// accepts its start and end dates. Otherwise, and for entries without a
						// holdback, the normal price is shown. Utils.addComma formats the number,
						// and the won currency string is appended.
						if (cartDto.isHoldBack()) {
							if (HandleDownloadCart.checkDateValidation(
									cartDto.getHoldbackStartDate(),
									cartDto.getHoldbackEndDate())) {
								holder.downcartPurchase
										.setText(Utils.addComma(cartDto
												.getHoldbackPrice())
												+ context
														.getString(R.string.common_currency_won));
							} else {
								holder.downcartPurchase
										.setText(Utils.addComma(cartDto
												.getNormalPrice())
												+ context
														.getString(R.string.common_currency_won));
							}
						} else {
							holder.downcartPurchase
									.setText(Utils.addComma(cartDto
											.getNormalPrice())
											+ context
													.getString(R.string.common_currency_won));
						}
						setDimOfView(false, true, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);
						if (cartDto.isSelected()) {
							holder.downcartPurchase.setTextColor(Color.WHITE);
							holder.downcartPurchase.setVisibility(View.VISIBLE);
						} else {
							holder.downcartPurchase.setVisibility(View.GONE);
						}
					} else if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.BLOCKED) {
						// BLOCKED rows are dimmed and keep the label visible whether or not they
						// are selected, which fits setSelectItem never toggling them.
						holder.downcartPurchase
								.setText(R.string.download_cart_listitem_unable_all);
						setDimOfView(true, true, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);
						holder.downcartPurchase.setVisibility(View.VISIBLE);
					} else {
						// Any other download type, including null, gets a blank, hidden label.
						holder.downcartPurchase.setText("");
						setDimOfView(false, false, holder.downcartSong,
								holder.downcartArtist, holder.downcartPurchase);
						holder.downcartPurchase.setVisibility(View.GONE);
					}
				}

				// Replaces the DownloadCart tag set above with the tid string; the press overlay
				// keeps the DownloadCart.
				holder.downcartImage.setTag(Utils.nullCheck(cartDto
						.getTid()));

				// NetworkImageView shows this default thumbnail until the jacket image loads
				// through the shared Volley image loader.
				holder.downcartImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
				String url = contentsList.get(position).getJacketM();
				holder.downcartImage.setImageUrl(url,
						VolleyInstance.getImageLoader());
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout of_layout;
		NetworkImageView downcartImage;
		ImageView mqs_icon;
		TextView downcartSong;
		TextView downcartArtist;
		TextView downcartPurchase;
		ImageView adultIcon;
		ImageView downcartImagePress;
		public ImageView titleIcon;
	}

	/**
	 * Stops at the first selected entry; returns false for an empty list.
	 */
	public boolean getSelectedItemState() {
		boolean isResult = false;
		for (int i = 0; i < contentsList.size(); i++) {
			if (contentsList.get(i).isSelected()) {
				isResult = true;
				break;
			}
		}

		return isResult;
	}

	/**
	 * Returns a new list of the selected entries in list order; the entries themselves are the
	 * adapter's own objects, not copies.
	 */
	public ArrayList<DownloadCart> getSelectedItem() {
		ArrayList<DownloadCart> templateArray = new ArrayList<DownloadCart>();
		for (int i = 0; i < contentsList.size(); i++) {
			if (contentsList.get(i).isSelected()) {
				templateArray.add(contentsList.get(i));
			}
		}

		return templateArray;
	}

	/**
	 * 선택된 곡 중 재다운로드 대상이 아니고 가격이 0이 아닌 곡만 리턴
	 */
	public ArrayList<DownloadCart> getSelectedItemIsNotReDownAble() {
		// Filters on the entry's isReDownLoads flag and getPrice, not on the download type or
		// reason code used to draw the row.
		ArrayList<DownloadCart> templateArray = new ArrayList<DownloadCart>();
		for (int i = 0; i < contentsList.size(); i++) {
			if (contentsList.get(i).isSelected()
					&& !contentsList.get(i).isReDownLoads()
					&& contentsList.get(i).getPrice() != 0) {
				templateArray.add(contentsList.get(i));
			}
		}

		return templateArray;
	}

	/**
	 * Changes one entry's selection under the current tab's rules, then redraws and reports. On
	 * tabs 101 and 102, only HAVE_TO_PAY, HAS_SONG_ALREADY and IS_FREE_SONG entries toggle; any
	 * other type is left alone, with no redraw and no callback. On other tabs, codes 90304, 90306
	 * and 90307 are forced to unselected and all other entries toggle. Example: on tab 100, an
	 * unselected entry with code 200 becomes selected, while one with 90306 stays unselected.
	 */
	public void setSelectItem(int position) {
		// An empty list returns before any get call.
		if (contentsList.size() == 0) {
			return;
		}
		if (contentsList.size() < position) {
			return;
		}
		if (tabType == 101 || tabType == 102) {
			if (contentsList.get(position).getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
				if (contentsList.get(position).isSelected()) {
					/*
					 * 삭제
					 */
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					// The redraw comes before the callback, so the listener sees the updated
					// flags; getSelectedItemState and getSelectedItem each rescan the whole list.
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				} else {

					/*
					 * 추가
					 */
					
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				}
			} else if (contentsList.get(position).getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
				if (contentsList.get(position).isSelected()) {
					/*
					 * 삭제
					 */
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				} else {
					/*
					 * 추가
					 */
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				}
			} else if (contentsList.get(position).getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
				if (contentsList.get(position).isSelected()) {
					/*
					 * 삭제
					 */
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				} else {
					/*
					 * 추가
					 */
					contentsList.get(position).setSelected(
							!contentsList.get(position).isSelected());
					notifyDataSetChanged();
					ISelected.isSelectItem(getSelectedItemState(),
							getSelectedItem().size());
				}
			}

		} else {
			// getView draws these three codes as unable, so this branch keeps such entries from
			// ever being selected.
			if (contentsList.get(position).getMusicsVo().getReasonCode() == 90304
					|| contentsList.get(position).getMusicsVo().getReasonCode() == 90306
					|| contentsList.get(position).getMusicsVo().getReasonCode() == 90307) {
				contentsList.get(position).setSelected(false);
				notifyDataSetChanged();
				ISelected.isSelectItem(getSelectedItemState(),
						getSelectedItem().size());

			} else {
				contentsList.get(position).setSelected(
						!contentsList.get(position).isSelected());
				notifyDataSetChanged();
				ISelected.isSelectItem(getSelectedItemState(),
						getSelectedItem().size());

			}
		}

	}

	/**
	 * Sets each eligible entry's selection to the argument: true selects and false clears. On tabs
	 * 101 and 102 only the three downloadable types change, so BLOCKED entries keep their flag.
	 * Elsewhere, codes 90304, 90306 and 90307 are forced to false.
	 */
	public void allDeSelectItem(boolean isDeSelected) {
		for (int i = 0; i < contentsList.size(); i++) {
			if (tabType == 101 || tabType == 102) {
				if (contentsList.get(i).getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					contentsList.get(i).setSelected(isDeSelected);

				} else if (contentsList.get(i).getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
					contentsList.get(i).setSelected(isDeSelected);

				} else if (contentsList.get(i).getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
					contentsList.get(i).setSelected(isDeSelected);
				}

			} else {
				if (contentsList.get(i).getMusicsVo().getReasonCode() == 90304
						|| contentsList.get(i).getMusicsVo().getReasonCode() == 90306
						|| contentsList.get(i).getMusicsVo().getReasonCode() == 90307) {
					contentsList.get(i).setSelected(false);

				} else {
					contentsList.get(i).setSelected(isDeSelected);
				}
			}
		}
		// One redraw and one callback for the whole batch rather than one per entry.
		notifyDataSetChanged();
		ISelected.isSelectItem(getSelectedItemState(), getSelectedItem().size());
	}

	/**
	 * Acts only on ACTION_UP. It reads the DownloadCart from the touched view's tag and opens that
	 * entry's album, returning true to consume the release. With no tag, or for any other action,
	 * it returns false so the view's own touch handling runs.
	 */
	View.OnTouchListener openAlbumActivityEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				DownloadCart data = (DownloadCart) v.getTag();
				if (data != null) {
					AlbumManager.moveAlbumActivity(context, data.getTid(),
							data.getAlbum(), 0L, null);

					return true;
				}
				break;
			}

			return false;
		}
	};

	View.OnClickListener deleteButtonClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();

		}
	};

	/**
	 * Only a true isDim has an effect, painting all three texts gray. A false value leaves the
	 * colors set by the selection block in getView, so a dimmed row ends up gray whether or not it
	 * is selected.
	 */
	private void setDimOfView(boolean isDim, boolean aviableDown,
			TextView downcartSong, TextView downcartArtist,
			TextView downcartPurchase) {
		// isDim이면 곡이름, 가수이름, 가격 텍스트를 흐린 색으로 표시
		if (isDim) {
			downcartSong.setTextColor(mDimmedColor);
			downcartArtist.setTextColor(mDimmedColor);
			downcartPurchase.setTextColor(mDimmedColor);
		}

	}

	/**
	 * On tabs 101 and 102 this walks the list in order and keeps at most 20 selected HAVE_TO_PAY
	 * entries. Selected HAS_SONG_ALREADY and IS_FREE_SONG entries stay selected without adding to
	 * the count while it is below 20. Once 20 have been counted, every later selected entry of any
	 * type is cleared. Example: 25 selected paid entries leave the first 20 selected and clear the
	 * last 5. It redraws and reports even on other tabs, where nothing changes.
	 */
	public void setSelectMaximumItem() {
		if (contentsList != null && (tabType == 101 || tabType == 102)) {
			int limitCount = 0;
			for (DownloadCart cart : contentsList) {
				if (cart.isSelected()) {
					// The check happens before the increment, so the 20th paid entry is still
					// kept, and only entries after it are cleared.
					if (limitCount < 20) {
						if (cart.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
							cart.setSelected(true);
							limitCount++;
						} else if (cart.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
							cart.setSelected(true);
						} else if (cart.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
							cart.setSelected(true);
						}
					} else {
						cart.setSelected(false);
					}
				}
			}
		}
		notifyDataSetChanged();
		ISelected.isSelectItem(getSelectedItemState(), getSelectedItem().size());
	}
}
