/*
 * Static helpers that turn a seed string into an id through HashUtils; generateId just calls
 * generate.
 */
package com.cyralin.components.push.support;

import com.my.sdk.core_framework.utils.HashUtils;

/**
 * Ids made from a seed: the same seed always gives the same id (an MD5 hex digest), so ids made
 * from the package name (channel id, client key, prefs name) stay the same between runs.
 */
public class IdGenerator {

    public static String generate(String seed) {
        // A null seed is hashed as the empty string, so null and "" give the same id.
        return HashUtils.hash(seed == null ? "" : seed);
    }

    public static String generateId(String seed) {
        return generate(seed);
    }
}
