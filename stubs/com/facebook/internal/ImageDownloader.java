// Stand-in for the Facebook Android SDK 3.x ImageDownloader (com.facebook.internal.ImageDownloader),
// which no Maven registry serves in this form. The app only declares a field of this type.
package com.facebook.internal;

public class ImageDownloader {
}
