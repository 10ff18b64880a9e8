package com.lanbedex.android.clientapi.util;

import com.lanbedex.common.clientapi.util.Logger2;

/** The platform's log (IPlatform.getLog); Logger2 writes to the Android log. */
public class AndroidResourceLoader extends Logger2 {
}
