/*
 * Declares a single back-press callback that returns a boolean to its caller.
 */
package com.samsung.music.impl.listener;

public interface OnBackPressedListener {
    public boolean onBackPressed();
}
