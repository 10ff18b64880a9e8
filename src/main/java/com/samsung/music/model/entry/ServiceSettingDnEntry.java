package com.samsung.music.model.entry;

import com.samsung.music.model.entry.service.DownPeriodEntry;
import com.samsung.music.model.entry.service.FixedEntry;
import com.samsung.music.model.entry.service.HoldbackEntry;
import com.samsung.music.model.entry.service.SpecifiedEntry;

import org.json.JSONObject;

/**
 * Class for service setting dn json object
 *
 */
public class ServiceSettingDnEntry {
    private static final String ISSERVICE = "isService";
    private static final String STATE = "state";
    private static final String FIXED = "fixed";
    private static final String SPECIFIED = "specified";
    private static final String HOLDBACK = "holdback";
    private static final String DOWNPERIOD = "downPeriod";
    private static final String ISDRM = "isDRM";

    private boolean isService = false;
    private String state = "";
    private FixedEntry fixedEntry = null;
    private SpecifiedEntry specifiedEntry = null;
    private HoldbackEntry holdbackEntry = null;
    private DownPeriodEntry downPeriodEntry = null;
    private boolean isDRM = false;

    /**
     * constructor
     *
     * @param jsonObject
     */
    public ServiceSettingDnEntry(JSONObject jsonObject) {
        // jsonObject is dereferenced with no check, so a null argument throws
        // NullPointerException. optBoolean gives false when the key is missing or not a boolean.
        isService = jsonObject.optBoolean(ISSERVICE);
        // optString gives an empty string when "state" is absent.
        state = jsonObject.optString(STATE);
        // optJSONObject returns null when the key is absent or does not hold an object, and that
        // null goes straight into the sub-entry constructor. After construction all four
        // sub-entries are new objects, whatever the input.
        fixedEntry = new FixedEntry(jsonObject.optJSONObject(FIXED));
        specifiedEntry = new SpecifiedEntry(jsonObject.optJSONObject(SPECIFIED));
        holdbackEntry = new HoldbackEntry(jsonObject.optJSONObject(HOLDBACK));
        downPeriodEntry = new DownPeriodEntry(jsonObject.optJSONObject(DOWNPERIOD));
        // Read the same way as isService: a missing key yields false.
        isDRM = jsonObject.optBoolean(ISDRM);
    }

    /**
     * getter for isService
     *
     * @return
     */
    public boolean isService() {
        return isService;
    }

    /**
     * setter for isService
     *
     * @param isService : new value for isService
     */
    public void setService(boolean isService) {
        this.isService = isService;
    }

    /**
     * getter for state
     *
     * @return
     */
    public String getState() {
        return state;
    }

    /**
     * setter for state
     *
     * @param state : new value for state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * getter for fixedEntry
     *
     * @return
     */
    public FixedEntry getFixedEntry() {
        return fixedEntry;
    }

    /**
     * setter for fixedEntry
     *
     * @param fixedEntry : new value for fixedEntry
     */
    public void setFixedEntry(FixedEntry fixedEntry) {
        // Setters can put null back into a sub-entry that the constructor always filled.
        this.fixedEntry = fixedEntry;
    }

    /**
     * getter for specifiedEntry
     *
     * @return
     */
    public SpecifiedEntry getSpecifiedEntry() {
        return specifiedEntry;
    }

    /**
     * setter for specifiedEntry
     *
     * @param specifiedEntry : new value for specifiedEntry
     */
    public void setSpecifiedEntry(SpecifiedEntry specifiedEntry) {
        this.specifiedEntry = specifiedEntry;
    }

    /**
     * getter for holdbackEntry
     *
     * @return
     */
    public HoldbackEntry getHoldbackEntry() {
        return holdbackEntry;
    }

    /**
     * setter for holdbackEntry
     *
     * @param holdbackEntry : new value for holdbackEntry
     */
    public void setHoldbackEntry(HoldbackEntry holdbackEntry) {
        this.holdbackEntry = holdbackEntry;
    }

    /**
     * getter for downPeriodEntry
     *
     * @return
     */
    public DownPeriodEntry getDownPeriodEntry() {
        return downPeriodEntry;
    }

    /**
     * setter for downPeriodEntry
     *
     * @param downPeriodEntry : new value for downPeriodEntry
     */
    public void setDownPeriodEntry(DownPeriodEntry downPeriodEntry) {
        this.downPeriodEntry = downPeriodEntry;
    }

    /**
     * getter for isDRM
     *
     * @return
     */
    public boolean isDRM() {
        return isDRM;
    }

    /**
     * setter for isDRM
     *
     * @param isDRM : new value for isDRM
     */
    public void setDRM(boolean isDRM) {
        this.isDRM = isDRM;
    }
}
