package com.samsung.music.model;

/**
 * An alert the service sends with a sign-in, shown one after another: type 0 opens its URL, 1 asks
 * with up to three buttons (each with its URL), 2 and 3 show a notice (2 with its URL).
 */
public class AlertItem {
    public int type;
    public String title;
    public String message;
    public String positiveLabel;
    public String neutralLabel;
    public String negativeLabel;
    public String positiveUrl;
    public String neutralUrl;
    public String negativeUrl;
    /** The URL opens inside the app, not in the browser. */
    public boolean inPlace;
}
