package com.samsung.music.store.sync;

/**
 * Matching of the library's songs with those the device's media scanner holds. When on, the
 * library's searches leave out the songs the scanner already lists (table
 * media_scanner_mspot_ids); no scan is matched here, so it is off.
 */
public class MediaScannerSync {
    public static boolean useScannerIds;
}
