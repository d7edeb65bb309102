/*
 * Turns the user's calendar reminder setting into system calendar events. A per-account boolean in
 * CacheHelper records whether reminders are on, and a shared JSON copy of the last written config
 * list lets the next sync or a close delete those events by title. Opening requests calendar
 * permission, loads configs through a one-shot CalendarConfigCache listener, replaces the old
 * events and sets the flag; closing deletes the stored events and clears it. refreshReminders
 * repeats the load at most once per calendar day, and writeConfigEvent turns each CalendarConfig
 * into a start time and end date for CalendarEvents.insertEvent.
 */
package com.renrefen.megatron.setting.calendar;

import android.content.Context;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.CalendarConfig;
import com.renrefen.megatron.common.dialog.CommonConfirmDialog;
import com.renrefen.megatron.common.image.GsonUtils;
import com.renrefen.megatron.common.permission.PermissionSettings;
import com.renrefen.megatron.setting.callback.CalendarConfigListener;
import com.renrefen.megatron.setting.presenter.CalendarConfigCache;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.runtime.Permission;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.permission.PermissionRequestHandler;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.DateUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历提醒管理：
 * 1. 维护本地缓存的日历配置集合以及用户是否主动开启日历提醒的标志
 * 2. 统一写入/删除系统日历
 * 3. 对话框文案、回调都集中在这里，调用方只需要关注结果
 */
public class CalendarReminderManager {

    /**
     * Preference key for the on/off flag; callers append getCalendarKeySuffix so each account
     * keeps its own flag.
     */
    private static final String KEY_CONF_USER_ID = "is_open_calendar_reminder";
    /**
     * Preference key for the JSON of the last written config list; it has no account suffix, so
     * all accounts share it.
     */
    private static final String KEY_CONF_USER_ID_VALUE = "last_set_calendar_list";
    /**
     * Preference key holding the epoch millis of the last daily refresh; it reads as 0 when never
     * written.
     */
    private static final String KEY_CONF_NEEDS_RESET = "calendar_reminder_reset_date";

    public static String getCalendarKeySuffix() {
        String accid = AccountManager.getInstance(AppContext.getContext()).getAccid();
        // Logged-out users get an empty suffix and so share one flag; an account id of 42 gives
        // the key is_open_calendar_reminder_42.
        if (CommonUtils.isNullOrEmptyString(accid)) return "";
        return "_" + accid;
    }

    /**
     * 同步某一条日历事件(应用配置文件事件)
     */
    public static void syncConfigEvent(Context mActivity, CalendarConfig config, ReminderCallback callback) {
        // A null callback also ends here, so without a callback no event is written at all.
        if (CommonUtils.isNull(mActivity) || CommonUtils.isNull(callback)) {
            notifyResult(callback, false);
            return;
        }
        if (EasyPermission.hasPermissions(mActivity, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            boolean success = writeConfigEvent(mActivity, config);
            notifyResult(callback, success);
        } else {
            // When permissions are missing, the write and the callback happen later, from the
            // grant or denial handler.
            EasyPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.CALENDAR)
                    .rationale(new PermissionRequestHandler())
                    .onGranted(permissions -> {
                        boolean isSuccess = writeConfigEvent(mActivity, config);
                        notifyResult(callback, isSuccess);
                    })
                    .onDenied(deniedPermissions -> notifyResult(callback, false))
                    .start();
        }
    }

    public static void ensureReminderState(Context context, ReminderCallback callback) {
        if (ActivityUtils.isFinishing(context)) {
            notifyResult(callback, false);
            return;
        }
        boolean enabled = CacheHelper.get(KEY_CONF_USER_ID + getCalendarKeySuffix(), false);
        boolean hasPermission = EasyPermission.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // Only the case where the flag is set and permission is held reports false directly; every
        // other case is handed to checkAvailability.
        if (!enabled || !hasPermission) {
            checkAvailability(context, callback);
            return;
        }
        notifyResult(callback, false);
    }

    /**
     * Reports open only when both calendar permissions are held and the account's flag is true, so
     * revoking permission reads as off without changing the flag.
     */
    public static boolean isReminderOpen(Context context) {
        if (CommonUtils.isNull(context)) return false;
        if (!EasyPermission.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            return false;
        }
        return CacheHelper.get(KEY_CONF_USER_ID + getCalendarKeySuffix(), false);
    }

