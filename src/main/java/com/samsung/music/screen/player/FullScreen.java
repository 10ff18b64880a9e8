package com.samsung.music.screen.player;

import android.app.Activity;

/**
 * Page 8 of the full screen player: the player itself, with no page over the album art. FullScreenPlayer
 * starts it as it starts its other pages and shows none of it.
 */
public class FullScreen extends Activity {
}
