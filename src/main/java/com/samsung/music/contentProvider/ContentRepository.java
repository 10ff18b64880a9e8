/*
 * Passes data between threads in three static maps keyed by request id: one for plain objects, one
 * for web image lists and one for paid-item lists. Each get removes its entry, so a value is
 * handed over once and a second get for the same id returns null. clean() empties all three maps.
 */
package com.samsung.music.contentProvider;

import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentRepository {

    /**
     * Values are typed Object, so callers of getData cast to the type they stored.
     */
    private static HashMap<Long, Object> mRepository = new HashMap<Long, Object>(); 
    private static HashMap<Long, ArrayList<IWebImage>> mRepositoryImageUri = new HashMap<Long, ArrayList<IWebImage>>();
    private static HashMap<Long, ArrayList<IPaidItemInfo>> mRepositoryPaidItem = new HashMap<Long, ArrayList<IPaidItemInfo>>();
    
    public static boolean putData(long request_id, Object data) {
        mRepository.put(request_id, data);
        return true;
    }
    
    public static Object getData(long request_id) {
        // Returns and drops the entry, or null when there is none; removeData calls it only to
        // discard.
        return mRepository.remove(request_id);
    }
    
    public static void removeData(long request_id) {
    	getData(request_id);
    }
    
    public static boolean putImageUri(long request_id, ArrayList<IWebImage> uri) {
        mRepositoryImageUri.put(request_id, uri);
        return true;
    }
    
    public static ArrayList<IWebImage> getImageUri(long request_id) {
        // Read, then removed; an id never put, or already taken, yields null.
        ArrayList<IWebImage> uri = mRepositoryImageUri.get(request_id);
        if (uri != null) {
            mRepositoryImageUri.remove(request_id);
        }
        return uri;
    }
    
    public static boolean putPaidItemInfo(long request_id, ArrayList<IPaidItemInfo> itemInfo) {
        // A second put for the same id replaces the earlier list.
        mRepositoryPaidItem.put(request_id, itemInfo);
        return true;
    }
    
    public static ArrayList<IPaidItemInfo> getPaidItemInfo(long request_id) {
        ArrayList<IPaidItemInfo> uri = mRepositoryPaidItem.get(request_id);
        if (uri != null) {
            mRepositoryPaidItem.remove(request_id);
        }
        return uri;
    }
    
    /* clean up */
    public static void clean(){
        mRepository.clear();
        mRepositoryImageUri.clear();
        mRepositoryPaidItem.clear();
        
    }
}
