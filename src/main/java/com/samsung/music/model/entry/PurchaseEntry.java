package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Class for JSON object for purchase info
 */
public class PurchaseEntry implements BaseMessage {
    /**
     * These fields are package-private, so classes in this package can read or replace them
     * without the setters. The three counters start at -1 until set.
     */
    int systemCode = -1;
    int downloadCnt = -1;
    int subCount = -1;

    /**
     * Each list starts empty rather than null, so a fresh entry can be iterated at once. The
     * setters store the given list itself, with no copy, and accept null.
     */
    ArrayList<PurchaseSongEntry> purchaseSongs = new ArrayList<PurchaseSongEntry>();
    ArrayList<PurchaseSongEntry> ownerLimitdSongs = new ArrayList<PurchaseSongEntry>();
    ArrayList<PurchaseSongEntry> usageBasedSongs = new ArrayList<PurchaseSongEntry>();
    ArrayList<PurchaseSongEntry> holdbackSongs = new ArrayList<PurchaseSongEntry>();
    ArrayList<PurchaseSongEntry> needTicketSongs = new ArrayList<PurchaseSongEntry>();
    
    /**
     * getter for systemCode
     * @return
     */
    public int getSystemCode() {
        return systemCode;
    }

    /**
     * setter for systemCode
     * @param systemCode : new value for systemCode
     */
    public void setSystemCode(int systemCode) {
        this.systemCode = systemCode;
    }

    /**
     * getter for downloadCnt
     * @return
     */
    public int getDownloadCnt() {
        return downloadCnt;
    }

    /**
     * setter for downloadCnt
     * @param downloadCnt : new value for downloadCnt
     */
    public void setDownloadCnt(int downloadCnt) {
        this.downloadCnt = downloadCnt;
    }

    /**
     * getter for subCount
     * @return
     */
    public int getSubCount() {
        return subCount;
    }

    /**
     * setter for subCount
     * @param subCount : new value for subCount
     */
    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    /**
     * getter for purchaseSongs
     * @return
     */
    public ArrayList<PurchaseSongEntry> getPurchaseSongs() {
        // Returns the live list, so adding or removing through it changes this entry.
        return purchaseSongs;
    }

    /**
     * setter for purchaseSongs
     * @param purchaseSongs : new value for purchaseSongs
     */
    public void setPurchaseSongs(ArrayList<PurchaseSongEntry> purchaseSongs) {
        this.purchaseSongs = purchaseSongs;
    }

    /**
     * getter for usageBasedSongs
     * @return
     */
    public ArrayList<PurchaseSongEntry> getUsageBasedSongs() {
        return usageBasedSongs;
    }

    /**
     * setter for usageBasedSongs
     * @param usageBasedSongs : new value for usageBasedSongs
     */
    public void setUsageBasedSongs(ArrayList<PurchaseSongEntry> usageBasedSongs) {
        this.usageBasedSongs = usageBasedSongs;
    }

    /**
     * getter for ownerLimitdSongs
     * @return
     */
    public ArrayList<PurchaseSongEntry> getOwnerLimitdSongs() {
        return ownerLimitdSongs;
    }

    /**
     * setter for ownerLimitdSongs
     * @param ownerLimitdSongs : new value for ownerLimitdSongs
     */
    public void setOwnerLimitdSongs(ArrayList<PurchaseSongEntry> ownerLimitdSongs) {
        this.ownerLimitdSongs = ownerLimitdSongs;
    }

    /**
     * getter for holdbackSongs
     * @return
     */
    public ArrayList<PurchaseSongEntry> getHoldbackSongs() {
        return holdbackSongs;
    }

    /**
     * setter for holdbackSongs
     * @param holdbackSongs : new value for holdbackSongs
     */
    public void setHoldbackSongs(ArrayList<PurchaseSongEntry> holdbackSongs) {
        this.holdbackSongs = holdbackSongs;
    }

    /**
     * getter for needTicketSongs
     * @return
     */
    public ArrayList<PurchaseSongEntry> getNeedTicketSongs() {
        return needTicketSongs;
    }

    /**
     * setter for needTicketSongs
     * @param needTicketSongs : new value for needTicketSongs
     */
    public void setNeedTicketSongs(ArrayList<PurchaseSongEntry> needTicketSongs) {
        this.needTicketSongs = needTicketSongs;
    }
}
