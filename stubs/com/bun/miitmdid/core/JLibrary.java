// Stand-in for the MSA OAID library class com.bun.miitmdid.core.JLibrary (not served by any registry): the native init it stands for has nothing to do here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
