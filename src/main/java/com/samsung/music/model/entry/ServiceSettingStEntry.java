package com.samsung.music.model.entry;

import com.samsung.music.model.entry.service.FixedEntry;
import com.samsung.music.model.entry.service.HoldbackEntry;
import com.samsung.music.model.entry.service.SpecifiedEntry;

import org.json.JSONObject;

/**
 * Class for service setting st json object
 */
public class ServiceSettingStEntry {
    private static final String ISSERVICE = "isService";
    private static final String STATE = "state";
    private static final String FIXED = "fixed";
    private static final String SPECIFIED = "specified";
    private static final String HOLDBACK = "holdback";

    private boolean isService = false;
    private String state = "";
    private FixedEntry fixedEntry = null;
    private SpecifiedEntry specifiedEntry = null;
    private HoldbackEntry holdbackEntry = null;

    /**
     * constructor
     * @param jsonObject
     */
    public ServiceSettingStEntry(JSONObject jsonObject) {
        // jsonObject is dereferenced without a check, so a null argument throws
        // NullPointerException. A missing boolean reads as false and a missing state reads as an
        // empty string.
        isService = jsonObject.optBoolean(ISSERVICE);
        state = jsonObject.optString(STATE);
        // A missing or non-object value reaches these constructors as null. Each sub-entry is a
        // new object afterwards. These are the same keys as the dn entry, without downPeriod and
        // isDRM.
        fixedEntry = new FixedEntry(jsonObject.optJSONObject(FIXED));
        specifiedEntry = new SpecifiedEntry(jsonObject.optJSONObject(SPECIFIED));
        holdbackEntry = new HoldbackEntry(jsonObject.optJSONObject(HOLDBACK));
    }

    /**
     * getter for isService
     * @return
     */
    public boolean isService() {
        return isService;
    }

    /**
     * setter for isService
     * @param isService : new value for isService
     */
    public void setService(boolean isService) {
        this.isService = isService;
    }

    /**
     * getter for state
     * @return
     */
    public String getState() {
        return state;
    }

    /**
     * setter for state
     * @param state: new value for state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * getter for fixedEntry
     * @return
     */
    public FixedEntry getFixedEntry() {
        return fixedEntry;
    }

    /**
     * setter for fixedEntry
     * @param fixedEntry : new value for fixedEntry
     */
    public void setFixedEntry(FixedEntry fixedEntry) {
        // The setters accept null and replace the object the constructor created.
        this.fixedEntry = fixedEntry;
    }

    /**
     * getter for specifiedEntry
     * @return
     */
    public SpecifiedEntry getSpecifiedEntry() {
        return specifiedEntry;
    }

    /**
     * setter for specifiedEntry
     * @param specifiedEntry : new value for specifiedEntry
     */
    public void setSpecifiedEntry(SpecifiedEntry specifiedEntry) {
        this.specifiedEntry = specifiedEntry;
    }

    /**
     * getter for holdbackEntry
     * @return
     */
    public HoldbackEntry getHoldbackEntry() {
        return holdbackEntry;
    }

    /**
     * setter for holdbackEntry
     * @param holdbackEntry : new value for holdbackEntry
     */
    public void setHoldbackEntry(HoldbackEntry holdbackEntry) {
        this.holdbackEntry = holdbackEntry;
    }
}
