// Stand-in for Play services' advertising id client, which is not rebuilt: the ad info says
// whether tracking is limited, false unless a test sets limitAdTracking.
package d3;

import android.content.Context;

import java.io.IOException;

import g3.AdException;

public final class AdvertisingIdClient {

    public static boolean limitAdTracking;

    public static AdInfo getAdInfo(Context context) throws AdException, IOException {
        return new AdInfo(limitAdTracking);
    }

    public static final class AdInfo {
        public final boolean limitAdTracking;

        AdInfo(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }
    }
}
