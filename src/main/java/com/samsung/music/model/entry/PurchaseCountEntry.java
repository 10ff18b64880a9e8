package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Class for JSON object for purchase count info
 */
public class PurchaseCountEntry implements BaseMessage {
    /**
     * Null until setResultEntry runs, so callers must check it before use.
     */
    private ResultEntry resultEntry = null;
    /**
     * -1 until setPurchaseCnt is called, which keeps an unset count apart from a real 0.
     */
    private int purchaseCnt = -1;

    /**
     * getter for purchaseCnt
     * 
     * @return
     */
    public int getPurchaseCnt() {
        return purchaseCnt;
    }

    /**
     * setter for purchaseCnt
     * 
     * @param purchaseCnt : new value for purchaseCnt
     */
    public void setPurchaseCnt(int purchaseCnt) {
        this.purchaseCnt = purchaseCnt;
    }

    /**
     * getter for resultEntry
     * 
     * @return
     */
    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    /**
     * setter for resultEntry
     * 
     * @param resultEntry : new value for resultEntry
     */
    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }
}
