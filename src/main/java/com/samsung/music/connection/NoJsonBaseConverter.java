/*
 * Converters whose result entries are read from a raw string rather than JSON.
 */
package com.samsung.music.connection;

import com.samsung.music.model.entry.ResultEntry;

public interface NoJsonBaseConverter {
	public BaseMessage converter(Object object);
	
	public ResultEntry resposeResult(String xmlStr);
	
}
