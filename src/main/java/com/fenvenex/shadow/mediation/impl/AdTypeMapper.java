/*
 * Turns an ad code string into an integer ad type and builds a short salted hash key from text,
 * both as the AdConfigProvider contract. The hash step reads the salt and the hash function from
 * the SdkContext singleton.
 */
package com.fenvenex.shadow.mediation.impl;

import static com.fenvenex.shadow.mediation.MediationKeys.CODE_A;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_E;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_FOUR;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_K;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_O;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_ONE;
import static com.fenvenex.shadow.mediation.MediationKeys.CODE_Q;

import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.AdConfigProvider;

public class AdTypeMapper implements AdConfigProvider {

    /**
     * Only adCode is read and adPlatform is ignored. Matching is exact and case-sensitive, so "Q"
     * returns -1 while "q" returns 6. E, K and o all share type 2, and null matches nothing and
     * returns -1.
     */
    @Override
    public int toAdType(String adPlatform, String adCode) {
        if (CODE_FOUR.equals(adCode)) {
            return 1;
        } else if (CODE_E.equals(adCode)) {
            return 2;
        } else if (CODE_K.equals(adCode)) {
            return 2;
        } else if (CODE_O.equals(adCode)) {
            return 2;
        } else if (CODE_ONE.equals(adCode)) {
            return 4;
        } else if (CODE_A.equals(adCode)) {
            return 3;
        } else if (CODE_Q.equals(adCode)) {
            return 6;
        } else {
            return -1;
        }
    }

    /**
     * 对字符串加salt做hash，并截取前16位。
     *
     * @param content 需要hash的字符串
     * @return 经过hash之后的字符串，不足16位时为null
     */
    @Override
    public String hashKey(String content) {
        if (TextUtils.isEmpty(content)) return null;
        String salt = SdkContext.getInstance().getBaseInfo().getSalt();
        // The salt goes before the content. A hash shorter than 16 characters returns null rather
        // than a shorter key.
        String str = SdkContext.getInstance().hash(salt + content);
        if (TextUtils.isEmpty(str) || str.length() < 16) {
            return null;
        }
        return str.substring(0, 16);
    }
}
