package com.pelraria.lib.common.utils;

import com.pelraria.lib.common.util.NetworkUtils;

/**
 * <p>网络状态，同 {@link NetworkUtils}</p>
 */
public class NetworkUtil extends NetworkUtils {
}
