/*
 * Holds the signed-in user's tickets as one shared instance and derives from them a permission
 * code, in-use flags and the current download ticket. setTicketInfo takes a parsed
 * TicketInfoEntry. It turns the in-use items into a permission code, keeps that code in memory and
 * in TicketPrefManager, and sets the in-use flags. The raw ticket text lives in a cache file;
 * getters that find nothing in memory read that file and parse it again with TicketInfoCoverter.
 * ConfigManager's lists sort ticket codes into streaming, download, complex and mobile kinds, and
 * the mobile kind is treated as DRM throughout.
 */
package com.samsung.music.user;

import android.content.Context;

import com.samsung.music.R;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Ticket {

    public static int DOWNLOAD_TYPE = 1;
    public static int STREAMING_TYPE = 2;
    public static int COMPLEX_TYPE = 3;
    
    private Context mContext;
    private TicketInfoEntry mTicketInfoEntry;
    private TicketItemEntry mTicketItemEntry;
    /**
     * Permission code: NOT_INIT_DATA (-2) until set or loaded, -1 after removeTicketInfo,
     * otherwise the 0 to 5 value from enableSetCheck or whatever TicketPrefManager returns.
     */
    private int mPermission;
    /**
     * These three flags are recomputed only by checkUsingTickets, called from setTicketInfo, so
     * they stay false until a ticket list has been set.
     */
    private boolean hasUsingTicket;
    private boolean usingDrmTicket;
    private boolean usingMp3Ticket;
    
    /**
     * Appended to the app cache directory, so the file is cacheDir/userTicket.txt; create, remove
     * and load all build this same path.
     */
    private final String CACHE_FILE_PATH = "/userTicket.txt";
    private static int NOT_INIT_DATA = -2;
    
    private static Ticket instance = null;
    
    private Ticket(Context ctx) {
        mTicketInfoEntry = new TicketInfoEntry();
        mTicketItemEntry = new TicketItemEntry();
        mPermission = NOT_INIT_DATA;
        hasUsingTicket = false;
        usingDrmTicket = false;
        usingMp3Ticket = false;
        mContext = ctx;
    }
    
    /**
     * Returns the shared instance, creating it with the first non-null context; later contexts are
     * ignored because the first one stays in mContext. A null context yields null without touching
     * the instance.
     */
    public static Ticket getInstance( Context ctx ) {
        if( ctx == null ) {
            return null;
        }
        
        if( instance == null ) {
            instance = new Ticket(ctx);
        }
        
        return instance;
    }
    
    /**
     * The entry and its item list must be non-null, since both are dereferenced. The item held for
     * getUsingTicketItem is not replaced here, so it stays whatever was picked before.
     */
    public void setTicketInfo(TicketInfoEntry entry) {
        mTicketInfoEntry = entry;

        mPermission = makeUserPermission( entry.getTicketItemEntrys() );

        // Persisting the code lets loadUserPermission recover it whenever the in-memory value is
        // negative.
        TicketPrefManager prefManager = TicketPrefManager.getInstance(mContext);
        prefManager.saveUserPermission( mPermission );
        
      //check! hasUsingTicket, usingDrmDownloadTicket()
        checkUsingTickets();
    }
    
    /**
     * Uses -1 rather than NOT_INIT_DATA to mark tickets as removed. getTicketInfoEntry then stops
     * reloading the cache, since it only reloads at -2. loadUserPermission, seeing a negative
     * value, reads back the -1 saved here from preferences.
     */
    public void removeTicketInfo() {
        mTicketInfoEntry = new TicketInfoEntry();
        mTicketItemEntry = new TicketItemEntry();
        mPermission = -1;

        // Deleting the cache file keeps later reloads from restoring the removed tickets; the
        // loader then returns an empty string.
        removeTicketFile();
        TicketPrefManager prefManager = TicketPrefManager.getInstance(mContext);
        prefManager.saveUserPermission( mPermission );
    }
    
    /**
     * Picks the current ticket lazily: while the held item's code is negative it re-reads the
     * cache file and parses it without a context, so the file is not rewritten. It then keeps the
     * download-type item with the earliest start date. If nothing matches, the result is a fresh
     * TicketItemEntry, so the reload repeats on the next call when that entry's code is also
     * negative.
     */
    public TicketItemEntry getUsingTicketItem() {
        //TODO 현재는 다운로드 티켓 일 경우에만!!
        if( mTicketItemEntry.getItemCode() < 0 ) {
            String ticketStr = loadCacheFileStrTicket();
            TicketInfoCoverter coverter = new TicketInfoCoverter();
            mTicketInfoEntry = coverter.converter(ticketStr);

            mTicketItemEntry = compareDateOnDownType( mTicketInfoEntry.getTicketItemEntrys() );
        }
        
        return mTicketItemEntry;
    }

    /**
     * Collects the item IDs, not the ticket codes, of entries whose code is in the mobile ticket
     * list and whose useState flag is true; an empty list means none.
     */
    public ArrayList<String> getUsingDrmTicketCodeList() {
        ArrayList<String> hasMobileTicketsCode = new ArrayList<String>();
        // Unlike getUsingTicketItem, this parses with a context, so a successful parse writes the
        // same text back to the cache file through this instance; mTicketItemEntry itself is left
        // unchanged.
        if (mTicketItemEntry.getItemCode() < 0) {
            String ticketStr = loadCacheFileStrTicket();
            TicketInfoCoverter coverter = new TicketInfoCoverter(mContext);
            mTicketInfoEntry = coverter.converter(ticketStr);
        }

        ConfigManager manager = ConfigManager.getInstance();
        ArrayList<Integer> tickets =
            manager.getMobileTickets(mContext);
        ArrayList<TicketItemEntry> ticketItemEntryList = mTicketInfoEntry.getTicketItemEntrys();

        for (TicketItemEntry itemEntry : ticketItemEntryList) {
            int code = itemEntry.getTicketCode();
            boolean state = itemEntry.getUseState();

            // This test reads the boolean useState field, while the permission and flag code
            // elsewhere check the state string for "use".
            if (tickets.contains(code)&& state) {
                hasMobileTicketsCode.add(itemEntry.getItemId());
            }
        }
        return hasMobileTicketsCode;
    }
    
    /**
     * Returns the entry with the smallest createDate, starting from the last entry and replacing
     * it only on a strictly smaller date. For dates [5, 3, 3, 7]: start at 7, then take 5, then
     * the first 3; the second 3 does not replace it. When the last entry ties for the smallest
     * date it is kept. An empty list gives a new TicketItemEntry.
     */
    private TicketItemEntry compareDate( ArrayList<TicketItemEntry> list ) {
        TicketItemEntry lastItem;

        if( list.size() <= 0 ) {
            lastItem = new TicketItemEntry(); 
        } else {
            lastItem = list.get( list.size() - 1 );
            long date = lastItem.getCreateDate();

            for( TicketItemEntry entry : list ) {
                if( entry.getCreateDate() < date ) {
                    lastItem = entry;
                    date = lastItem.getCreateDate();
                }
            }
        }
        
        return lastItem;
    }
    
    /**
     * Makes the same earliest-date choice as compareDate, but by ticketStartDate and only among
     * entries matching the stored download type. An empty input or no match gives a new
     * TicketItemEntry.
     */
    private TicketItemEntry compareDateOnDownType( ArrayList<TicketItemEntry> list ) {
        TicketItemEntry lastItem;

        if( list.size() <= 0 ) {
            lastItem = new TicketItemEntry();
        } else {
            ArrayList<TicketItemEntry> downTicketList = getTicketsOnDownType(list);

            if( downTicketList.size() > 0 ) {
                lastItem = downTicketList.get( downTicketList.size() -1 );
                long date = lastItem.getTicketStartDate();

                for( TicketItemEntry entry : downTicketList ) {
                    if( entry.getTicketStartDate() < date ) {
                        lastItem = entry;
                        date = lastItem.getTicketStartDate();
                    }
                }
            } else {
                lastItem = new TicketItemEntry();
            }
        }
        
        return lastItem;
    }

    /**
     * Filters by the download type from CommonPrefManager: "DRM" keeps entries whose code is in
     * the mobile ticket list, "MP3" keeps the rest, and any other value keeps none. Example: with
     * mobile codes {10} and entry codes [10, 20], DRM yields the 10 entry and MP3 the 20 entry.
     */
    private ArrayList<TicketItemEntry> getTicketsOnDownType( ArrayList<TicketItemEntry> list ) {
        ArrayList<TicketItemEntry> retVal = new ArrayList<TicketItemEntry>();

        CommonPrefManager prefManager = new CommonPrefManager(mContext);
        String downType = prefManager.loadDownloadType();

        ConfigManager manager = ConfigManager.getInstance();
        ArrayList<Integer> tickets = manager.getMobileTickets(mContext);

        for (TicketItemEntry entry : list) {
            int code = entry.getTicketCode();

            if (downType.equals("DRM")
                && tickets.contains(code)) {
                retVal.add(entry);
            } else if (downType.equals("MP3")
                && !tickets.contains(code)) {
                retVal.add(entry);
            }
        }

        return retVal;
    }

    /**
     * Only items whose state string is exactly "use" count; each sets flags through setEnableSet,
     * and the combined flags become one code. Example: a complex ticket sets STREAMING and
     * DOWNLOAD, and a mobile ticket adds DRM, giving 5; an empty list gives 0.
     */
    private int makeUserPermission( ArrayList<TicketItemEntry> ticketList ) {
        int retVal = 0;
        
        HashMap<String, Boolean> enableSet = new HashMap<String, Boolean>();
        enableSet.put( "STREAMING", false );
        enableSet.put( "DOWNLOAD", false );
        enableSet.put( "DRM", false );
        
        for( TicketItemEntry item : ticketList ) {
            if( item.getState().equals( "use" ) ) {
                setEnableSet( enableSet, item.getTicketCode() );
            }
        }
        
        retVal = enableSetCheck( enableSet );
        
        return retVal;
    }
    
    /**
     * Because of the else-if chain, a code in more than one ConfigManager list counts only for the
     * first match in the order streaming, download, complex, mobile. A code in none of them
     * changes nothing. Mobile tickets grant streaming as well as DRM.
     */
    private void setEnableSet( HashMap<String, Boolean> map, int code ) {
        ConfigManager manager = ConfigManager.getInstance();
        
        ArrayList<Integer> stTicket = manager.getStreamingTickets(mContext);
        ArrayList<Integer> dwTicket = manager.getDownloadTickets(mContext);
        ArrayList<Integer> cpTicket = manager.getComplexTickets(mContext);
        ArrayList<Integer> mtTicket = manager.getMobileTickets(mContext);
        
        if( stTicket.contains( code ) ) {
            map.put( "STREAMING", true );
        } else if ( dwTicket.contains( code ) ) {
            map.put( "DOWNLOAD", true );
        } else if( cpTicket.contains( code ) ) {
            map.put( "STREAMING", true );
            map.put( "DOWNLOAD", true );
        } else if( mtTicket.contains( code ) ) {
            map.put( "STREAMING", true );
            map.put( "DRM", true );
        }
    }
    
    /**
     * Maps the flags to a code: 0 none, 1 streaming only, 2 download only, 3 streaming and
     * download, 4 streaming and DRM, 5 all three. DRM counts only together with STREAMING, which
     * is the only way setEnableSet sets it. All three keys must be present, as makeUserPermission
     * ensures, because a missing key would fail unboxing.
     */
    private int enableSetCheck( HashMap<String, Boolean> map ) {
        int retVal = 0;
        
        if( map.get( "STREAMING" ) ) {
            if( map.get( "DOWNLOAD" ) ) {
                if( map.get( "DRM" ) ) {
                    retVal = 5;
                } else {
                    retVal = 3;
                }
            } else {
                if( map.get( "DRM" ) ) {
                    retVal = 4;
                } else {
                    retVal = 1;
                }
            }
        } else {
            if( map.get( "DOWNLOAD" ) ) {
                retVal = 2;
            } else {
                retVal = 0;
            }
        }
        
        return retVal;
    } 
    
    /**
     * Replaces the cache file with the given text; a null string leaves any existing file alone.
     * Write failures are logged and may leave the file empty or partial. FileWriter encodes with
     * the default charset, the same one the loader decodes with.
     */
    public void createCacheFileStrTicket(String str) {
        File file = new File(mContext.getCacheDir() + CACHE_FILE_PATH);
        if (file != null && str != null) {
            FileWriter writer = null;
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                writer = new FileWriter(file);
                writer.write(str);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }
    
    /**
     * Errors while deleting are logged; a missing file is simply skipped.
     */
    private void removeTicketFile() {
        File file = new File(mContext.getCacheDir() + CACHE_FILE_PATH); 
        if (file != null) {
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
    
    /**
     * Returns the file's text, or an empty string when the file is missing or a read fails, so the
     * result is never null. The buffer is sized from available() when the file is opened and
     * decoded with the default charset.
     */
    private String loadCacheFileStrTicket() {
        File file = new File(mContext.getCacheDir() + CACHE_FILE_PATH);
        String str = "";
        if (file != null) {
            if (str != null) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = fis.available();
                    byte[] bytes = new byte[size];
                    in: while (true) {
                        // a zero-length buffer never reaches -1, so stop on 0 too
                        if (fis.read(bytes) <= 0) {
                            break in;
                        }
                    }
                    str = new String(bytes);
                } catch (IOException e) {
                    Logger.error(e);
                } catch (Exception e2) {
                    Logger.error(e2);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
        return str;
    }
    
    
    /**
     * Reloads from the cache only when logged in and the permission is still NOT_INIT_DATA,
     * meaning nothing has replaced its initial value yet. The parse has no context, so the file is
     * not rewritten. When logged out it returns the in-memory entry unchanged.
     */
    public TicketInfoEntry getTicketInfoEntry() {
        boolean isLogin = SoriUtils.isLogin(mContext);
        
        if( isLogin ) {
            if( mPermission == NOT_INIT_DATA ) {
                String str = loadCacheFileStrTicket();
                if( str != null ) {
                    TicketInfoCoverter coverter = new TicketInfoCoverter();
                    mTicketInfoEntry = coverter.converter(str);
                }
            }
        }
        
        return mTicketInfoEntry;
    }
    
    /**
     * Returns -1 when logged out, regardless of stored data. Otherwise a negative in-memory code
     * (-2 before any load, -1 after removal) is refreshed from TicketPrefManager and kept, so
     * later calls skip the preference read unless the stored value is itself negative.
     */
    public int loadUserPermission() {
        int retVal = 0;
        
        boolean isLogin = SoriUtils.isLogin(mContext);
        
        if( !isLogin ) {
            retVal = -1;
        } else {
            if( mPermission < 0 ) {
                TicketPrefManager prefManager = TicketPrefManager.getInstance(mContext);
                mPermission = prefManager.loadUserPermission();
            }
            
            retVal = mPermission;
        }
        
        return retVal;
    }
    
    /**
     * Each item whose state is "use" sets hasUsingTicket, then DRM when its code is a mobile
     * ticket and MP3 otherwise; both can be true at once. Resetting first keeps flags from an
     * earlier list from lingering.
     */
    private void checkUsingTickets() {
        hasUsingTicket = false;
        usingDrmTicket = false;
        usingMp3Ticket = false;

        ConfigManager configManager = ConfigManager.getInstance();
        ArrayList<Integer> mobileTickets = configManager.getMobileTickets(mContext);
        
        ArrayList<TicketItemEntry> ticketList = mTicketInfoEntry.getTicketItemEntrys();
        
        for( TicketItemEntry item : ticketList ) {
            int ticketId = item.getTicketCode();
            
            if( item.getState().equals( "use" ) ) {
                hasUsingTicket = true;
                
                if( mobileTickets.contains( ticketId ) ) {
                    usingDrmTicket = true;
                } else {
                    usingMp3Ticket = true;
                }
            }
        }
    }

    /**
     * Returns null when no item is in use and the item's name when exactly one is. With more, it
     * fills the setting_ticket_count format with the first in-use name and the count of the
     * others; three in-use items pass 2.
     */
    public String getTicketName() {
        String text = null;
        ArrayList<TicketItemEntry> validTickets = mTicketInfoEntry.getTicketItemEntrys();

        ArrayList<TicketItemEntry> nameTickets = new ArrayList<TicketItemEntry>();
        if (validTickets != null && validTickets.size() != 0) {
            for (TicketItemEntry item : validTickets) {
                if (item.getState().equals("use")) {
                    nameTickets.add(item);
                }
            }

            if (nameTickets.size() != 0) {
                if (nameTickets.size() == 1) {
                    text = nameTickets.get(0).getItemName();
                } else {
                    String combinePart = mContext.getString(
                            R.string.setting_ticket_count);
                    text = String.format(
                            combinePart, nameTickets.get(0).getItemName(),
                            (nameTickets.size()-1));
                }
            }
        }

        return text;
    }
    
    /**
     * Reflects the list last passed to setTicketInfo; removeTicketInfo does not change these
     * flags.
     */
    public boolean hasUsingTicket() {
        return hasUsingTicket;
    }
    
    public boolean usingDrmDownloadTicket() {
        return usingDrmTicket;
    }
    
    public boolean usingMp3DownloadTicket() {
        return usingMp3Ticket;
    }
}
