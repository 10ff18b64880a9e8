/*
 * Carries a status code and message, several text fields and a list of ReceiveListEntry items, and
 * can be sent through an Android Parcel. writeToParcel and the Parcel constructor handle the same
 * seven scalar fields in the same order. The entry list is not written, so an instance rebuilt
 * through CREATOR has receiveListEntries null.
 */
package com.samsung.music.deeplink.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class ReceiveArrayListEntry implements BaseMessage, Parcelable {

    private int systemCode = 0;
    private String systemMsg = null;

    private String vid = null;
    private String eventId = null;
    private String device = null;
    /**
     * Both counts are held as text, not numbers.
     */
    private String purchaseCount = null;
    private String receiveCount = null;
    /**
     * Starts null under both constructors, so setReceiveListEntries must supply a list before
     * addItem is called, or addItem throws NullPointerException.
     */
    private ArrayList<ReceiveListEntry> receiveListEntries;

    public int getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(int systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public ArrayList<ReceiveListEntry> getReceiveListEntries() {
        return receiveListEntries;
    }

    public void setReceiveListEntries(ArrayList<ReceiveListEntry> receiveListEntries) {
        this.receiveListEntries = receiveListEntries;
    }

    public void addItem(ReceiveListEntry item) {
        receiveListEntries.add(item);
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(String purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    @Override
    public String toString() {
        return "ReceiveArrayListEntry [systemCode=" + systemCode + ", systemMsg=" + systemMsg + ", vid=" + vid + ", eventId=" + eventId + ", device=" + device + ", purchaseCount=" + purchaseCount + ", receiveCount=" + receiveCount + ", receiveListEntries=" + receiveListEntries + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the reads in the Parcel constructor, since a Parcel is read
        // back by position; swapping systemMsg and systemCode on one side only would misread every
        // later field.
        dest.writeString(systemMsg);
        dest.writeInt(systemCode);
        dest.writeString(vid);
        dest.writeString(eventId);
        dest.writeString(device);
        dest.writeString(purchaseCount);
        dest.writeString(receiveCount);
    }

    public static final Parcelable.Creator<ReceiveArrayListEntry> CREATOR = new Parcelable.Creator<ReceiveArrayListEntry>() {

        @Override
        public ReceiveArrayListEntry createFromParcel(Parcel source) {

            return new ReceiveArrayListEntry(source);
        }

        @Override
        public ReceiveArrayListEntry[] newArray(int size) {

            return new ReceiveArrayListEntry[size];
        }

    };

    public ReceiveArrayListEntry() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public ReceiveArrayListEntry(Parcel source) {
        this.systemMsg = source.readString();
        this.systemCode = source.readInt();
        this.vid = source.readString();
        this.eventId = source.readString();
        this.device = source.readString();
        this.purchaseCount = source.readString();
        this.receiveCount = source.readString();
    }
}
