/*
 * Contract for everything the report client takes from the host SDK: report parameters, device and
 * batch ids, app and SDK versions, and typed preference reads and writes by file name and key.
 * Each preference getter takes the default to return as its last argument, in the same shape as
 * PreferenceStore.
 */
package com.my.sdk.stpush.business.launch.report.provider;

import android.content.Context;

import java.util.Map;

/**
 * What the report client asks the push SDK for: the report parameters, device ids, versions and
 * a preference store.
 */
public interface ParamProvider {

    /**
     * PushClient copies this map first and tolerates null, so a provider may return none.
     */
    Map<String, String> getParams();

    String getDeviceId(Context context);

    String getImei();

    String getSerialNumber();

    String getBatchId(Context context);

    String getAppVersionInt(Context context);

    String getChannel2();

    boolean putBoolean(Context context, String fileName, String key, boolean value);

    boolean getBoolean(Context context, String fileName, String key, boolean value);

    boolean putString(Context context, String fileName, String key, String value);

    String getString(Context context, String fileName, String key, String value);

    boolean putInt(Context context, String fileName, String key, int value);

    int getInt(Context context, String fileName, String key, int value);

    boolean putLong(Context context, String fileName, String key, long value);

    long getLong(Context context, String fileName, String key, long value);

    boolean clearPreference(Context context, String fileName);

    boolean removePreference(Context context, String fileName, String key);

    boolean putStringChecked(Context context, String fileName, String key, String value);

    String getStringChecked(Context context, String fileName, String key, String value);

    String getSdkVersion();

    int getSdkVersionCode();

    String getAppType();

    String getExtraInfo(Context context);
}
