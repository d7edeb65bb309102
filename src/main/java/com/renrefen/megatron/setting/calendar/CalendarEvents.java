/*
 * Writes reminder events into the Android system calendar through the calendar content provider,
 * and removes them by title. Inserting an event first deletes events with the same title. It then
 * finds a calendar ID, taking the first calendar on the device or creating a local one with
 * sync-adapter rights when none is found. Next it inserts a daily-repeating event and attaches a
 * zero-minute alert reminder to it. The Activity entry points check READ_CALENDAR and
 * WRITE_CALENDAR and start a runtime request when either is missing, while the Context entry
 * points go straight to the provider.
 */
package com.renrefen.megatron.setting.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.runtime.Permission;
import com.pelraria.business.app.permission.PermissionRequestHandler;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Android 日历 操作相关(需要添加读写权限)
 */
public class CalendarEvents {

    /**
     * Provider URIs for the calendars, events and reminders tables; ids from inserts are parsed
     * from, or appended to, these paths.
     */
    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    private static final String REMINDERS_URI = "content://com.android.calendar/reminders";

    /**
     * Identity of the local calendar created by insertCalendar; ACCOUNT_NAME and ACCOUNT_TYPE are
     * also passed as query parameters on the insert URI and must match the values written to the
     * row.
     */
    private static final String CALENDAR_NAME = "remindercalendar";
    private static final String ACCOUNT_NAME = "reminder@calendar.example";
    private static final String ACCOUNT_TYPE = "com.example.reminder";
    private static final String DISPLAY_NAME = "提醒日历账户";

    /**
     * 获取或创建日历账户ID
     *
     * @param context 上下文
     * @return 日历ID，失败返回-1
     */
    private static int getOrCreateCalendarId(Context context) {
        if (CommonUtils.isNull(context)) return -1;

        // 查询日历账户，验证是否存在
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }

        // 不存在则插入日历账户
        long insertId = insertCalendar(context);
        // The calendar is looked up again rather than using insertId; queryCalendarId reads the
        // first row, which after inserting into an empty table is the new calendar.
        if (insertId >= 0) {
            // 重新查询获取ID
            return queryCalendarId(context);
        }

