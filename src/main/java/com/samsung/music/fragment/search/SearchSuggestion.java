/*
 * Reports a search query to a remote statistics endpoint when the app's configuration allows
 * search logging. requestSearchStats sends pageType, searchKey and id as name-value pairs through
 * RequestApiBO. SearchStatsMessageListener receives the converted response and only logs whether
 * it signalled an error.
 */
package com.samsung.music.fragment.search;

import android.content.Context;

import com.samsung.music.bo.ConfigManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SearchStatsConverter;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchSuggestion {
	protected void requestSearchStats(final Context context, final String strQuery, final String id, final String pageType){
		  final List<NameValuePair> values = new ArrayList<NameValuePair>();
		  values.add(new BasicNameValuePair("pageType" , pageType));
		  values.add(new BasicNameValuePair("searchKey" , strQuery));
		  values.add(new BasicNameValuePair("id" , id));
		  final String url = "http://stats.example/backend/plain/setSearchKey.php";
		  // Nothing is sent or logged when sendSearchLog returns false.
		  if(ConfigManager.getInstance().sendSearchLog(context)){
		   RequestApiBO.requestApiCall(context, url
		     , new SearchStatsMessageListener(context), new SearchStatsConverter(), values);
		   Logger.e("", "search reuslt stats url : " + url);
		   Logger.e("", "pageType : 1 searchKey : " + strQuery + " id : " + id + " type : ");
		  }
	 }
	 
	 protected class SearchStatsMessageListener implements ConnectionListener.BaseMessageListener {
	  private Context context = null;
	  public SearchStatsMessageListener(){}
	  public SearchStatsMessageListener(Context context){
	   this.context = context;
	  }
	  @Override
	  public void compleateConnection(final BaseMessage aBaseMessage) {
	   try {
	    // A response that is not a ResultEntry throws here and is caught and logged below.
	    final ResultEntry resultEntry = (ResultEntry) aBaseMessage;
	    // Error code "-1" is logged as a network error; any other code, or none at all, is logged
	    // as success.
	    if(resultEntry.getErrorCode() != null && resultEntry.getErrorCode().equals("-1")){
		     Logger.e("", "network error");
		    }
		    else {
		     Logger.e("", "result success");
		    }
	      
	   } catch (Exception e) {
	    Logger.error(e);
	   }
	  }
	 }

}
