/*
 * Shows and manages the music cache settings: a caching on/off toggle, the cache size against free
 * external storage, a choice of cache size limit, and deleting cached files. onCreateView inflates
 * the layout, initView binds views and resolves the cache paths, and setdata then fills the views.
 * This order matters because setdata reads paths that initView sets. Clicks go to onClick, which
 * stores choices through the shared preference helper and refreshes the labels. Free space comes
 * from StatFs on external storage, and the cache size is a recursive sum of file lengths under the
 * internal cache directory.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class CacheSettingFragment extends BasicFragment implements OnClickListener {
	private View contentView;
	private SettingActivity activity;
	private String title;
	private HubSharedPrefHelper hubPref;
	private SoriProgressDialog progressDialog;
	private ImageView vCachingData;
	/**
	 * Drawables swapped onto the checkbox image to show whether caching is on or off.
	 */
	private int CHECKBOX_NORMAL_RES = R.drawable.selector_check_normal_off;
	private int CHECKBOX_TAPPED_RES = R.drawable.selector_check_normal_on;
	private TextView vUseStorage;
	private TextView vUsedSize;
	private Button vSettingMusicSaveDel;
	private ProgressBar vProgressBar;
	/**
	 * Free-space floor of 104,857,600 bytes; with this much free space or less, caching is forced
	 * off and cannot be turned on.
	 */
	private long LIMIT_STORAGE = 1024 * 1024 * 100; // 100MB
	private boolean isLimitStorage;
	private String mMusicPath ;
	private String mMusicCachePath ;
	/**
	 * Both limit values are computed in int arithmetic and still fit, since 1,073,741,824 is below
	 * the int maximum.
	 */
	private long MAX_STORAGE_500MB = 1024 * 1024 * 500; // 500MB
	private long MAX_STORAGE_1GB = 1024 * 1024 * 1024 * 1; // 1GB
	private TextView vUsedSizeLimit;
	private Dialog dialogBuilder;
	private CustomDialog dialog ;
	/**
	 * Label of the radio row last checked in the limit dialog; the confirm handler reads it.
	 */
	private String replyListData;
	/**
	 * Radio buttons are added in the same order as listData, so index 0 is the 500 MB row and
	 * index 1 is the 1 GB row.
	 */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private ArrayList<String> listData = new ArrayList<String>();
	

        @Override
	public void onAttach(Activity activity) {
		// The activity field and title are set only for a SettingActivity host; onResume relies on
		// both.
		if (activity instanceof SettingActivity) {
			this.activity = (SettingActivity) activity;
			title = activity.getResources().getString(
					R.string.setting_cache_title);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_cache_file_setting,
				null);
		// The preference helper must exist before initView, which may switch caching off.
		hubPref = HubSharedPrefHelper.getInstance(activity);
		initView();
		setdata();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		((BaseActivity)getActivity()).setScrollMiniPlayerLayoutUp();
		activity.setActionView(SettingActivity.BACK_ACTION_VIEW);
		activity.setTitle(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_01_area:
		case R.id.chect_btn:
			// Free space is checked again on every tap, because it can change after the screen was
			// built.
			long serviceableSize = serviceableStorage();
			// Example: 80 MB free gives true, so the toggle is refused and a toast is shown; 2 GB
			// free lets the stored flag flip.
			isLimitStorage = LIMIT_STORAGE >= serviceableSize;
			if (!isLimitStorage) {
				boolean isCachingData = hubPref.isFileCachingUse();
				isCachingData = !isCachingData;
				hubPref.setFileCachingUse(isCachingData);
				vCachingData.setBackgroundResource(isCachingData ? CHECKBOX_TAPPED_RES
						: CHECKBOX_NORMAL_RES);
			} else {
				Toast.makeText(getActivity(),
						R.string.popup_data_delete_info2 ,
								Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_03_area:
			// The dialog is built only when the field is null, and the dismiss listener below
			// resets it, so each opening builds a fresh dialog.
			if (dialog == null) {

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v1 = inflater.inflate(
						R.layout.dialog_select_radio, null);
				 dialog = new CustomDialog(activity, v1);

			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setCanceledOnTouchOutside(true);
			        
			        ViewGroup layoutBody = ((ViewGroup)v1.findViewById(R.id.layout_content));
			        TextView title=((TextView)v1.findViewById(R.id.title));
			        title.setText(getString(R.string.setting_temporary_storage_data_limit));
			        // The list is cleared so that indexes match only the rows of this dialog.
			        radioButtons.clear();
			        for (int i = 0; i < listData.size(); i++) {
			            inflater.inflate(R.layout.item_dialog_radio ,layoutBody, true);
			            View line = layoutBody.getChildAt(layoutBody.getChildCount()-1);
			            TextView text = (TextView)line.findViewById(R.id.text);
			            text.setText(listData.get(i));
			            final RadioButton radioButton = ((RadioButton)line.findViewById(R.id.radio_button));
			            radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			                @Override
			                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                    // Unchecks every other row, which makes the inflated radio buttons
			                    // act as a single group, and records the chosen label.
			                    if (isChecked) {
			                        for (int i = 0; i < radioButtons.size(); i++) {
			                            RadioButton button = radioButtons.get(i);
			                            if (button.equals(buttonView)) {
			                                if (i<listData.size()) {

			                                    replyListData = listData.get(i);
											}
			                            } else {
			                                button.setChecked(false);
			                            }
			                        }
			                    }
			                }
			            });
			            radioButtons.add(radioButton);
			            final View radioLayout = line.findViewById(R.id.radio_layout);
			            radioLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
		                        radioButton.setChecked(true);
		                        radioLayout.setSelected(true);
		                        // A row tap applies the choice at once; any label other than the
		                        // 500 MB one stores the 1 GB limit.
		                        if (replyListData.equals(getString(R.string.setting_temporary_storage_data_limit_500m))) {
		                            hubPref.setTotalsize(MAX_STORAGE_500MB);
		                            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_500m));
		                        } else {
		                            hubPref.setTotalsize(MAX_STORAGE_1GB);
		                            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_1g));
		                        }
		                        dialog.dismiss();
							}
						});
			        	Button okButton = ((Button) v1.findViewById(R.id.confirm));
			        	okButton.setOnClickListener(
			        			new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
				                        // The confirm button applies whatever row is checked,
				                        // using the same 500 MB or 1 GB mapping as a row tap.
				                        if (replyListData.equals(getString(R.string.setting_temporary_storage_data_limit_500m))) {
				                            hubPref.setTotalsize(MAX_STORAGE_500MB);
				                            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_500m));
				                        } else {
				                            hubPref.setTotalsize(MAX_STORAGE_1GB);
				                            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_1g));
				                        }
				                        dialog.dismiss();
									}
								});
			        	
				        dialog.setOnDismissListener( new OnDismissListener() {
							public void onDismiss(DialogInterface dialog1) {
								dialog = null;
							}
						});
			        	Button cancelButton = ((Button) v1.findViewById(R.id.cancel));
			        	cancelButton.setOnClickListener(
									new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											dialog.dismiss();
										}
									});
			        }
			        
			        // Pre-checks the row that matches the current limit label, which also fires
			        // the checked listener and sets replyListData before confirm can read it.
			        radioButtons.get(vUsedSizeLimit.getText().equals(getString(R.string.setting_temporary_storage_data_limit_500m)) ? 0 : 1).setChecked(true);
			        dialog.show();
			}
		
			break;
		case R.id.setting_music_save_del:
			// This local dialog hides the CustomDialog field within this case.
			final CouponDialogFragment dialog = CouponDialogFragment.newInstance();
			dialog.setTitle(getResources().getString(
					R.string.popup_notice));
			dialog.setMessage(getResources().getString(
					R.string.popup_data_delete_info));
			dialog.setPositiveButton(
					getResources().getString(R.string.delete),
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// Empties the internal cache directory, then the external cache when
							// one was found, and calls setdata so the sizes and the delete button
							// reflect the result.
							deleteDir(mMusicPath);
							if (mMusicCachePath != null)
								deleteDir(mMusicCachePath );
							
							setdata();
							Toast.makeText(getActivity(),
									R.string.popup_data_delete_info_complete,
									Toast.LENGTH_SHORT).show();
						}
					});
			dialog.setNegativeButton(
					getResources().getString(R.string.popup_cancel),
					null);
			dialog.visibileCloseButton(View.GONE);
			dialog.show(getActivity()
					.getSupportFragmentManager(), "");
			break;

		default:
			break;
		}
	}

	private void setdata() {
		vUseStorage.setText(getFolderRemainStorage());
		vCachingData
		.setBackgroundResource(hubPref.isFileCachingUse() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		// The delete button is enabled only when the cache holds at least one byte.
		vSettingMusicSaveDel.setEnabled(folderStorageSize(mMusicPath) == 0 ? false : true);
		// Progress is the cache's share of cache plus free space, scaled to 10000; for example, 50
		// MB used and 950 MB free give 500. When both are zero the result is NaN, and the int cast
		// turns it into 0.
		double progress = ((double) folderStorageSize(mMusicPath) / (folderStorageSize(mMusicPath) + serviceableStorage())) * 10000;
		vProgressBar.setMax(10000);
		vProgressBar.setProgress((int) (progress));
		// Shows the used size over a total that is the cache size plus the free space.
		vUsedSize.setText(getFolderStorage() +" /  "+ Formatter.formatFileSize(getActivity(),folderStorageSize(mMusicPath) + serviceableStorage()));
		// Only an exact 500 MB value shows the 500 MB label; any other stored value, including an
		// unset one, shows 1 GB.
		if(hubPref.getTotalsize() == MAX_STORAGE_500MB){
            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_500m));
		}else{
            vUsedSizeLimit.setText(getString(R.string.setting_temporary_storage_data_limit_1g));
		}
	}

	private void initView() {
		progressDialog = new SoriProgressDialog(getActivity());
		vCachingData = (ImageView) contentView.findViewById(R.id.chect_btn);
		vUseStorage = (TextView) contentView.findViewById(R.id.use_storage);
		vUsedSize = (TextView) contentView.findViewById(R.id.used_size);
		vSettingMusicSaveDel = (Button) contentView
				.findViewById(R.id.setting_music_save_del);
		vProgressBar = (ProgressBar) contentView
				.findViewById(R.id.storage_progressBar);
		vUsedSizeLimit = (TextView) contentView
				.findViewById(R.id.setting_info3_text);

		contentView.findViewById(R.id.setting_01_area).setOnClickListener(this);
		contentView.findViewById(R.id.chect_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_music_save_del)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_03_area)
		.setOnClickListener(this);
		// 남는 용량이 100MB 이하이면 캐싱 설정을 끈다.
		long serviceableSize = serviceableStorage();
		// Applies the same 100 MB floor on entry, so the stored flag cannot stay on when space is
		// short.
		isLimitStorage = LIMIT_STORAGE >= serviceableSize;
		if (isLimitStorage)
			hubPref.setFileCachingUse(false);
				Environment.getExternalStorageDirectory();
		File f = new File(Environment.getRootDirectory().getAbsolutePath()+File.separator+getActivity().getPackageName()+(File.separator));
		// Counting and deleting both work on the app's internal cache directory.
		mMusicPath = getActivity().getCacheDir().getAbsolutePath();
		File externalCacheDir = getActivity().getExternalCacheDir();
		// getExternalCacheDir can return null when external storage is unavailable, so the
		// external path is left null and skipped on delete.
		mMusicCachePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;

		listData.clear();
		listData.add( getString(R.string.setting_temporary_storage_data_limit_500m));
		listData.add (	getString(R.string.setting_temporary_storage_data_limit_1g ));
	
	}

	private void invaildateAmountViews() {

	}

	
	/**
	 * A null argument restarts the walk at the app cache directory. Files are deleted depth first,
	 * and each subdirectory is deleted after its contents; one named file is always kept, so a
	 * directory that holds it stays, because File.delete fails on a non-empty directory.
	 */
	private void deleteCacheFiles(File cacheDir) {
		if(cacheDir==null){
			cacheDir = activity.getCacheDir();
			deleteCacheFiles(cacheDir);
		}else{
			try {
				File[] fileArr = cacheDir.listFiles();
				for (File file : fileArr) {
					if(file.isDirectory()){
						deleteCacheFiles(file);
						file.delete();
					}
					else {
						String fileName = file.getName();
						if(!fileName.equals("userTicket.txt"))
							file.delete();
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}	
		}
	}

	/**
	 * Shows the progress dialog on the UI thread, deletes in the background, then closes the
	 * dialog and shows a toast.
	 */
	private class DeleteCacheFileTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			progressDialog.viewDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.closeDialog();
			invaildateAmountViews();
			Toast.makeText(activity, R.string.setting_cache_del_confirm, Toast.LENGTH_SHORT)
			.show();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {

			deleteCacheFiles(null);
			return null;
		}

	}

	/**
	 * Asks for confirmation first; only the positive button starts the background deletion, and
	 * the dialog is closed after the task starts.
	 */
	private void showConfirmDialog() {

		if (activity != null && activity instanceof FragmentActivity) {
			Resources res = activity.getResources();
			String title = res.getString(R.string.cache_del_popup_title);
			String message = res.getString(R.string.setting_cache_del_msg);
			String positiveButtonText = res.getString(R.string.ok);
			String negativeButtonText = res.getString(R.string.cancel);
			final CouponDialogFragment dialog = CouponDialogFragment
					.newInstance();
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setPositiveButton(positiveButtonText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new DeleteCacheFileTask().execute((Void) null);
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton(negativeButtonText, null);
			dialog.visibileCloseButton(View.GONE);
			dialog.show(activity.getSupportFragmentManager(), "");
		}
	} 

	/**
	 * Returns the bytes available on external storage.
	 */
	private long serviceableStorage() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Both values are held as long before they are multiplied, so large volumes do not
		// overflow; for example, 4096 × 250,000 gives 1,024,000,000.
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	private String getUseStorage() {
		String str ="";
		str = Formatter.formatFileSize(getActivity(), serviceableStorage());
		return str;
	}

    /**
     * Adds up the lengths of all files below the directory, walking into subdirectories; directory
     * entries add nothing themselves.
     */
    public long folderStorageSize(String targetDir) {
        File f = new File(targetDir);
        File[] fileList = f.listFiles();
        long totalMemory = 0;

        if (fileList != null) {
            for (File childFile : fileList) {

                if (childFile.isDirectory()) {
                    totalMemory += folderStorageSize(childFile.getAbsolutePath());
                } else {
                    totalMemory += childFile.length();
                }
            }
        } else {
            // listFiles gives null for a missing path or a plain file, so such a path counts as
            // zero bytes.
            return 0;
        }

        return totalMemory;
    }
	
	 private String getFolderStorage() {
         String str ="";
         str = Formatter.formatFileSize(getActivity(), folderStorageSize(mMusicPath));
         return str;
	    }

	 
	 private String getFolderRemainStorage() {
         String str ="";
         str = Formatter.formatFileSize(getActivity(), serviceableStorage());
         return str;
	    }

	 /**
	  * Deletes every file below the path but keeps the directories, so the tree structure stays.
	  * Returns 1 if the path existed and 0 if not.
	  */
	 public int deleteDir(String musicPath) {
	        File f = new File(musicPath);
	        if(f.exists()){
	        	File[] fileList = f.listFiles();
	        	
		        for (File childFile : fileList) {

		            if (childFile.isDirectory()) {
		                deleteDir(childFile.getAbsolutePath());
		            } else {
		            	childFile.delete();
		            }
		        }
		        return 1;
	        }else{
	        	return 0;
	        }
	    }

}