        return -1;
    }

    /**
     * 添加日历事件（自动处理权限请求）
     *
     * @param activity 上下文
     * @param title    事件标题
     * @param desc     事件描述
     * @param dtStart  开始时间（毫秒）
     * @param dtEnd    重复截止日期（yyyyMMdd）
     * @param callback 结果回调
     */
    public static void addEventWithPermission(Activity activity, String title, String desc, long dtStart, String dtEnd,
                                              CalendarResultCallback callback) {
        if (CommonUtils.isNull(activity)) return;
        // With both permissions already granted, the event is written synchronously and the
        // callback fires before this method returns.
        if (EasyPermission.hasPermissions(activity,
                new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"})) {
            boolean isSuccess = insertEvent(activity, title, desc, dtStart, dtEnd);
            if (callback != null) {
                callback.onResult(isSuccess);
            }
        } else {
            // Otherwise the insert runs only in the granted handler, so the callback fires later,
            // with false when the user denies.
            EasyPermission.with(activity)
                    .runtime()
                    .permission(Permission.Group.CALENDAR)
                    .rationale(new PermissionRequestHandler())
                    .onGranted(permissions -> {
                        boolean isSuccess = insertEvent(activity, title, desc, dtStart, dtEnd);
                        if (callback != null) {
                            callback.onResult(isSuccess);
                        }
                    })
                    .onDenied(deniedPermissions -> {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    })
                    .start();
        }
    }

    /**
     * 删除事件
     *
     * @param context 上下文
     * @param title   事件标题
     * @return 是否删除成功
     */
    public static boolean deleteEventsByTitle(Activity context, String title) {
        // Without both permissions a request is started but not awaited; false is returned at once
        // and the caller has to call again after the user grants.
        if (!EasyPermission.hasPermissions(context,
                new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"})) {
            EasyPermission.with(context)
                    .runtime()
                    .permission(Permission.Group.CALENDAR)
                    .rationale(new PermissionRequestHandler())
                    .start();
            return false;
        }
        // Any exception from the provider is printed and reported as false.
        try {
            return deleteEventsByTitle((Context) context, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除事件
     *
     * @param context 上下文
     * @param title   事件标题
     * @return 是否删除成功
     */
    public static boolean deleteEventsByTitle(Context context, String title) {
        if (context == null) return false;
        // All events are loaded with no selection and filtered by title in Java, so matching
        // events in every calendar on the device are deleted, not only those in this class's
        // calendar.
        Cursor eventCursor =
                context.getContentResolver().query(Uri.parse(EVENTS_URI), null, null, null, null);
        try {
            if (eventCursor == null) return false;
            // No events or a null cursor yields false even though nothing needed deleting;
            // otherwise the result is true once the scan completes.
            if (eventCursor.getCount() <= 0) return false;

            eventCursor.moveToFirst();
            while (!eventCursor.isAfterLast()) {
                String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                // A null or empty title matches nothing, so the loop deletes nothing and the
                // method still returns true.
                if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                    int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                    // Row URI is built as events/<_ID> so each matching event is deleted
                    // individually.
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                    int rowsDeleted =
                            context.getContentResolver().delete(deleteUri, null, null);
                    if (rowsDeleted == -1) {
                        return false;
                    }
                }
                eventCursor.moveToNext();
            }
        } finally {
            // The cursor is closed on every exit path, including the early returns above.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return true;
    }

    /**
     * 插入日历事件 （设置当前时间提醒）
     */
    public static boolean insertEvent(Context context, String title, String desc, long dt, String endDt) {
        // endDt is required because it becomes the UNTIL part of the recurrence rule; a null title
        // is not rejected here.
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(endDt)) {
            return false;
        }
        try {
            // Same-titled events are removed first, so a repeated sync replaces an event instead
            // of duplicating it; the delete result is ignored.
            deleteEventsByTitle(context, title);
            // 获取日历ID
            int calId = getOrCreateCalendarId(context);
            if (calId < 0) return false;

            // 开始时间
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(dt);
            // The Calendar round trip returns the same millisecond value as dt.
            long startDtl = startDate.getTime().getTime();

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            if (!CommonUtils.isNullOrEmptyString(desc)) {
                event.put(CalendarContract.Events.DESCRIPTION, desc);
            }
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.DTSTART, startDtl);
            event.put(CalendarContract.Events.DTEND, startDtl);// 与开始时间相同
            event.put(CalendarContract.Events.HAS_ALARM, 1); //1表示有提醒
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Repeats every day until 09:30:00 on endDt: an endDt in yyyyMMdd form gives
            // UNTIL=<endDt>T093000, with no time zone suffix.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU;UNTIL=" + endDt + "T093000");

            // 把事件插入到 Events表
            Uri newEvent = context.getContentResolver()
                    .insert(Uri.parse(EVENTS_URI), event);
            // A null result means the provider rejected the insert; no reminder is added then.
            if (newEvent == null) return false;

            // 事件提醒的设定
            ContentValues values = new ContentValues();
            // parseId reads the new event's id from the last path segment of the returned URI.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            values.put(CalendarContract.Reminders.MINUTES, 0);// 提前minutes分钟有提醒
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
            if (uri == null) return false;

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 查询日历账户，验证是否存在账户
     */
    private static int queryCalendarId(Context context) {
        if (CommonUtils.isNull(context)) return -1;

        // Returns the _ID of the first row in the calendars table, whichever account owns it, or
        // -1 when the cursor is null or empty.
        int id = -1;
        Cursor userCursor = context.getContentResolver()
                .query(Uri.parse(CALENDARS_URI), null, null, null, null);
        try {
            if (userCursor == null) return id;

            int count = userCursor.getCount();
            // 存在现有账户，取第一个账户的id返回
            if (count > 0) {
                userCursor.moveToFirst();
                id = userCursor.getInt(
                        userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }

        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return id;
    }

    /**
     * 插入日历账户
     */
    private static long insertCalendar(Context context) {
        if (CommonUtils.isNull(context)) return -1;

        // 获取时区
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // 日历账户名称
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        // 账户显示的名称
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        // 账户类型
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        // 日历显示名称
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        // 日历显示
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // 日历颜色
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // 日历访问级别
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // 允许日历同步
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // 时区
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        // 账户所有者
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // 日历是否可主动跟当前用户交互
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // 创建账户URI
        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The provider only lets sync adapters insert calendars, so the URI marks the caller as
        // one and names the account the new calendar belongs to.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                        ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        ACCOUNT_TYPE)
                .build();
        Uri uri = context.getContentResolver().insert(calendarUri, value);
        // Returns the new row id parsed from the URI, or -1 when the provider returned null.
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    /**
     * 日历事件写入结果回调
     */
    public interface CalendarResultCallback {
        /**
         * Receives the result of insertEvent, which is true only when both the event and its
         * reminder were inserted, or false when permission is denied.
         */
        void onResult(boolean success);
    }

    /**
     * 日历事件写入结果回调
     */
    public interface CalendarWriteCallback {
        void onResult(boolean success);
    }
}
