/*
 * Holds one title TextView reference for reuse in a list row.
 */
package com.samsung.music.utils;

import android.widget.TextView;

public class SuperViewHolder {
	public TextView title;
}
