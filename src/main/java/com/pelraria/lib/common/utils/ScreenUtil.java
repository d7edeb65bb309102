package com.pelraria.lib.common.utils;

import com.gx.easttv.core.common.utils.ScreenUtils;

/**
 * <p>屏幕尺寸，同 {@link ScreenUtils}</p>
 */
public class ScreenUtil extends ScreenUtils {
}
