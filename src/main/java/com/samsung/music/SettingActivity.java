/*
 * Hosts the settings screens in the R.id.content_setting container, starting with
 * SettingMainFragment or with the fragment class named in the FRAGMENT_NAME extra, and passes the
 * qualifying intent extras to that fragment in a Bundle. Later screens are opened with
 * moveFragment. After each back stack change, onResume is called on whichever fragment then fills
 * the container. The back stack listener is added in onCreate and removed in onDestroy, and
 * fragments change the action bar through setActionView and setTitle, which share the titleView
 * field.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.music.fragment.setting.SettingMainFragment;

public class SettingActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    public static final String REQUEST_LOGIN = "REQEUST_LOGIN";
    public static final int REQUEST_CODE_LOGIN = 510;
    public static final int BACK_ACTION_VIEW = 1001;
    public static final int DRAWER_ACTION_VIEW = 1002;

	private TextView titleView;
	private int viewHeight = 0;
	public View backButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    fragmentManager.addOnBackStackChangedListener(this);
	    
	    setContentView(R.layout.activity_setting);
	    initActionView();
	    
	    // This Bundle is built even when no extra qualifies, so the first fragment always receives
	    // a Bundle, possibly an empty one.
	    Bundle item = new Bundle();
	    
	    setMiniPlayerLayoutVisibilty(View.VISIBLE);
	    
	    if (fragmentManager != null) {
	        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_setting);
	        // A fragment already in the container, as after the activity is recreated, is kept as
	        // it is, and the intent extras are not read again.
	        if (currentFragment != null) {
	            // resume the fragment
	            currentFragment.onResume();
	        } else {
	            Class<?> fragmentClass = SettingMainFragment.class;
	            
	            Intent intent = getIntent();
	            if (intent != null) {
	                // friendName is copied only alongside a non-empty friendVid, even when
	                // friendName itself is null.
	                if (intent.getStringExtra("friendVid") != null && !intent.getStringExtra("friendVid").equals("")) {
	                    item.putString("friendVid", intent.getStringExtra("friendVid"));
	                    item.putString("friendName", intent.getStringExtra("friendName"));
	                }
	                if ( intent.hasExtra(REQUEST_LOGIN) ) {
	                    item.putBoolean(REQUEST_LOGIN, intent.getBooleanExtra(REQUEST_LOGIN, false));
	                }
                    // Either a non-empty uri or an actionType of 24 copies both keys. With
                    // actionType 24 and no uri, actionUri is stored as null, and a missing
                    // actionType reads as -1.
                    if ((intent.getStringExtra("uri") != null && !intent.getStringExtra("uri").equals("")) ||
                            intent.getIntExtra("actionType", -1) == 24) {
                        item.putString("actionUri", intent.getStringExtra("uri"));
                        item.putInt("actionType", intent.getIntExtra("actionType", -1));
                    }
    	            if ( intent.hasExtra(FRAGMENT_NAME) ) {
    	                try {
    	                    // If the named class cannot be loaded, the stack trace is printed and
    	                    // SettingMainFragment is used instead.
    	                    fragmentClass = Class.forName(intent.getStringExtra(FRAGMENT_NAME));
    	                } catch (ClassNotFoundException e) {
    	                    e.printStackTrace();
    	                }
    	            }
	            }
	            
	            createFragment( fragmentClass, R.id.content_setting, item, false);
	        }
	    }
	}
	
    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        
        if (fragmentManager != null) {
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_setting);
            // This runs after every push or pop, so the fragment now showing repeats its onResume
            // work.
            currentFragment.onResume();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the result code is passed on to this activity's caller; the data Intent is not
        // forwarded.
        setResult(resultCode);
    }
    
    @Override
    protected void onDestroy() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Undoes the listener registration made in onCreate.
            fragmentManager.removeOnBackStackChangedListener(this);
        }
        super.onDestroy();
    }
    
    public void hideKeyBoard(EditText editTextView) {
        editTextView.setSelected(false);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromInputMethod(editTextView.getWindowToken(),0);
        inputMethodManager.hideSoftInputFromWindow(editTextView.getWindowToken(),0);
    }
    
    public void moveFragment(Class<?> clazz) {
        // Passes no arguments and true as the last flag, where onCreate passes false for the first
        // screen.
        createFragment(clazz, R.id.content_setting, null, true);
    }
    
    public void setTitle(String title) {
        // Writes to whichever TextView setActionView last chose, so the same call can target
        // tv_action_title or iv_action_title_img.
        titleView.setText(title);
    }
    
	private void initActionView() {
		titleView = (TextView)findViewById(R.id.tv_action_title);
		View searchView = findViewById(R.id.actionbar_btn_search_img);
		searchView.setVisibility(View.INVISIBLE);
		setActionBackLayoutVisible(View.INVISIBLE);
		backButton = findViewById(R.id.ll_action_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button takes the same onBackPressed path as the system back
                // key.
                onBackPressed();
            }
        });
	}
	
    public void setActionView( int viewType ) {
        // BACK_ACTION_VIEW shows the back layout and points titleView at tv_action_title, while
        // DRAWER_ACTION_VIEW hides the back layout and points titleView at iv_action_title_img.
        // Any other value changes nothing.
        switch ( viewType ) {
            case BACK_ACTION_VIEW:
                setActionBackLayoutVisible(View.VISIBLE);
                titleView = (TextView)findViewById(R.id.tv_action_title);
                break;
            case DRAWER_ACTION_VIEW:
                setActionBackLayoutVisible(View.INVISIBLE);
                titleView = (TextView)findViewById(R.id.iv_action_title_img);
                break;
            default:
                break;
        }
    }

}
