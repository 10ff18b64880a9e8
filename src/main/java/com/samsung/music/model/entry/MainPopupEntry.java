/*
 * Groups what a main popup response yields: a result entry, a popup, a separate popup for the
 * no-login case, and update information. All four are set through setters and are null until then.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class MainPopupEntry implements BaseMessage {

	private ResultEntry resultEntry;
	private PopupEntry popupEntry;
	private PopupEntry nologinPopupEntry;
	private UpdateEntry updateEntry;

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(final ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public PopupEntry getPopupEntry() {
		return popupEntry;
	}

	public void setPopupEntry(final PopupEntry popupEntry) {
		this.popupEntry = popupEntry;
	}

	public PopupEntry getNologinPopupEntry() {
		return nologinPopupEntry;
	}

	public void setNologinPopupEntry(final PopupEntry nologinPopupEntry) {
		this.nologinPopupEntry = nologinPopupEntry;
	}

	public UpdateEntry getUpdateEntry() {
		return updateEntry;
	}

	public void setUpdateEntry(final UpdateEntry updateEntry) {
		this.updateEntry = updateEntry;
	}

	/**
	 * Concatenates the four fields through their own toString methods; a field that is still unset
	 * appears as null instead of throwing.
	 */
	@Override
    public String toString() {

        return "MainPopupEntry [resultEntry=" + resultEntry + ", popupEntry=" + popupEntry
                + ", nologinPopupEntry=" + nologinPopupEntry + ", updateEntry=" + updateEntry + "]";
    }
}
