/*
 * Shows an empty-cart placeholder: it inflates inc_layout_no_data without a parent and hands it
 * out through getBasicView for a container to add. Visibility calls are forwarded to that inflated
 * view. Its button leads to the store home when the network is usable, and shows an error toast
 * otherwise.
 */
package com.samsung.music.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.utils.SoriUtils;

/**
 * 장바구니가 비었을 때 보여주는 뷰
 *
 */
public class DownloadNoDataView extends View {
	private View view;
	private Context context;

	public DownloadNoDataView(Context context) {
		super(context);
		init(context);
	}

	public DownloadNoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DownloadNoDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		

		// Inflated with no parent, so the layout appears only after a caller adds the view
		// returned by getBasicView.
		view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.inc_layout_no_data, null, false);

		((TextView) view.findViewById(R.id.tv_inc_no_data))
				.setText(R.string.popup_download_cart_no_item);
		
		Button vGoToMusicStore = (Button) view.findViewById(R.id.btn_inc_no_data);
		// A click handler is attached only when the layout contains the button id.
		if(vGoToMusicStore != null){
			vGoToMusicStore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToMusicStoreAction();
				}
			});
		}
	}
	
	protected void goToMusicStoreAction(){
		if(!SoriUtils.isNetworkUseable(context)){
			Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
		} else {
			// The cast needs the context to be an Activity; any other context throws
			// ClassCastException here.
			Activity activity = (Activity) context;
			if (activity != null) {
				// Finishes the current screen, then opens MainActivity on the store home index;
				// CLEAR_TOP removes activities stacked above an existing instance.
				activity.finish();
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("startIndex", StoreFragment.INDEX_MAIN_HOME);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}
	}

	public View getBasicView() {
		return view;
	}

	@Override
	public void setVisibility(int visibility) {
		// Only the inflated view changes; this View's own visibility stays as it is.
		view.setVisibility(visibility);
	}

	@Override
	public int getVisibility() {
		return view.getVisibility();
	}
}
