/*
 * Maps the vendor push channels to the integer codes 100 to 104 and checks codes against that
 * range. isUnsupported and isInvalid are the same negation of isValidCode under two names.
 * createManager picks a vendor manager from the device brand. Only OPPO-family brands get one;
 * every other brand, including those with codes here, gets null.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.os.Build;

import com.my.sdk.stpush.support.control.IThirdPushManager;
import com.my.sdk.stpush.support.control.oppo.OppoPushManager;

/**
 * Codes of the vendor push channels: 100 Huawei, 101 Xiaomi, 102 OPPO, 103 Meizu, 104 vivo.
 */
public class CodeValidator {

    public static final int HUAWEI = 100;
    public static final int XIAOMI = 101;
    public static final int OPPO = 102;
    public static final int MEIZU = 103;
    public static final int VIVO = 104;

    /** @return true for one of the vendor channel codes */
    public static boolean isValidCode(int code) {
        // The range is inclusive, so 100 and 104 are valid while 99 and 105 are not; any new code
        // must stay contiguous or this test must change.
        return code >= HUAWEI && code <= VIVO;
    }

    /** @return true for a code of no vendor channel */
    public static boolean isUnsupported(int code) {
        return !isValidCode(code);
    }

    /** @return true for a brand code of no vendor channel */
    public static boolean isInvalid(int brandCode) {
        return !isValidCode(brandCode);
    }

    /** @return the vendor channel of this device's brand, null when the SDK has none for it */
    public static IThirdPushManager createManager(Context context) {
        if (context == null) return null;
        // A null brand becomes "" and matches nothing; lower-casing uses the default locale, so
        // "OnePlus" becomes "oneplus".
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        // Substring matching, so any brand containing these words, such as "oneplus", gets the
        // OPPO manager.
        if (brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme")) {
            return new OppoPushManager();
        }
        // All other brands, including Huawei, Xiaomi, Meizu and vivo, get null here, so callers
        // must handle a missing manager.
        return null;
    }
}
