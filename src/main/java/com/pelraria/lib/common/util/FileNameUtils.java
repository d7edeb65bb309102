/*
 * Delegates to Md5Utils.md5, so the name depends only on the exact url text, and two spellings of
 * the same address give different names.
 */
package com.pelraria.lib.common.util;

import com.gx.easttv.core.common.utils.Md5Utils;

/**
 * <p>由地址得到文件名</p>
 */
public class FileNameUtils {

    /**
     * 地址的 MD5，同一地址总得到同一文件名，且不含路径字符
     */
    public static String toFileName(String url) {
        return Md5Utils.md5(url);
    }
}
