package com.lanbedex.android.clientapi.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanbedex.common.clientapi.messaging.ClientMessage;

/**
 * The class AndroidExternalStorageMonitor monitors when the SD card is
 * mounted/unmounted and when it's connected/disconnected to USB.
 */
public class AndroidExternalStorageMonitor extends BroadcastReceiver
{
    private final Context context;
    /**
     * Holds the single shared monitor, created by the first getInstance call.
     */
    private static AndroidExternalStorageMonitor instance = null;

    /****************************************************************************************
     * Get an instance of the monitor. The first call to getInstance passes in the context for
     * registering/receiving intents/broadcasts.
     * @param context Context used for registering/receiving intents/broadcasts.
     * @return the shared monitor instance
     ****************************************************************************************/
    public static final synchronized AndroidExternalStorageMonitor getInstance(Context context){
        // Only the first caller's context is kept; later calls return the same instance and ignore
        // the context they pass.
        if(instance == null){
            instance = new AndroidExternalStorageMonitor(context);
        }
        return instance;
    }

    /****************************************************************************************
     * Private constructor.
     * @param context Context used for registering/receiving intents/broadcasts.
     ****************************************************************************************/
    private AndroidExternalStorageMonitor(Context context){
        this.context = context;
    }

    /****************************************************************************************
     * Register for storage events.
     ****************************************************************************************/
    public final void register(){
        Context context = this.context;        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Only listen to events with a file data scheme
        filter.addDataScheme("file");
        // Registration uses the context stored by the first getInstance call, and only the five
        // media actions above with a file data scheme are delivered.
        context.registerReceiver(this, filter);
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {       
        String action = intent.getAction();
        //
        // Strip the file:// scheme prefix from the data string.
        //
        String path = intent.getDataString();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        // All the storage paths have to end in "/"
        if (!path.endsWith("/")) {
            // Every posted path ends in a slash, whether or not the broadcast data had one.
            path += "/";
        }
        // Each handled action maps to its own event code from 20 to 24; an action matching no
        // branch posts nothing.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            //
            // Post a storage event: MEDIA_MOUNTED; the path to the storage is
            // passed as data.
            //
           postStorageEvent(20, path);
        } 
        else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
            //
            // Post a storage event: MEDIA_EJECT; the path to the storage is
            // passed as data.
            //
            postStorageEvent(21, path);
        }
        else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            //
            // Post a storage event: MEDIA_UNMOUNTED; the path to the storage is
            // passed as data.
            //
            postStorageEvent(22, path);
        }
        else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            //
            // Post a storage event: MEDIA_BAD_REMOVAL; the path to the storage is
            // passed as data.
            //
            postStorageEvent(23, path);
        }
        else if (Intent.ACTION_MEDIA_SHARED.equals(action)) {
            //
            // Post a storage event: MEDIA_SHARED; the path to the storage is
            // passed as data.
            //
            postStorageEvent(24, path);
        }
    }
    
    /****************************************************************************************
     * Post an event to the client manager handler.
     * @param event event to post.
     * @param data1 data1 of ClientMessage
     *****************************************************************************************/
    private static void postStorageEvent(int event,  String data1) {
        // Both integer fields are -1 and there is no second object; the path travels in the string
        // field.
        ClientMessage.post(event, -1, -1, data1, null);
    }
}
