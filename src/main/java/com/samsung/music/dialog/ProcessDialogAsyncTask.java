/*
 * Wraps an AsyncTask so that a wait dialog is shown while background work runs. onPreExecute
 * stamps the start time and builds the dialog. onPostExecute closes it through onFinish and prints
 * the elapsed milliseconds, while onCancelled closes it directly. Flags read in onPreExecute must
 * be set before execute is called.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.R;

public abstract class ProcessDialogAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	protected Context context;
	/**
	 * When true, onFinish leaves the dialog open after a normal finish, but cancellation still
	 * dismisses it.
	 */
	protected boolean dontDismiss = false;
	private String message;
	protected Dialog waitDialog = null;
	public boolean isWaitDialog = true;
	long excuteTime = 0l;
	private boolean isPreventOutsideDismissed ;
	
	public ProcessDialogAsyncTask(Context context, int message) {
		super();
		this.context = context;
		// Resolves the string resource at construction time, so the context must already be usable
		// here.
		this.message = context.getString(message);
	}
	
	public ProcessDialogAsyncTask(Context context, String message) {
		super();
		this.context = context;
		this.message = message;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		excuteTime = System.currentTimeMillis();
		// Failures while inflating or showing are printed and swallowed, so the background work
		// still starts.
		try {
			if (isWaitDialog) {
				LayoutInflater inflate = LayoutInflater.from(this.context);
				View inner = inflate.inflate(R.layout.inc_process_dialog, null);
				TextView vProcessText = (TextView) inner.findViewById(R.id.progressText);
				// With a null message the text view keeps whatever visibility the layout gives it.
				if(message!=null){
					vProcessText.setVisibility(View.VISIBLE);
					vProcessText.setText(message);
				}
				waitDialog = new Dialog(this.context, R.style.Dialog);
				waitDialog.setContentView(inner);
				waitDialog.setCanceledOnTouchOutside(isPreventOutsideDismissed? false:true);
				waitDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Skips onFinish when no dialog was built, for example when isWaitDialog was false.
		if (waitDialog != null) {
			onFinish();
		}
		// Logs the class name and elapsed time: a task started at 1000 ms and finished at 1250 ms
		// prints "excuteTime 250".
		StringBuilder sb = new StringBuilder("");
		sb.append(this.getClass().toString()).append(" excuteTime ")
		        .append(System.currentTimeMillis() - excuteTime);
		System.out.println(sb.toString());
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onFinish() {
		try {
			if (waitDialog != null && !dontDismiss) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Context getContext() {
		return this.context;
	}
	public void setPreventOutsideDismissed(boolean isDismiss ){
		this.isPreventOutsideDismissed = isDismiss;
	}
}
