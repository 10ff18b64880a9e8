/*
 * Loads the notice list from the server when the network is usable, decodes each entry, and shows
 * the entries in a ListView; tapping a notice opens NoticeInfoActivity with its number.
 * NoticeListener receives the reply, replaces its list, runs the decoding pass over titles,
 * contents and dates, then hands the list to onNoticeDataDisplay. The fragment also records
 * whether the host's mini player was visible when state is saved and restores that position on
 * resume.
 */
package com.samsung.music.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.NoticeInfoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.NoticeListAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.NoticeConverter;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.NoticeEntry;
import com.samsung.music.model.entry.NoticeInfoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.DateUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;
import java.util.Date;

public class NoticeFragment extends BasicFragment implements AdapterView.OnItemClickListener
{
    private Context mContext;
    
    private ListView vNoticeList;
    private NoticeListAdapter mNoticeListAdapter;
    /**
     * Bundle key for the saved mini-player visibility.
     */
    private final String MINI_PLAYER_VISIBLE = "mini_player_visible";
    private SoriProgressDialog mDialog = null;
    private boolean mIsMiniPlayerVisible = true;
    /**
     * Public and static, so every instance shares the one value.
     */
    public static String numString;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Context taken once in onCreate and reused for the dialog, the request and the adapter.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_notice, null);
        vNoticeList = (ListView)v.findViewById(R.id.notice_list);
        
        // Must exist before getNoticeData runs, since that method shows it.
        mDialog = new SoriProgressDialog(mContext);

        if(SoriUtils.isNetworkUseable(mContext))
        {
            this.getNoticeData(new NoticeListener(mContext));
        }
        else
        {
            // Without a network no request is sent and the list stays empty.
            Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_LONG).show();
        }

        ((BaseActivity)getActivity()).getPlayerBottomFragment()
                .setOnScrollListView(vNoticeList, null);
        
        setMiniPlayerCheckView(vNoticeList);
        
        if(savedInstanceState != null)
        {
            // Read after the request is sent; onResume uses the flag to move the mini player up or
            // down.
            mIsMiniPlayerVisible = savedInstanceState.getBoolean(MINI_PLAYER_VISIBLE);
        }

        return v;
    }

    @Override
    public void onResume()
    {
        
        super.onResume();
        if (mIsMiniPlayerVisible) {
            ((BaseActivity)getActivity()).setScrollMiniPlayerLayoutUp();
        } else {
            ((BaseActivity)getActivity()).setScrollMiniPlayerLayoutDown();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records the host's current mini-player visibility so that after recreation onResume
        // restores the same position.
        if (((BaseActivity)getActivity()).getMiniPlayerLayout().getVisibility() == View.VISIBLE) {
            mIsMiniPlayerVisible = true;
        } else {
            mIsMiniPlayerVisible = false;
        }
        outState.putBoolean(MINI_PLAYER_VISIBLE, mIsMiniPlayerVisible);
        super.onSaveInstanceState(outState);
    }

    //공지사항 데이터 가져오기.
    private boolean getNoticeData(ConnectionListener.BaseMessageListener messageListener)
    {
        boolean res = false;
        
        try
        {
            mDialog.viewDialog();
            
            String mApiUrl = SoriUtils.getSamsungMusicBaseUrl(mContext) + "/mobile/notice/list/json";
            
            // The converter builds a NoticeInfoEntry from the reply, which arrives at the given
            // listener.
            RequestApiBO.requestApiCall(mContext, mApiUrl, messageListener, new NoticeConverter());

            // True only when the request call returned without throwing; an exception is logged
            // and false is returned.
            res = true;
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
        
        return res;
    }

    public void onNoticeDataDisplay(ArrayList<NoticeEntry> data)
    {
        // A null or empty list leaves the current list untouched.
        if(data != null && data.size() > 0)
        {
            vNoticeList.setVisibility(View.VISIBLE);
            if(mNoticeListAdapter != null)
            {
                mNoticeListAdapter.refreshList(data);
            }
            else
            {
                // The adapter and click listener are set up once, on the first non-empty list;
                // later lists refresh the same adapter.
                mNoticeListAdapter = new NoticeListAdapter(mContext, data);
                vNoticeList.setAdapter(mNoticeListAdapter);
                vNoticeList.setOnItemClickListener(this);
            }
        }
    }

    public class NoticeListener implements ConnectionListener.BaseMessageListener
    {
        public int songType = 1;
        public String eventType = "";
        public Context context;
        public ArrayList<NoticeEntry> mNoticeList;

        public NoticeListener(Context context)
        {
            this.context = context;
            mNoticeList = new ArrayList<NoticeEntry>();
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage)
        {
            try 
            {
                NoticeInfoEntry mNoticeInfo = (NoticeInfoEntry) aBaseMessage;
                
                // A null reply only closes the dialog, with no message to the user.
                if( mNoticeInfo == null )
                {
                    mDialog.closeDialog();
                }
                
                if( mNoticeInfo != null )
                {
                    ResultEntry resultEntry = mNoticeInfo.getResultEntry();
                    
                    // Error code "-1" is treated as a failure and shown as a network error; any
                    // other code is handled as success.
                    if(resultEntry.getErrorCode().equals("-1")) //오류
                    {
                        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        mDialog.closeDialog();
                    }
                    else
                    {
                        // The old list is cleared before the reference is swapped for the server's
                        // list.
                        mNoticeList.clear();
                        mNoticeList = mNoticeInfo.getMemberEntry();
                        
                        // Titles, contents and dates are decoded in place before display.
                        convHttpDecompiler(mNoticeList);
                        onNoticeDataDisplay(mNoticeList);
                        
                        mDialog.closeDialog();
                    }
                    
                }
            } 
            catch (Exception e) 
            {
                // Any exception, including a cast failure or an unparsable date from the decoding
                // pass, is logged and the dialog is closed.
                Logger.error(e);
                mDialog.closeDialog();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
    {
        NoticeEntry item = (NoticeEntry)parent.getItemAtPosition(position);
        
        if(item != null)
        {
            // Only items with a non-blank notice number open the detail screen.
            if(item.getNo() != null && item.getNo().trim().length() > 0)
            {
                Intent intent = new Intent(mContext, NoticeInfoActivity.class);
                // REORDER_TO_FRONT brings a running NoticeInfoActivity forward instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("NOTICE_ID", item.getNo());
                intent.putExtra("POSITION", 5);
                startActivity(intent);
            }
        }
    }

    private void convHttpDecompiler(ArrayList<NoticeEntry> data)
    {
        if(data != null)
        {
            // Each entry is changed in place: title and contents are Base64-decoded and the date
            // is reformatted.
            for(NoticeEntry item : data)
            {
                String title = item.getTitle();
                String content = item.getContents();
                
                if(title != null && title.trim().length() > 0)
                {
                    try
                    {
                        // The decoded bytes become a string in the platform default charset; if
                        // decoding throws, the original text stays.
                        item.setTitle(new String(Base64.decode(title)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                if(content != null && content.trim().length() > 0)
                {
                    try
                    {
                        item.setContents(new String(Base64.decode(content)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                //날짜 수정..
                long dateTime = Long.parseLong(item.getRegdate()) * 1000;
                String mRegTime = DateUtil.getCalendarToString(new Date(dateTime), "yyyy/MM/dd");
                // The formatted yyyy/MM/dd string replaces the raw seconds value, so a second pass
                // over the same entry would fail to parse it.
                item.setRegdate(mRegTime);
            }
        }
    }
}
