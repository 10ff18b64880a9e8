/*
 * Parses a free-song download check reply into a ReceiveArrayListEntry. converter reads the
 * top-level systemCode and systemMsg with strict getters. Only for codes 200, 70002 and 70003 does
 * it build a ReceiveListEntry for each element of receiveList and copy the optional top-level vid,
 * eventId, device, purchaseCount and receiveCount. It reads the JSON directly rather than through
 * the BaseConverter helper methods.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.deeplink.entry.ReceiveArrayListEntry;
import com.samsung.music.deeplink.entry.ReceiveListEntry;
import com.samsung.music.model.entry.ResultEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FreeSongDownCheckConverter implements BaseConverter{

    /**
     * system code
     */
    private final String SYSTEM_CODE = "systemCode";
    
    /**
     * system message
     */
    private final String SYSTEM_MSG = "systemMsg";
    
    /**
     * receiveList(repeat part)
     */
    private final String RECEIVE_LIST = "receiveList";
    
    /**
     * server vid
     */
    private final String VID = "vid";

    /**
     * kid
     */
    private final String KID = "kid";

    /**
     * event id
     */
    private final String EVENT_ID = "eventId";
    
    
    /**
     * device
     */
    private final String DEVICE = "device";

    /**
     * purchase count
     */
    private final String PURCHASE_COUNT = "purchaseCount";
    
    /**
     * receive Count
     */
    private final String RECEIVE_COUNT = "receiveCount";
    
    /**
     * receive contentName
     */
    private final String CONTENT_NAME = "contentName";
    
    /**
     * receive itemId
     */
    private final String ITEM_ID = "itemId";
    
    /**
     * receive Dnid
     */
    private final String DN_ID = "dnId";
    
    
    
    @Override
	public BaseMessage converter(Object aMessage) {
    	
        ReceiveArrayListEntry list = new ReceiveArrayListEntry();
        ReceiveListEntry item;
        
        ArrayList<ReceiveListEntry> arryaList = new ArrayList<ReceiveListEntry>();
        
        try {
        // With a null message, toString throws NullPointerException here; the catch below prints
        // the stack trace and an empty entry is returned.
        JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
        
        
        // getInt and getString throw when systemCode or systemMsg is missing, and the catch then
        // returns the list without a code or message.
        int systemCode = jsonObject.getInt(SYSTEM_CODE);
        String systemMsg = jsonObject.getString(SYSTEM_MSG);
        
        // Example: a reply with systemCode 500 skips this block and returns only the code and
        // message, while 70002 parses the list just as 200 does.
        if(systemCode == 200 || systemCode == 70002 || systemCode == 70003){
        	JSONArray json = jsonObject.getJSONArray(RECEIVE_LIST);
        	
        	for(int i = 0 ; i < json.length(); i++){
        		item = new ReceiveListEntry();
        		// Each item must have all five keys; one missing key throws, aborts the whole
        		// parse and leaves the entries, code and message unset.
        		item.setReceiveContentName(json.getJSONObject(i).getString(CONTENT_NAME));
        		item.setReceiveVid(json.getJSONObject(i).getString(VID));
        		item.setReceiveKid(json.getJSONObject(i).getString(KID));
        		item.setReceiveItemId(json.getJSONObject(i).getString(ITEM_ID));
        		item.setReceiveDnId(json.getJSONObject(i).getString(DN_ID));
        		
        		arryaList.add(item);
        	}

        	list.setReceiveListEntries(arryaList);
        
	        // These top-level fields are optional; isNull skips both absent keys and JSON null.
	        if(!jsonObject.isNull(VID)){
	        	list.setVid(jsonObject.getString(VID));
	        }
	
	        if(!jsonObject.isNull(EVENT_ID)){
	        	list.setEventId(jsonObject.getString(EVENT_ID));
	        }
	
	        if(!jsonObject.isNull(DEVICE)){
	        	list.setDevice(jsonObject.getString(DEVICE));
	        }
	
	        if(!jsonObject.isNull(PURCHASE_COUNT)){
	        	list.setPurchaseCount(jsonObject.getString(PURCHASE_COUNT));
	        }
	
	        if(!jsonObject.isNull(RECEIVE_COUNT)){
	        	list.setReceiveCount(jsonObject.getString(RECEIVE_COUNT));
	        }
        }
        
            // The code and message are set only after parsing succeeds, so an exception anywhere
            // above leaves them at the entry's defaults.
            list.setSystemCode(systemCode);
            list.setSystemMsg(systemMsg);
            
        	}catch(Exception e){
            e.printStackTrace();
        }
        
        return list;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		return null;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		return null;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		return null;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		return null;
	}

}
