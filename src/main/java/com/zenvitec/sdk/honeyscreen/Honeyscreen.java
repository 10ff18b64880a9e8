/*
 * Posts an action-completed event for an app key to a remote endpoint through Volley. It sends the
 * OS name, SDK version, a device id and the Android id as form parameters. One RequestQueue is
 * created on first use and shared by later calls.
 */
package com.zenvitec.sdk.honeyscreen;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class Honeyscreen {
    static final String URL_ACTION_COMPLETED = "https://www.adhours.com/cpi/sdk/action/";
    static final String OS = "android";
    static final String VERSION = "1.0";

    private static RequestQueue sQueue;

    /**
     * Synchronized so that concurrent first calls build only one queue. The application context is
     * used so the long-lived queue does not hold on to an activity.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    public static void actionCompleted(Context context,
                                       final String appKey) {
        try {
            RequestQueue queue = getQueue(context);

            // The ids are read on the calling thread and captured as finals for getParams, which
            // Volley calls later when it builds the POST body.
            final String deviceId = Utils.getDeviceId(context);
            final String androidId = Utils.getAndroidId(context);

            StringRequest request = new StringRequest(Request.Method.POST,
                    URL_ACTION_COMPLETED,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_key", appKey);
                    params.put("os", OS);
                    params.put("version", VERSION);
                    params.put("d_id", deviceId);
                    params.put("a_id", androidId);

                    return params;
                }
            };

            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
