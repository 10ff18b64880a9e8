/*
 * A dialog fragment that shows a song's title, artist and lyric text in the custom_popup_lyric
 * layout, wrapped in a CustomDialog. The three texts live in fields set by the constructor and are
 * written to and read back from the saved state, so a dialog recreated through the empty
 * constructor still shows them.
 */
package com.samsung.music.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.dialog.CustomDialog;

public class CustomDialogLyric extends DialogFragment {

	private Context context;
	private String setTitle;
	private String setArtist;
	private String setContent;
	private android.view.View.OnClickListener closeClickListener;


	/**
	 * Used when the fragment is recreated; the texts then come only from savedInstanceState.
	 */
	public CustomDialogLyric() {
	}

	public CustomDialogLyric(Context context, String setTitle, String artist,
			String setContent,
			android.view.View.OnClickListener closeClickListener) {
		this.context = context;
		this.setTitle = setTitle;
		this.setArtist = artist;
		this.setContent = setContent;
		this.closeClickListener = closeClickListener;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A dialog restored after its activity was recreated takes its texts from the saved state.
		if (savedInstanceState != null) {
			setTitle = savedInstanceState.getString("title");
			setArtist = savedInstanceState.getString("artist");
			setContent = savedInstanceState.getString("content");
		}
		// get the layout inflater

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent because the view is handed to CustomDialog rather than attached
		// to an existing hierarchy here.
		View view = inflater.inflate(R.layout.custom_popup_lyric, null);
		CustomDialog builder = new CustomDialog(getActivity(), view);

		TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
		subTitle.setText(setTitle);

		TextView subArtist = (TextView) view.findViewById(R.id.sub_artist);
		subArtist.setText(setArtist);

		TextView lyricBody = (TextView) view.findViewById(R.id.lyric_body);
		lyricBody.setText(setContent);

		return builder;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateDialog.
		outState.putString("title", setTitle);
		outState.putString("artist", setArtist);
		outState.putString("content", setContent);
	}
}
