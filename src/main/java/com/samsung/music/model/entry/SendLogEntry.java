/*
 * Holds the fields of one log record as plain mutable values, with no validation or derived
 * values. Strings start empty, both flags start false and the service id starts at 227, so a
 * record read before any setter runs still returns non-null values.
 */
package com.samsung.music.model.entry;

public class SendLogEntry {
    private String actionType = "";
    /**
     * This is the only field with a non-empty default, and setServiceId is the only way to replace
     * it.
     */
    private int serviceId = 227;
    private String vId = "";
    private String kId = "";
    private String authKey = "";    
    private String setlKey = "";
    private String mvUrl = "";
    private String mvKey = "";
    private String eventid = "";
    private boolean isDownloadFile = false;
    private boolean isYoutube = false;
    
    public boolean isDownloadFile() {
		return isDownloadFile;
	}
	public void setIsDownloadFile(boolean isDownloadFile) {
		this.isDownloadFile = isDownloadFile;
	}
	public String getActionType() {
        return actionType;
    }
    /**
     * The setters store what they are given, including null, so the non-null defaults hold only
     * until a caller passes null.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    public int getServiceId() {
        return serviceId;
    }
    public String getvId() {
        return vId;
    }
    public void setvId(String vId) {
        this.vId = vId;
    }
    public String getkId() {
        return kId;
    }
    public void setkId(String kId) {
        this.kId = kId;
    }
    public String getSetlKey() {
        return setlKey;
    }
    public String getAuthKey() {
        return authKey;
    }
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
    public void setSetlKey(String setlKey) {
        this.setlKey = setlKey;
    }
	public String getMvUrl() {
		return mvUrl;
	}
	public void setMvUrl(String mvUrl) {
		this.mvUrl = mvUrl;
	}
	public String getMvKey() {
		return mvKey;
	}
	public void setMvKey(String mvKey) {
		this.mvKey = mvKey;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public boolean isYoutube() {
		return isYoutube;
	}
	/**
	 * Like setIsDownloadFile, this setter keeps the Is prefix while its getter starts with is.
	 */
	public void setIsYoutube(boolean isYoutube) {
		this.isYoutube = isYoutube;
	}    
}
