/*
 * Searches the device's MediaStore audio on a background thread, either returning matching songs
 * as SongEntry objects or only counting the matches. The constructor picks the mode and optional
 * paging. doInBackground then runs getAllSongs or getSearchCount, and onPostExecute stores the
 * outcome and marks the task complete. Callers read results through returnValue and
 * returnCountValue, which give null or 0 until onPostExecute has run. Both query builders combine
 * the same filters: music only, no Matroska, an optional text match, optional FLAC exclusion and
 * an optional restriction to the download root. They pass these to query, which can append paging.
 */
package com.samsung.music.fragment.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.SongEntry;

import java.util.ArrayList;

public class LocalSongSearchAsync extends AsyncTask<Void, Void, ArrayList<SongEntry>> {
	
	private ArrayList<SongEntry> arrayList;
	private Context mCtx;
	private int mTotalCount;
	
	private boolean isFlac;
	private boolean isCompleted = false;
	private boolean isPurchased;
	private String SearchString;
	private boolean onlyCount;
	private int offset;
	private int limit;
	
	  /**
	   * Appended straight after the first condition, so it has to stay a complete 'and' clause
	   * with its leading space.
	   */
	  private final String SELECTION_TO_AUDIOCONTENT = " and mime_type not in ('audio/x-matroska')";
	 
	
	  public String[] mCursorCols = new String[] {
		        "audio._id AS _id",
		        MediaStore.Audio.Media.ARTIST,
		        MediaStore.Audio.Media.ALBUM,
		        MediaStore.Audio.Media.TITLE,
		        MediaStore.Audio.Media.DATA,
		        MediaStore.Audio.Media.MIME_TYPE,
		        MediaStore.Audio.Media.ALBUM_ID,
		        MediaStore.Audio.Media.ARTIST_ID,
		        MediaStore.Audio.Media.DURATION,
		    };
	  
	  
	  /**
	   * Full, unpaged list search; limit 0 turns paging off in query.
	   */
	  public LocalSongSearchAsync(Context context, boolean isFlac, String SearchString, boolean isPurchased) {
	   mCtx = context;
	   this.isFlac = isFlac;
	   this.SearchString = SearchString;
	   this.isPurchased = isPurchased;
	   this.onlyCount = false;
	   this.limit = 0;
	   this.offset = 0;
	  }
	  
	  /**
	   * Paged list search in title-key order: limit 20 with offset 40 returns rows 41 to 60.
	   */
	  public LocalSongSearchAsync(Context context, boolean isFlac, String SearchString, boolean isPurchased, int limit, int offset) {
		   mCtx = context;
		   this.isFlac = isFlac;
		   this.SearchString = SearchString;
		   this.isPurchased = isPurchased;
		   this.onlyCount = false;
		   this.limit = limit;
		   this.offset = offset;
		  }
	  
	  /**
	   * With onlyCount true, the task only counts matches and the list result stays null.
	   */
	  public LocalSongSearchAsync(Context context, boolean isFlac, String SearchString, boolean isPurchased, boolean onlyCount) {
		   mCtx = context;
		   this.isFlac = isFlac;
		   this.SearchString = SearchString;
		   this.isPurchased = isPurchased;
		   this.onlyCount = onlyCount;
		   this.limit = 0;
		   this.offset = 0;
		  }

 @Override
 protected void onPreExecute() {
  super.onPreExecute();
 }

 @Override
 protected ArrayList<SongEntry> doInBackground(final Void... arg0) {
	 if(this.onlyCount) {
		 mTotalCount = getSearchCount(mCtx, isFlac, SearchString);
		 // In count mode returnValue gives null even after completion; the count is read through
		 // returnCountValue.
		 return null;
	 } else {
		 return getAllSongs(mCtx, isFlac, SearchString);
	 }
 }

 @Override
 protected void onPostExecute(final ArrayList<SongEntry> result) {
  super.onPostExecute(result);
  isCompleted = true;
  arrayList = result;
 }

 @Override
 protected void onCancelled() {
  super.onCancelled();
 }

 /**
  * Null before completion and also after a count-mode run.
  */
 public ArrayList<SongEntry> returnValue() {
  return isCompleted ? arrayList : null;
 }
 
 public int returnCountValue() {
	  return isCompleted ? mTotalCount : 0;
	 }
 
 public String getSearchString(){
	 return SearchString;
 }
 
 
 public Cursor query(final Context context, final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, String sortOrder, final int limit, final int offset) {
  Cursor cursor = null;
  try {
   final ContentResolver resolver = context.getContentResolver();
   if (resolver == null) {
    return null;
   }
   // paging is appended to the sort order clause
   if(limit > 0) {
    if(sortOrder != null && sortOrder.trim().length() > 0) {
     sortOrder = sortOrder + " limit " + limit + " offset " + offset;
    } else {
     sortOrder = "limit " + limit + " offset " + offset;
    }
   }
   // An UnsupportedOperationException from the provider is swallowed and null is returned, which
   // getAllSongs turns into an empty list and getSearchCount into 0.
   cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
  
  } catch (final UnsupportedOperationException ex) {

  }
  return cursor;
 }
 
 public Cursor query(final Context context, final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
	  return query(context, uri, projection, selection, selectionArgs, sortOrder, 0, 0);
	 }

