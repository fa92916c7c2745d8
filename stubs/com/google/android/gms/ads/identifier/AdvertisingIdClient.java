package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising id client (the served AAR needs the Play services app
 * on a device). Its Info carries an id made once per run; ad tracking is not limited unless a
 * test's own call limits it.
 */
public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();
    private static boolean limitAdTracking = false;

    public static void setLimitAdTrackingEnabled(boolean limit) {
        limitAdTracking = limit;
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException {
        return new Info(ID, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