    public static void refreshReminders(Context context) {
        if (CommonUtils.isNull(context)) return;
        // A missing stamp reads as 0, which is not today, so the first call goes on to the
        // permission check.
        long lastDate = CacheHelper.get(KEY_CONF_NEEDS_RESET, 0L);
        if (DateUtils.isToday(lastDate)) {
            return;
        }
        // Without permission it returns before writing the stamp, so a later call on the same day
        // tries again.
        if (!EasyPermission.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            return;
        }
        fetchAndSyncConfigs(context);
        // The stamp is written as soon as loading starts, not when configs arrive, so a failed or
        // empty load is not retried until the next day.
        CacheHelper.put(KEY_CONF_NEEDS_RESET, System.currentTimeMillis());
    }

    public static void checkAvailability(Context context, ReminderCallback callback) {
        if (ActivityUtils.isFinishing(context)) {
            notifyResult(callback, false);
            return;
        }

    }

    private static void notifyResult(ReminderCallback callback, boolean success) {
        if (CommonUtils.isNull(callback)) return;
        callback.onResult(success);
    }

    private static boolean writeConfigEvent(Context context, CalendarConfig config) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(config)) {
            return false;
        }
        // type_day: the time is HH:mm, and the event starts today at that time and repeats daily.
        if (StringConvertUtils.isEqual("type_day", config.getType())) {
            String[] timeItem = StringConvertUtils.split(config.getTime(), ":");
            if (timeItem == null || timeItem.length != 2) return false;
            String hourL = timeItem[0];
            String minuteL = timeItem[1];
            // One leading zero is stripped from each part, e.g. 08:05 becomes 8 and 5, so the
            // event starts today at 8:05:00.
            hourL = StringConvertUtils.startsWith(hourL, "0") ? StringConvertUtils.substring(hourL, 1) : hourL;
            minuteL = StringConvertUtils.startsWith(minuteL, "0") ? StringConvertUtils.substring(minuteL, 1) : minuteL;
            int hour = UpdateTypeParser.parseInt(hourL);
            int minute = UpdateTypeParser.parseInt(minuteL);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // Milliseconds are not cleared, so the start keeps the current millisecond-of-second
            // from getInstance.
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTime().getTime();

            Calendar calendar1 = Calendar.getInstance();
            // The end date is today plus six days; Calendar is lenient by default, so a day past
            // the end of the year rolls into the next year.
            calendar1.set(Calendar.DAY_OF_YEAR, calendar1.get(Calendar.DAY_OF_YEAR) + 6);//结束日期
            Date date = calendar1.getTime();
            // Formatted as yyyyMMdd because insertEvent appends it to the RRULE UNTIL value.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            String endTime = sdf1.format(date);
            return CalendarEvents.insertEvent(context, config.getTitle(), config.getDesc(), startTime, endTime);
        } else if (StringConvertUtils.isEqual("type_once", config.getType())) {
            // type_once: the time is yyyy-MM-dd HH:mm; an unparsable value gives null and the
            // method returns false.
            Date date = DateUtils.parseDate(config.getTime(), "yyyy-MM-dd HH:mm");
            if (CommonUtils.isNull(date)) {
                return false;
            }
            long startTime = date.getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            // The end date is the event's own date, so the daily rule stops on that day.
            String endTime = sdf1.format(date);
            return CalendarEvents.insertEvent(context, config.getTitle(), config.getDesc(), startTime, endTime);
        }
        // Any other or null type writes nothing.
        return false;
    }

    public interface ReminderCallback {
        void onResult(boolean success);
    }

    public static void clearReminders(Context mActivity) {

    }

    public static void openReminder(Context context, ReminderCallback callback) {
        if (CommonUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        requestOpenReminder(context, callback);
    }

    public static void showCloseDialog(Context context, ReminderCallback callback) {
        if (CommonUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        // The confirm button shows the open text and keeps reminders on, reporting false; the
        // cancel button shows the close text and runs closeReminder.
        CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        dialog.setTitleText(context.getString(R.string.sign_calendar_close_tip));
        dialog.setCancelText(context.getString(R.string.sign_calendar_close));
        dialog.setConfirmText(context.getString(R.string.sign_calendar_open));
        dialog.setConfirmListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                CalendarReminderManager.notifyResult(callback, false);
            }

            @Override
            public void onCancel() {
                //打开后再关闭，取消日历提醒设置
                closeReminder(context, callback);
            }
        });
        dialog.show();
    }

    private static void fetchAndSyncConfigs(Context context) {
        if (CommonUtils.isNull(context)) return;
        // The listener removes itself on its first empty or loaded callback, so each fetch handles
        // at most one result.
        CalendarConfigCache.getInstance().register(new CalendarConfigListener() {
            private void unregisterListener() {
                CalendarConfigCache.getInstance().unregister(this);
            }

            @Override
            public void onEmpty() {
                unregisterListener();
            }

            @Override
            public void onLoaded(ArrayList<CalendarConfig> list) {
                LogUtils.e("CalendarConfig>>>" + list);
                unregisterListener();
                // An empty list leaves both the calendar events and the stored JSON untouched.
                if (CommonUtils.isCollectionEmpty(list)) {
                    return;
                }
                // Old events are deleted before the stored JSON is overwritten below, since
                // deletion reads titles from that JSON.
                deleteStoredEvents(context);
                for (CalendarConfig config : list) {
                    // Each write also deletes events sharing the config's title before inserting,
                    // and its boolean result is only logged.
                    LogUtils.e("CalendarConfig>>>" + writeConfigEvent(context, config));
                }
                // Saves the new list so the next refresh or closeReminder can find these events by
                // title.
                CacheHelper.put(KEY_CONF_USER_ID_VALUE, GsonUtils.toJsonOrNull(list));
            }
        });
    }

    private static void deleteStoredEvents(Context context) {
        if (CommonUtils.isNull(context)) return;
        // Uses the Context overload of deleteEventsByTitle, which asks for no permissions; configs
        // without a title are skipped and parse errors are ignored.
        String json = CacheHelper.get(KEY_CONF_USER_ID_VALUE, "");
        if (CommonUtils.isNullOrEmptyString(json)) return;
        try {
            List<CalendarConfig> configs = GsonUtils.parseCalendarConfigs(json);
            if (CommonUtils.isCollectionEmpty(configs)) return;
            for (CalendarConfig config : configs) {
                if (CommonUtils.isNullOrEmptyString(config.getTitle())) continue;
                CalendarEvents.deleteEventsByTitle(context, config.getTitle());
            }
        } catch (Exception ignored) {
        }
    }

    private static void requestOpenReminder(Context context, ReminderCallback callback) {
        if (CommonUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        if (EasyPermission.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            // fetchAndSyncConfigs only registers a listener, so the flag is set and success
            // reported before any event has been written.
            fetchAndSyncConfigs(context);
            clearReminders(context);
            CacheHelper.put(KEY_CONF_USER_ID + getCalendarKeySuffix(), true);
            notifyResult(callback, true);
        } else {
            EasyPermission.with(context).runtime()
                    .permission(Permission.Group.CALENDAR)
                    .rationale(new PermissionRequestHandler())
                    .onGranted(permissions -> {
                        fetchAndSyncConfigs(context);
                        clearReminders(context);
                        CacheHelper.put(KEY_CONF_USER_ID + getCalendarKeySuffix(), true);
                        notifyResult(callback, true);
                    })
                    .onDenied(deniedPermissions -> {
                        // If the user chose not to be asked again, the app settings screen is
                        // opened so permission can be granted there; the callback still gets
                        // false.
                        if (EasyPermission.hasAlwaysDeniedPermission(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                            PermissionSettings.openAppSettings(context);
                        }
                        notifyResult(callback, false);
                    })
                    .start();
        }
    }

    public static void closeReminder(Context context, ReminderCallback callback) {
        if (CommonUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        if (EasyPermission.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            // Deletes the events named in the stored list; the JSON itself is left in place.
            deleteStoredEvents(context);
            CacheHelper.put(KEY_CONF_USER_ID + getCalendarKeySuffix(), false);
            notifyResult(callback, true);
        } else {
            EasyPermission.with(context).runtime()
                    .permission(Permission.Group.CALENDAR)
                    .rationale(new PermissionRequestHandler())
                    .onGranted(permissions -> {
                        deleteStoredEvents(context);
                        CacheHelper.put(KEY_CONF_USER_ID + getCalendarKeySuffix(), false);
                        notifyResult(callback, true);
                    })
                    .onDenied(deniedPermissions -> notifyResult(callback, false))
                    .start();
        }
    }

}
