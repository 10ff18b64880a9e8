/*
 * Pairs a result entry with a PadoSongsEntry as a BaseMessage; both start as new objects, so the
 * getters return null only after null is passed to a setter.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class PadoInfoEntry implements BaseMessage{
	
	private ResultEntry resultEntry = new ResultEntry();
	private PadoSongsEntry padoSongsEntry = new PadoSongsEntry();
	
	
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	public PadoSongsEntry getPadoSongsEntry() {
		return padoSongsEntry;
	}
	public void setPadoSongsEntry(PadoSongsEntry padoSongsEntry) {
		this.padoSongsEntry = padoSongsEntry;
	}
	
	

}
