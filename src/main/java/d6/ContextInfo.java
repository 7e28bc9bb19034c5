package d6;

import android.content.Context;

/**
 * What is known of the device
 */
public final class ContextInfo {

    public interface ErrorListener {
        String getDeviceType(Context ctx);
    }
}
