/*
 * Builds the pages of a store banner pager, one view per BannerEntry, each showing a remotely
 * loaded image and opening the entry's link on tap. getView inflates the page, resizes it once
 * Volley delivers the bitmap, and attaches a click handler. The handler sends app deep links to
 * SamsungDeepLinkManager, opens other links in CommonWebActivity, then records an analytics event.
 * The context must be a BaseActivity, because deep linking and fragment lookup cast it.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.BaseActivity;
import com.samsung.music.CommonWebActivity;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.model.entry.BannerEntry;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;

import java.util.List;

public class MainBannerPagerAdapter extends
		GenericBasePagerAdapter<BannerEntry> {
	public static final int ITEM_COUNT = 1;

	public MainBannerPagerAdapter(Context context, List<BannerEntry> eventList) {
		super(context, eventList, ITEM_COUNT);
	}

	@Override
	public View getView(final ViewGroup container, final int position, int realPosition) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.main_adapter_banner_item, null);

		ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view.setLayoutParams(containerLp);
		// Since && binds tighter than ||, the page is hidden when the position is past the end of
		// the list or the list is empty.
		if (elementList != null && position >= elementList.size()
				|| elementList != null && elementList.size() == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			final BannerEntry eventEntry = elementList.get(position);

			final ImageView thumnail = (ImageView) view
					.findViewById(R.id.fragment_dashboard_item_thumnail);

			// Scale the banner to the screen width and keep the image's aspect ratio
			VolleyInstance.getImageLoader().get(eventEntry.getImage(), new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if(response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()){
								// The bitmap width is scaled to the screen width: a 2160x800
								// bitmap on a 1080-pixel screen gives ratio 2.0, height 400,
								// margin 40, so both views become 1080x440.
								float ratio =(float) response.getBitmap().getWidth() / context.getResources().getDisplayMetrics().widthPixels;
								int imageWidth = context.getResources().getDisplayMetrics().widthPixels;
								int imageHeight = (int) (response.getBitmap().getHeight() / ratio) ;
								int margin=(int)(imageHeight*0.1);
								ViewGroup.LayoutParams imgLp= thumnail.getLayoutParams();
								imgLp.width = imageWidth;
								imgLp.height = imageHeight + margin;
								thumnail.setLayoutParams(imgLp);
								// The pager container is resized too, so the pager's height
								// follows the loaded banner rather than the wrap-content height it
								// had when the page was created.
								imgLp= container.getLayoutParams();
								imgLp.width = imageWidth;
								imgLp.height = imageHeight+ margin;
								container.setLayoutParams(imgLp);
								thumnail.setImageBitmap(response.getBitmap());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.error(error);
						}
					});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String url = eventEntry.getLink();
					if (url.startsWith("musichub://")) {

						SamsungDeepLinkManager solmDeepLinkManager = new SamsungDeepLinkManager(
								context, (BaseActivity) context);
						// A rejected URI ends the click here, so no analytics event is sent for
						// it.
						if (!solmDeepLinkManager.setDeepLinkUri(url)) {
							return;
						}
						// The deep link action only gets a target fragment when a StoreFragment is
						// actually attached.
						Fragment f = getStoreFragment();
						if(f instanceof StoreFragment){
						   solmDeepLinkManager.setFragment((StoreFragment)f);
						}
						DeepLinkHelper.DeepLinkVO mDeepData =solmDeepLinkManager
								.getDeepLinkData(SamsungDeepLinkManager.HOST_APP_PREFIX);
						if (mDeepData != null) {
							// 딥링크 액션 실행
							boolean ret = solmDeepLinkManager.deepLinkAction(mDeepData);
							if (!ret) { 
								mDeepData.getLinkType();
							}
						}
					}else{
						Intent intent = new Intent(context, CommonWebActivity.class);
						// REORDER_TO_FRONT brings an existing web activity forward instead of
						// stacking another copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("WEB_URL", url);
						context.startActivity(intent);
					}
					
					
					// The analytics event uses the entry's link as its label and a value of 1.
					String label=elementList.get(position).getLink();
					GoogleAnalyticsManager am=new GoogleAnalyticsManager(context);
					am.sendCreateEvent("\uba54\uc778\ubc30\ub108", 
							"\ud130\uce58",
							label,
							Long.valueOf(1L));

				}

			});

		}

		return view;
	}
	
	/**
	 * Scans the activity's fragments in order and stops at the first StoreFragment; if there is
	 * none, it returns the last fragment checked, or null for an empty list, so callers must test
	 * the type.
	 */
	private Fragment getStoreFragment(){
		Fragment fragment = null;
		for(int index=0; index<((BaseActivity) context).getSupportFragmentManager().getFragments().size(); index++)
		{
		    fragment = ((BaseActivity) context).getSupportFragmentManager().getFragments().get(index);
		    if(fragment instanceof StoreFragment){
			   break;
		    }
		}
		return fragment;
	}

}
