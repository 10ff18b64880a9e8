/*
 * Declares one method that turns any object into a BaseMessage.
 */
package com.samsung.music.bo;

import com.samsung.music.connection.BaseMessage;

public interface XMLBaseConverter {
	public BaseMessage converter(Object bo);
}
