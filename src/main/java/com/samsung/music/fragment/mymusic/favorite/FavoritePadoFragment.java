/*
 * Lists the user's favorite Pado entries as SongEntry rows in a PadoListAdapter, on top of the
 * shared favorite-list base fragment. Loading calls MyMusicManager.getFavoritePado with
 * FavoritePadoMessageListener as the callback, which fills the adapter, chooses the list or empty
 * layout and sets the tab title. Item clicks require a usable network: in edit mode they toggle
 * selection, otherwise they open PadoActivity for the tapped song. A row's play button fetches
 * that entry's songs from the music server through RequestApiBO and PadoSongConverter and passes
 * them to playSongsToPlayer. Deletes are sent to the server first; on success the entries with
 * matching kids are removed locally and a broadcast goes out.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.mymusic.PadoListAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.PadoSongConverter;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.PadoInfoEntry;
import com.samsung.music.model.entry.PadoSongsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class FavoritePadoFragment extends FavoriteBaseFragment<SongEntry>{
    
    
    @Override
    protected ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener() {
        return new ScrollTabBaseListView.OnHeaderAddListener() {
            
            @Override
            public void onHeaderAdd(View v) {
                // Nothing is configured, including the delete listener, unless listView and both
                // toggle texts exist when the header is added.
                if( listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null) {
                    
                    // In edit mode the toggle and play-all controls of both headers are swapped
                    // for the select-all controls.
                    if(isEditMode){
                        listView.getToggleText().setVisibility(View.GONE);
                        listView.getTabToggleText().setVisibility(View.GONE);
                        listView.getAllPlay().setVisibility(View.GONE);
                        listView.getHeaderAllPlay().setVisibility(View.GONE);
                        listView.getSelectAll().setVisibility(View.VISIBLE);
                        listView.getHeaderSelectAll().setVisibility(View.VISIBLE);
                    }
                    listView.setOnDeleteButtonClickListener(new View.OnClickListener() {
                 
                        @Override
                        public void onClick(View v) {
                            showDeletePlaylistDailog();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected boolean showTopMargin() {
        return false;
    }

    @Override
    protected void onLoadFavoriteList() {
        progressDialog.viewDialog();
        // FavoritePadoMessageListener handles the result and closes this progress dialog.
        MyMusicManager.getInstants(getActivity()).getFavoritePado(mPref.loadVid(), mVid,  mPref.loadAuthKey(), true, new FavoritePadoMessageListener());
    }

    @Override
    protected void deleteItem(final CouponDialogFragment dialog, final ArrayList<SongEntry> delete, final ArrayList<SongEntry> list) {
        
        progressDialog.viewDialog();
        MyMusicManager.getInstants(getActivity()).deleteFavoritePado(mPref.loadVid(),mPref.loadAuthKey(), delete, new ConnectionListener.BaseMessageListener() {

            @Override
            public void compleateConnection(BaseMessage aBaseMessage) {
                
                if(aBaseMessage != null ){

                    ResultEntry code = (ResultEntry)aBaseMessage;
                    // Only system code "200" applies the delete locally; any other code leaves the
                    // list and the confirmation dialog as they are.
                    if (code.getSystemCode().equals("200")) {

                        // For each deleted entry, the first list entry with the same kid is
                        // removed, and the break stops the inner loop right after the removal. For
                        // example, deleting [A] from [A, B] leaves [B].
                        for (int i = 0; i < delete.size(); i++){
                            for (int j = 0; j < list.size(); j++){                                
                                if(delete.get(i).getKid().equals(list.get(j).getKid())){    
                                    list.remove(j);
                                    break;
                                }
                            }
                        }

                        // The title always carries the count, so a list emptied here shows "(0)",
                        // and the layout is not switched to empty.
                        setTabTitle(getTabName()+"("+list.size()+")");                        
                        // The broadcast goes out right after the delete rather than when the
                        // fragment is destroyed.
                        MyMusicManager.BroadCast.sendBroadcastFavoritePado(getActivity());
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        
                        if(onMusicListItemClickListener == null){
                            if(listView != null){
                                onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
                            }
                        }
                        
                        if (onMusicListItemClickListener != null) {
                            onMusicListItemClickListener.onMusicListOtherItemClick(listView.doAllCheckOtherList(false), 0);
                        }

                    }
                    
                } else {
                    
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                    }
                    
                }
                progressDialog.closeDialog();
            }
        });
        
    }
    
 
    
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
       
      //network state
        if(!SoriUtils.isNetworkUseable(mContext)) {
            Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
            return;
        }        
      
        if(onMusicListItemClickListener == null && listView != null){
            onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
        } 
        
        if(adapterView != null){
            // Subtracts the header rows so that pos indexes the adapter; with one header, position
            // 1 is item 0.
            int pos = position - ((ListView)adapterView).getHeaderViewsCount();
            
            PadoListAdapter padoAdapter = (PadoListAdapter)adapter;
            if(padoAdapter != null){
                // The mode is read from listView.isEditMode() here, not from the fragment's
                // isEditMode field.
                if(listView.isEditMode()){
                    
                    padoAdapter.toggleSelection(pos);
                    padoAdapter.notifyDataSetChanged();
                }else{
                    // Opens PadoActivity with the song's kid, album tId, name, first artist's name
                    // and picture-existence entry, plus a POSITION of 1.
                    SongEntry song = padoAdapter.getItem(pos);
                    if(song != null && getActivity() != null){
                        Intent intent = new Intent(mContext, PadoActivity.class);
                        intent.putExtra("KID", song.getKid());
                        intent.putExtra("TID", song.getAlbumEntry().gettId());
                        intent.putExtra("TITLE_NAME", song.getName());
                        intent.putExtra("ARTIST_NAME", song.getArtistEntrys().get(0).getName());
                        intent.putExtra("PICTURE_EXIST_ENTRY", song.getAlbumEntry().getPicturesExistCheckEntry());
                        intent.putExtra("POSITION", 1);
                        getActivity().startActivity(intent);
                    }
                }
                
            }
            
            if(onMusicListItemClickListener == null && pullToRefreshScrollListView != null ){
                onMusicListItemClickListener = pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener();
            }
            
            if (onMusicListItemClickListener != null) {
                // Unlike the card fragment, this passes pos, which excludes the header rows.
                onMusicListItemClickListener.onMusicListOtherItemClick(getCheckOtherEntrys(getCheckedIdList()), pos);
            }
        }
    }
    
     @Override
     protected void onReceiveBroadCast(Context context, Intent intent) {
         // Reloads only outside edit mode, and only for the Pado favorite action.
         if(!isEditMode){
             if(intent.getAction().equals("com.samsung.music.mymusic.favorite.pado")){
                 onLoadFavoriteList();                   
             }
         }
     }
     
     /**
      * Creates the adapter on the first load with the current edit mode and the play listener, and
      * attaches it to listView; later loads only replace the entries. Does nothing once the
      * fragment is detached.
      */
     private void setPadoListData(ArrayList<SongEntry> arr){
        
        if(getActivity() == null) return; 
        
        if (adapter == null) {
            adapter = new PadoListAdapter(getActivity(), R.layout.item_albumlist, arr);
            ((PadoListAdapter)adapter).setEditMode(isEditMode); 
            ((PadoListAdapter)adapter).setOnClickPlayListener(onClickPlayListener); 
            listView.setAdapter(adapter);
        } else{
            ((PadoListAdapter)adapter).setEntries(arr);
        }
        
        // The mini-player footer check runs only outside edit mode.
        if(!isEditMode){
            checkMiniPlayerForAddingFooter(listView);    
        }
    }

    @Override
    protected boolean isAddingHeaderView() {        
        // The header is added only in edit mode.
        return  isEditMode ;
    }

    @Override
    Class<?> getFavoriteClass() {
        return FavoritePadoFragment.class;
    }


    @Override
    protected int getSelectedCount() {
        // Returns 0 until an adapter exists.
        return adapter != null ? ((PadoListAdapter)adapter).getSelectedCount() : 0 ;    
    }

    @Override
    protected String getTabName() {
       return getResources().getString(R.string.mymusic_tab_pado);
    }
    
    
    /**
     * Row play callback that fetches the tapped entry's song list from the server before playing
     * it.
     */
    PadoListAdapter.onClickPadoPlayListener onClickPlayListener = new PadoListAdapter.onClickPadoPlayListener() {
        
        @Override
        public void onReceive(final SongEntry song) {
            
            if(song != null && getActivity() != null){
                mDialog.viewDialog();
                // Builds the request from the music base URL, with the song's kid and the device
                // name "ssandroid" placed in the format.
                String url = String.format((SoriUtils.getMusicBaseUrl(getActivity())
                        + "/eml/songs/json?kid=%s&showParent=true&device=%s"),
                        song.getKid(), "ssandroid");
                RequestApiBO.requestApiCall(getActivity(), url, new ConnectionListener.BaseMessageListener() {
                    
                    @Override
                    public void compleateConnection(BaseMessage aBaseMessage) {
                        
                        // Unwraps the response step by step, so a null message or a missing result
                        // falls through to the network-error branch.
                        PadoInfoEntry padoInfoEntry = aBaseMessage != null ? (PadoInfoEntry)aBaseMessage : null;
                        ResultEntry resultEntry =  padoInfoEntry != null ?  padoInfoEntry.getResultEntry() : null;
                        

                        // Error code "0" means success. A non-empty song list closes mDialog and
                        // plays the songs under the tapped entry's name, and an empty list shows
                        // the fail-to-add toast; mDialog is closed in every branch.
                        if (resultEntry != null && resultEntry.getErrorCode().equals("0")) {
                            
                            PadoSongsEntry padoSongsEntry =  padoInfoEntry.getPadoSongsEntry();
                            ArrayList<SongEntry> padoSongEntries = padoSongsEntry.getSongEntrys();
                            
                            if(padoSongEntries != null && padoSongEntries.size() > 0 ){
                                mDialog.closeDialog();
                                playSongsToPlayer(song.getName() , padoSongEntries);
                            }else{
                                Toast.makeText(getActivity(), R.string.error_pado_fail_to_add, Toast.LENGTH_SHORT).show();
                                mDialog.closeDialog();                                
                            }
                        }else{
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                            mDialog.closeDialog(); 
                        }
                    }
                }, new PadoSongConverter());
            }
        }
    };
    
    /**
     * Callback for onLoadFavoriteList that turns the server's favorite list into the adapter
     * contents and the tab title.
     */
    public class FavoritePadoMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage result) {
            if (result != null && getActivity() != null) {
                FavoriteMusicEntry entry = (FavoriteMusicEntry) result;
                // An error code of "-1" is reported as a network error and leaves the current list
                // untouched.
                if (entry.getResultEntry().getErrorCode().equals("-1")) {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                } else {
                    
                    if (entry != null && entry.getPadoList() != null) {
                        // A non-empty list fills the adapter, shows the list layout and adds the
                        // count to the title; an empty list only switches to the empty layout,
                        // without calling setPadoListData.
                        if (entry.getPadoList().size() > 0) {
                            setPadoListData(entry.getPadoList());
                            setListViewLayout();
                            setTabTitle(getTabName()+"("+entry.getPadoList().size()+")");    
                        }else{
                            setEmptyLayout();
                            setTabTitle(getTabName());
                        }
                    }
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                }
            }
            // Closes the progress dialog opened by onLoadFavoriteList on every path.
            progressDialog.closeDialog();
        }
    }
}