 public ArrayList<SongEntry> getAllSongs(final Context context, boolean isIncFlac, final String findString) {
  final ArrayList<SongEntry> list = new ArrayList<SongEntry>();
  Cursor c = null;
  
  ArrayList<String> whereVal = new ArrayList<String>();
  // Bound to IS_MUSIC=? so that only rows flagged as music are searched.
  whereVal.add("1");
  String whereStr = MediaStore.Audio.Media.IS_MUSIC + "=?" + SELECTION_TO_AUDIOCONTENT;
  
  if(findString.trim().length() > 0){
	  // The search text is wrapped in % on both sides, so it matches anywhere in the title, album
	  // or artist. A blank string skips this clause and lists all music.
	  whereStr += " AND (" + MediaStore.Audio.Media.TITLE + " like ? OR " + MediaStore.Audio.Media.ALBUM + " like ? OR " + MediaStore.Audio.Media.ARTIST + " like ?)";
	  whereVal.add("%" + findString + "%");
	  whereVal.add("%" + findString + "%");
	  whereVal.add("%" + findString + "%");
  }
  
  if(!isIncFlac) {
   whereStr += " AND " + MediaStore.Audio.Media.MIME_TYPE + "<>? ";
   whereVal.add("audio/flac");
  }
  
  if(isPurchased) {
   whereStr += " AND " + MediaStore.Audio.Media.DATA + " like ?";
   // Purchased mode keeps only files whose path starts with StorageUtils.FILE_ROOT.
   whereVal.add(StorageUtils.FILE_ROOT + "%");
  }
  
  c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, whereStr, whereVal.toArray(new String[0]), MediaStore.Audio.Media.TITLE_KEY, limit, offset);

  try {
	  if(c != null)
	  {
		  if(c.getCount() == 0)
		  {
			  return list;
		  }
		  
	   // moveToNext is called once per row, starting from the cursor's initial position before the
	   // first row, so the first call lands on row 0.
	   for (int i = 0, len = c.getCount(); i < len ; i++) {
		
	       c.moveToNext();
	       SongEntry item = new SongEntry();
	       try {
	    	   // If conversion throws, item stays the blank SongEntry created above and goes
	    	   // through the same check as any other.
	    	   item = LocalSongConverter.LocalSongConvert(context,c);
	       } catch(Exception e){
	    	   e.printStackTrace();
	       }
	       try {
	    	   // Rows with an empty title or album name are dropped. In purchased mode a row is
	    	   // also dropped unless its kid trims to 15 characters. An exception in this check
	    	   // drops only that row.
	    	   if(!item.getName().equals("") && !item.getAlbumEntry().getName().equals("")){
	    		   if(isPurchased && item.getKid() != null && item.getKid().trim().length() == 15) {
	    	   			  list.add(item);
	    	   		 } else if(!isPurchased){
	    	   			  list.add(item);
	    	   		 }
	    	   }
	       }  catch(Exception e){
	    	   e.printStackTrace();
	       }
	       
	   }
	  }

  } finally {
    if (c != null) {
        c.close();
    }
  }
  
  return list;
 }
 /**
  * Builds the same filters as getAllSongs, but fetches only the DATA column, does no paging and
  * returns the raw row count. It skips getAllSongs's per-row name and kid checks, so for the same
  * search its count can exceed the list size.
  */
 public int getSearchCount(final Context context, boolean isIncFlac, final String findString) {
  int returnValue = 0;
  Cursor c = null;
  ArrayList<String> whereVal = new ArrayList<String>();
  whereVal.add("1");
  String whereStr = MediaStore.Audio.Media.IS_MUSIC + "=?" + SELECTION_TO_AUDIOCONTENT;
  
  if(findString.trim().length() > 0){
	  whereStr += " AND (" + MediaStore.Audio.Media.TITLE + " like ? OR " + MediaStore.Audio.Media.ALBUM + " like ? OR " + MediaStore.Audio.Media.ARTIST + " like ?)";
	  whereVal.add("%" + findString + "%");
	  whereVal.add("%" + findString + "%");
	  whereVal.add("%" + findString + "%");
  }
  
  if(!isIncFlac) {
   whereStr += " AND " + MediaStore.Audio.Media.MIME_TYPE + "<>? ";
   whereVal.add("audio/flac");
  }
  
  if(isPurchased) {
   whereStr += " AND " + MediaStore.Audio.Media.DATA + " like ?";
   whereVal.add(StorageUtils.FILE_ROOT + "%");
  } else if(!this.onlyCount) {
   whereStr += " AND " + MediaStore.Audio.Media.DATA + " not like ?";
   whereVal.add(StorageUtils.FILE_ROOT + "%");
  }
  
  c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                     new String[] {MediaStore.Audio.Media.DATA}, whereStr, whereVal.toArray(new String[0]), MediaStore.Audio.Media.TITLE_KEY);
  try {
	  if(c != null)
	  {
		  // Any exception while counting leaves the result at 0.
		  returnValue = c.getCount();
	  }
}

  catch(Exception e)
  {
	  
  }
  finally {
    if (c != null) {
        c.close();
    }
  }
  return returnValue;
 }
}
