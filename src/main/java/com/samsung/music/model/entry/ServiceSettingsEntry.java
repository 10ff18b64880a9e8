package com.samsung.music.model.entry;

import com.samsung.music.model.entry.service.StMQSEntry;

import org.json.JSONObject;

/**
 * Class for server setting json object
 *
 */
public class ServiceSettingsEntry {
    private static final String ST = "st";
    private static final String DN = "dn";
    private static final String STMQS = "stMQS";
    private static final String DNMQS = "dnMQS";

    private ServiceSettingStEntry serviceSettingStEntry = null;
    private ServiceSettingDnEntry serviceSettingDnEntry = null;
    private StMQSEntry stMQSEntry = null;
    private StMQSEntry dnMQSEntry = null;

    /**
     * constructor
     * @param jsonObject
     */
    public ServiceSettingsEntry(JSONObject jsonObject) {

        // The "st" and "dn" objects must be present. Otherwise optJSONObject yields null, and both
        // nested constructors call methods on their argument at once, throwing
        // NullPointerException.
        serviceSettingStEntry = new ServiceSettingStEntry(jsonObject.optJSONObject(ST));
        serviceSettingDnEntry = new ServiceSettingDnEntry(jsonObject.optJSONObject(DN));
        // The same StMQSEntry type holds both the stMQS and the dnMQS object.
        stMQSEntry = new StMQSEntry(jsonObject.optJSONObject(STMQS));
        dnMQSEntry = new StMQSEntry(jsonObject.optJSONObject(DNMQS));
    }

    /**
     * empty constructor
     */
    public ServiceSettingsEntry() {

    }

    /**
     * getter for serviceSettingStEntry
     * @return
     */
    public ServiceSettingStEntry getServiceSettingStEntry() {
        // With the empty constructor, all four members stay null until set, so every getter here
        // can return null.
        return serviceSettingStEntry;
    }

    /**
     * setter for serviceSettingStEntry
     * @param serviceSettingStEntry : new value for serviceSettingStEntry
     */
    public void setServiceSettingStEntry(ServiceSettingStEntry serviceSettingStEntry) {
        this.serviceSettingStEntry = serviceSettingStEntry;
    }

    /**
     * getter for serviceSettingDnEntry
     * @return
     */
    public ServiceSettingDnEntry getServiceSettingDnEntry() {
        return serviceSettingDnEntry;
    }

    /**
     * setter for serviceSettingDnEntry
     * @param serviceSettingDnEntry : new value for serviceSettingDnEntry
     */
    public void setServiceSettingDnEntry(ServiceSettingDnEntry serviceSettingDnEntry) {
        this.serviceSettingDnEntry = serviceSettingDnEntry;
    }

    /**
     * getter for stMQSEntry
     * @return
     */
    public StMQSEntry getStMQSEntry() {
        return stMQSEntry;
    }

    /**
     * setter for stMQSEntry
     * @param stMQSEntry : new value for stMQSEntry
     */
    public void setStMQSEntry(StMQSEntry stMQSEntry) {
        this.stMQSEntry = stMQSEntry;
    }

    /**
     * getter for dnMQSEntry
     * @return
     */
    public StMQSEntry getDnMQSEntry() {
        return dnMQSEntry;
    }

    /**
     * setter for dnMQSEntry
     * @param dnMQSEntry : new value for dnMQSEntry
     */
    public void setDnMQSEntry(StMQSEntry dnMQSEntry) {
        this.dnMQSEntry = dnMQSEntry;
    }
}
