package com.obdanix.UI.Utils;

import android.util.Log;

import java.util.HashMap;

public class sessionData {

    private static sessionData sessionInstance;
    /**
     * Only getInstance() is synchronized. Threads that share this map must coordinate reads and
     * writes themselves.
     */
    public HashMap<String, Object> objectHolder = new HashMap<>();

    /**
     * Returns the shared session instance, creating it on first use.
     * @return the singleton instance
     */
    public static synchronized sessionData getInstance() {
        if (sessionInstance == null) {
            Log.w("sessionData","SingleTon Object Creation");
            sessionInstance = new sessionData();
        }
        return sessionInstance;
    }
}
