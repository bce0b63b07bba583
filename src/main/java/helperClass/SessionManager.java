package helperClass;

import android.content.Context;

/**
 * The signed-in user and device. Sign-in is not part of this app: both come from the settings
 * "divemarine.user" and "divemarine.device" (system properties).
 */
public class SessionManager {

    public SessionManager(Context context) {
    }

    public String getUserId() {
        return System.getProperty("divemarine.user", "");
    }

    public String getDeviceId() {
        return System.getProperty("divemarine.device", "");
    }
}
