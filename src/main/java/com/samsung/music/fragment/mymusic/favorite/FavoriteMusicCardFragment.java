/*
 * Shows the user's favorite music cards in a list backed by FavoriteMusicCardListAdapter, on top
 * of the shared favorite-list base fragment. onLoadFavoriteList asks MyMusicManager for the cards,
 * then creates or refills the adapter, switches between the list and empty layouts, and writes the
 * card count into the tab title. In edit mode the header swaps the play controls for select-all
 * controls, and item clicks toggle selection. The delete button opens the base class's delete
 * dialog, and deleteItem sends the chosen cards to the server and, on success, removes the entries
 * with matching playlist ids from the local list. The isDeleted flag records a successful delete
 * so that onDestroy can broadcast the change, and broadcasts received outside edit mode reload the
 * list.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.mymusic.FavoriteMusicCardListAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class FavoriteMusicCardFragment extends FavoriteBaseFragment<ThemeMusicEntry>{
    /**
     * Set only after the server confirms a delete in deleteItem; onDestroy reads it together with
     * isEditMode to decide whether to broadcast.
     */
    private boolean isDeleted = false;
    
   
    @Override
    protected ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener() {
        return new ScrollTabBaseListView.OnHeaderAddListener() {
            
            @Override
            public void onHeaderAdd(View v) {
                // Nothing is configured, including the delete listener, unless listView and both
                // toggle texts exist when the header is added.
                if( listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null) {
                    
                    // In edit mode the toggle and play-all controls of both the list header and
                    // the tab header are hidden and the select-all controls are shown; outside
                    // edit mode the visibility is left as the layout set it.
                    if(isEditMode){
                        listView.getToggleText().setVisibility(View.GONE);
                        listView.getTabToggleText().setVisibility(View.GONE);
                        listView.getAllPlay().setVisibility(View.GONE);
                        listView.getHeaderAllPlay().setVisibility(View.GONE);
                        listView.getSelectAll().setVisibility(View.VISIBLE);
                        listView.getHeaderSelectAll().setVisibility(View.VISIBLE);
                    }
                    // The delete button is wired in both modes and opens the base class's delete
                    // confirmation.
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
        // The callback closes this progress dialog at its end on every path, including the error
        // branches.
        progressDialog.viewDialog();
        MyMusicManager.getInstants(getActivity()).getFavoriteMusicCard(mPref.loadVid(), mVid, mPref.loadAuthKey(),true, new ConnectionListener.BaseMessageListener() {

            @Override
            public void compleateConnection(BaseMessage aBaseMessage) {
                
                // A null message and a detached fragment both go to the else branch, which shows
                // its toast only while an activity still exists.
                if(aBaseMessage != null && getActivity() != null){
                    
                    FavoriteMusicEntry entry = (FavoriteMusicEntry)aBaseMessage;
                    
                    // An error code of "-1" is treated as a network failure; any other code goes
                    // on to read the card list.
                    if(entry.getResultEntry().getErrorCode().equals("-1")){
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();

                    }else{
                        
                        if (entry != null && entry.getMusicCardEntry() != null ) {
                            // This call creates or refills the adapter even for an empty result,
                            // so an empty response also clears the old rows; the non-empty branch
                            // sets the same list again.
                            setMusicCardListData(entry.getMusicCardEntry().getArrThemeMusic());
                            
                            if(entry.getMusicCardEntry().getArrThemeMusic().size() > 0 ) {   
                                setMusicCardListData(entry.getMusicCardEntry().getArrThemeMusic());
                                setListViewLayout();
                                // For example, 3 cards give the tab name followed by "(3)".
                                setTabTitle(getResources().getString(R.string.mymusic_tab_musiccard)+"("+entry.getMusicCardEntry().getArrThemeMusic().size()+")");
                            } else {
                                setEmptyLayout();
                                setTabTitle(getResources().getString(R.string.mymusic_tab_musiccard));
                            }
                        }
                    }
                }else{
                    
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                    }
                    
                }
                         
                progressDialog.closeDialog();
            }
        });

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcasts only when this instance was in edit mode and at least one delete succeeded,
        // so other screens showing favorite cards can refresh.
        if(this.isEditMode && this.isDeleted ){
            MyMusicManager.BroadCast.sendBroadcastFavoriteMusicCardForStore(getActivity());
            MyMusicManager.BroadCast.sendBroadcastFavoriteMusicCard(getActivity());
        }
    }

     /**
      * Row callbacks from the adapter: one plays a card, and the other removes a card from the
      * displayed list.
      */
     private FavoriteMusicCardListAdapter.onClickPlayAndSelectListener playlistListner = new FavoriteMusicCardListAdapter.onClickPlayAndSelectListener() {

         @Override
         public void onReceive(ThemeMusicEntry obj) {
             // Plays every song of the card's song list in MusicPlayManager's ADD_PLAY mode.
             MusicPlayManager.getInstance().startPlay(getActivity(), obj.getSongsEntry().getSongEntrys(), MusicPlayManager.ADD_PLAY);             
         }           
         
         @Override
         public void onReceiveDelete(ThemeMusicEntry obj) {
             
             // Edits the adapter's own entry list and removes only the first entry whose playlist
             // id matches, because the loop breaks after the removal; no server request is made
             // here.
             ArrayList<ThemeMusicEntry> arr = ((SoriAdapterImpl<ThemeMusicEntry>) adapter).getEntries();
             
                 for(int j = 0; j < arr.size() ; j++){
                     
                     if(arr.get(j).getPlaylistId().equals(obj.getPlaylistId())){
                         arr.remove(j);
                         
                         if(getActivity() != null){
                             MyMusicManager.BroadCast.sendBroadcastFavoriteMusicCardForStore(getActivity());
                         }
                         
                         break;
                     }
                 }
             
             // The title and layout follow the remaining size, for example 2 entries left gives
             // the tab name followed by "(2)".
             if(arr.size() == 0){
                 setTabTitle(getTabName());
                 setEmptyLayout();
             }else{
                 setTabTitle(getTabName()+"("+arr.size()+")");
             }
             
             if(listView != null && adapter != null){
                 // All card checks are cleared after a removal.
                 listView.doAllCheckMusicCardList(false);
             }
             
             if(adapter.getCount() <= 0 ){
                 listView.setTag(0x02);
             }
         }
     };

    /**
     * Removes from list, in place, each entry whose playlist id matches an entry in delete, and
     * only after the server accepts the request; the adapter is then notified of the change.
     */
    @Override
    protected void deleteItem(final CouponDialogFragment dialog, final ArrayList<ThemeMusicEntry> delete, final ArrayList<ThemeMusicEntry> list) {
        
        progressDialog.viewDialog();
        MyMusicManager.getInstants(getActivity()).deleteFavoriteMusicCard(mPref.loadVid(), mPref.loadAuthKey(), delete, new ConnectionListener.BaseMessageListener() {

            @Override
            public void compleateConnection(BaseMessage aBaseMessage) {
                
                if(aBaseMessage != null && getActivity() != null){
                    
                    ResultEntry code = (ResultEntry)aBaseMessage;

                    // Only system code "200" counts as success; any other code leaves list
                    // unchanged and keeps the confirmation dialog open, and only the progress
                    // dialog closes.
                    if (code.getSystemCode().equals("200")) {
                        // For each deleted entry, the first list entry with the same playlist id
                        // is removed; the break stops the inner loop right after the removal. For
                        // example, deleting [A, C] from [A, B, C] leaves [B].
                        for (int i = 0; i < delete.size(); i++){

                            for (int j = 0; j < list.size(); j++){

                                if(delete.get(i).getPlaylistId().equals(list.get(j).getPlaylistId())){
                                    list.remove(j);
                                    break;
                                }
                            }
                        }

                        if(list.size() == 0){
                            setTabTitle(getResources().getString(R.string.mymusic_tab_musiccard));
                            setEmptyLayout();
                        }else{
                            setTabTitle(getResources().getString(R.string.mymusic_tab_musiccard)+"("+list.size()+")");
                        }
                        // Remembered here so that onDestroy broadcasts the change later.
                        isDeleted = true;
                        adapter.notifyDataSetChanged();
                        dialog.dismiss(); 
                        
                        
                        // The listener is taken lazily from listView when the fragment does not
                        // hold one yet.
                        if(onMusicListItemClickListener == null){
                            if(listView != null){
                                onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
                            }
                        }

                        if (onMusicListItemClickListener != null) {
                            // Clearing all checks in the other list and reporting position 0
                            // resets the selection that the listener's owner shows.
                            onMusicListItemClickListener.onMusicListOtherItemClick(listView.doAllCheckOtherList(false), 0);
                        }

                    }
                    
                }else {
                    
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
        if(isEditMode) {
            
            if(onMusicListItemClickListener == null && listView != null){
                onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
            } 
            
            if(adapterView != null){

                // Turns the clicked row into an adapter index by subtracting the header rows; with
                // one header, position 3 toggles item 2.
                int pos = position - ((ListView)adapterView).getHeaderViewsCount();
                ((FavoriteMusicCardListAdapter) adapter).toggleSelection(pos);
                
                // Falls back to the pull-to-refresh list's listener when listView supplied none.
                if(onMusicListItemClickListener == null && pullToRefreshScrollListView != null ){
                    onMusicListItemClickListener = pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener();
                }
                
                if (onMusicListItemClickListener != null) {

                    // Passes the currently checked entries along with the raw position, which
                    // still includes the header rows.
                    onMusicListItemClickListener.onMusicListOtherItemClick(getCheckOtherEntrys(getCheckedIdList()), position);

                }
                
                adapter.notifyDataSetChanged();
            }
        }
    }
    
     @Override
     protected void onReceiveBroadCast(Context context, Intent intent) {
         // Broadcasts are ignored in edit mode, so a reload cannot replace the entries while the
         // user is selecting.
         if(!isEditMode){
             if(listView != null && adapter != null){
                 listView.doAllCheckMusicCardList(false);
             }
             
             // Only the music-card action triggers a reload; other actions only clear the checks.
             if(intent.getAction().equals("com.samsung.music.mymusic.favorite.musiccard")){
                 onLoadFavoriteList();
             }
         }
     }
     
     /**
      * Creates the adapter on the first load, binding the row listener and the current edit mode,
      * and attaches it to listView; later loads only replace the entries. Does nothing once the
      * fragment is detached.
      */
     private void setMusicCardListData(ArrayList<ThemeMusicEntry> arr){
        
        if(getActivity() == null) return; 
        
        if (adapter == null) {
            adapter = new FavoriteMusicCardListAdapter(getActivity(), R.layout.music_card_adapter, arr, listView);
            ((FavoriteMusicCardListAdapter) adapter).setOnClickPlayListener(playlistListner);
            ((FavoriteMusicCardListAdapter) adapter).setEditMode(isEditMode);  
            listView.setAdapter(adapter);
        } else{
            ((FavoriteMusicCardListAdapter)adapter).setEntries(arr);
        }
    }

    @Override
    protected boolean isAddingHeaderView() {        
        // The header is added only in edit mode.
        return  isEditMode ;
    }

    @Override
    Class<?> getFavoriteClass() {
        return FavoriteMusicCardFragment.class;
    }
    
    @Override
    protected int getSelectedCount() {
        // Returns 0 until an adapter exists.
        return adapter != null ? ((FavoriteMusicCardListAdapter)adapter).getSelectedCount() : 0 ;    
    }

    @Override
    protected String getTabName() {
       return getResources().getString(R.string.mymusic_tab_musiccard);
    }    
    
    @Override
    public boolean onBackPressed() {
        // Acts only while this tab is visible and the play control bar is showing. Outside edit
        // mode it clears all card checks; in edit mode it cancels select-all only if something is
        // selected. It returns true when it consumed the press and false to let the caller handle
        // it.
        if(getUserVisibleHint()){
            
            if(listView != null && listView.getPlayControlLayout() != null &&  listView.getPlayControlLayout().getVisibility() == View.VISIBLE){
                if(!isEditMode){
                    listView.doAllCheckMusicCardList(false);
                    return true;
                }else{

                    if(getSelectedCount() > 0){
                        listView.setSelectAllCancel();
                        return true;
                    }  
                }
            }  
        }   

        return false;
    }
}
