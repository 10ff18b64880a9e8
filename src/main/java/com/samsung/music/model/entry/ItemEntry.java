/*
 * Plain holder for one purchased item record. It keeps status strings, codes, counts and payment
 * details, plus nested part, buy-method and voucher objects, and several dates that are each
 * stored both as a long and as a string. There is no constructor or parsing logic, so every field
 * keeps its Java default (null, 0 or false) until a setter runs. Nothing keeps the two forms of a
 * date in step.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

public class ItemEntry {
    private String state;
    private String vid;
    /**
     * Defaults to 0 when never set, which reads the same as an explicit zero remaining count.
     */
    private int remainDownloadCount;
    private String id;
    private String ticketCode;
    /**
     * Each date has a long field and a matching string field. Setting one does not update the
     * other, so code that fills one must fill both if both are read later.
     */
    private long createdDate;
    private String createdDateString;
    private long startedDate;
    private String startedDateString;
    private boolean autoState;
    private String itemCode;
    private long expiredDate;
    private String expiredDateString;
    private long nextPayDate;
	private String nextPayDateString;
    private String useState;
    private String itemName;
    private String itemMemo;
    /**
     * Held as a String, so any arithmetic requires the caller to parse it first.
     */
    private String amount;
    private String autoPayId;
    /**
     * productType and subCategory are ints defaulting to 0, so an unset value cannot be told apart
     * from a real 0.
     */
    private int productType;
    private int subCategory;
	/**
	 * Null rather than an empty list until setItemParts runs, so callers iterating it must check
	 * for null.
	 */
	private ArrayList<ItemPartEntry> itemParts;
    private BuyMethodEntry buyMethod;
    /**
     * Has a getter and a setter but does not appear in toString.
     */
    private Vouchers vouchers;

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getVid() {
        return vid;
    }
    public void setVid(String vid) {
        this.vid = vid;
    }
    public int getRemainDownloadCount() {
        return remainDownloadCount;
    }
    public void setRemainDownloadCount(int remainDownloadCount) {
        this.remainDownloadCount = remainDownloadCount;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTicketCode() {
        return ticketCode;
    }
    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }
    public long getCreatedDate() {
        return createdDate;
    }
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
    public String getCreatedDateString() {
        return createdDateString;
    }
    public void setCreatedDateString(String createdDateString) {
        this.createdDateString = createdDateString;
    }
    public long getStartedDate() {
        return startedDate;
    }
    public void setStartedDate(long startedDate) {
        this.startedDate = startedDate;
    }
    public String getStartedDateString() {
        return startedDateString;
    }
    public void setStartedDateString(String startedDateString) {
        this.startedDateString = startedDateString;
    }
    public boolean isAutoState() {
        return autoState;
    }
    public void setAutoState(boolean autoState) {
        this.autoState = autoState;
    }
    public String getItemCode() {
        return itemCode;
    }
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
    public long getExpiredDate() {
        return expiredDate;
    }
    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }
    public String getExpiredDateString() {
        return expiredDateString;
    }
    public void setExpiredDateString(String expiredDateString) {
        this.expiredDateString = expiredDateString;
    }
    public long getNextPayDate() {
        return nextPayDate;
    }
    public void setNextPayDate(long nextPayDate) {
        this.nextPayDate = nextPayDate;
    }
    public String getNextPayDateString() {
        return nextPayDateString;
    }
    public void setNextPayDateString(String nextPayDateString) {
        this.nextPayDateString = nextPayDateString;
    }
    public String getUseState() {
        return useState;
    }
    public void setUseState(String useState) {
        this.useState = useState;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAutoPayId() {
        return autoPayId;
    }
    public void setAutoPayId(String autoPayId) {
        this.autoPayId = autoPayId;
    }
    public int getSubCategory() {
        return subCategory;
    }
    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }
    /**
     * Returns the stored list itself, so adding to it changes this entry.
     */
    public ArrayList<ItemPartEntry> getItemParts() {
        return itemParts;
    }
    public void setItemParts(ArrayList<ItemPartEntry> itemParts) {
        this.itemParts = itemParts;
    }
    public BuyMethodEntry getBuyMethod() {
        return buyMethod;
    }
    public void setBuyMethod(BuyMethodEntry buyMethod) {
        this.buyMethod = buyMethod;
    }
    public String getItemMemo() {
        return itemMemo;
    }
    public void setItemMemo(String itemMemo) {
        this.itemMemo = itemMemo;
    }
    public int getProductType() {
        return productType;
    }
    public void setProductType(int productType) {
        this.productType = productType;
    }
    public Vouchers getVouchers() {
        return vouchers;
    }
    public void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }
    /**
     * Builds a one-line dump labelled ItemVO that covers every field except createdDate,
     * createdDateString and vouchers. itemParts prints through ArrayList.toString, which calls
     * ItemPartEntry.toString for each element, and null references print as null. A fresh instance
     * begins ItemVO [state=null, vid=null, remainDownloadCount=0, ...
     */
    @Override
    public String toString() {
        return "ItemVO [state=" + state + ", vid=" + vid + ", remainDownloadCount=" + remainDownloadCount
                + ", id=" + id + ", ticketCode=" + ticketCode + ", startedDate=" + startedDate
                + ", startedDateString=" + startedDateString + ", autoState=" + autoState + ", itemCode="
                + itemCode + ", expiredDate=" + expiredDate + ", expiredDateString=" + expiredDateString
                + ", nextPayDate=" + nextPayDate + ", nextPayDateString=" + nextPayDateString
                + ", useState=" + useState + ", itemName=" + itemName + ", itemMemo=" + itemMemo
                + ", amount=" + amount + ", autoPayId=" + autoPayId + ", productType=" + productType
                + ", subCategory=" + subCategory + ", itemParts=" + itemParts + ", buyMethod="
                + buyMethod + "]";
    }
}
