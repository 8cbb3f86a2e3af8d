package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network operator the device is registered on.
 */
public class OperatorInfo {

    private final TelephonyManager telephonyManager;

    public OperatorInfo(Context context) {
        // Null when the device has no telephony service; getNetworkOperatorName then answers an
        // empty string.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The operator's name, or "" without a telephony service. */
    public String getNetworkOperatorName() {
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
    }
}
