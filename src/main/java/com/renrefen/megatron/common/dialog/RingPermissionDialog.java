/*
 * Dialog that explains the permissions needed to set a music, video or desktop ring, with helpers
 * that work out what is still missing and request it. getMissingPermission walks the runtime
 * permissions first, then, on API 23 and above, the two grants that are made on settings pages.
 * The confirm button opens the settings page for whatever it returns unless the OnActionListener
 * handles the click. checkPermissions requests the runtime set through EasyPermission and forwards
 * the outcome to a CallerShowCallback.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.LongDef;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.manager.CallerShowManager;
import com.renrefen.permission.easypermission.EasyPermission;
import com.tellelix.tracker.TrackMethodHook;

import org.jetbrains.annotations.NotNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置铃声所需权限的引导弹窗。运行时权限（存储、电话状态）通过 EasyPermission 申请；
 * 修改系统设置和悬浮窗需用户在设置页开启，弹窗的“去开启”按钮打开对应设置页，
 * 回到弹窗时通知 OnPermissionChangedListener 重新检查。
 */
public class RingPermissionDialog extends DelegateDialog {

    /** 音乐设为来电铃声 */
    public static final long TYPE_MUSIC_RING = 100L;
    /** 视频铃声（来电秀） */
    public static final long TYPE_VIDEO_RING = 101L;
    /** 桌面视频铃声 */
    public static final long TYPE_DESKTOP_RING = 102L;

    @LongDef({TYPE_MUSIC_RING, TYPE_VIDEO_RING, TYPE_DESKTOP_RING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RingType {
    }

    public interface OnActionListener {
        /**
         * Returning true means the listener handled the click and the dialog does nothing more;
         * returning false lets the default action run. The dialog always passes 0 as the delay.
         */
        boolean onConfirm(@NotNull RingPermissionDialog ringPermissionDialog, long delay);

        boolean onCancel(@NotNull RingPermissionDialog ringPermissionDialog, long delay);
    }

    public interface OnPermissionChangedListener {
        void onPermissionChanged();
    }

    /**
     * Marker strings that getMissingPermission returns for the two settings-page grants;
     * openSettingsFor matches on them to pick the page.
     */
    static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    /**
     * Both storage permissions are checked and requested for every ring type.
     */
    private static final String[] STORAGE = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    /**
     * Fixed at construction. It picks the description text and is the type used by the confirm
     * button and by requestPermission.
     */
    private final long ringType;
    private OnActionListener listener;
    private OnPermissionChangedListener permissionChangedListener;

    public RingPermissionDialog(Context context, @RingType long ringType) {
        super(context);
        this.ringType = ringType;
        setContentView(R.layout.dialog_ring_permission);
        setCanceledOnTouchOutside(false);
        TextView desc = findViewById(R.id.tv_permission_desc);
        // Only the music ring has its own text; video and desktop rings share one description.
        desc.setText(ringType == TYPE_MUSIC_RING ? R.string.ring_permission_music_desc : R.string.ring_permission_video_desc);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // When no listener handles the click, this opens the settings page for the first
                // missing permission and leaves the dialog showing.
                if (listener == null || !listener.onConfirm(RingPermissionDialog.this, 0)) {
                    openSettingsFor(getContext(), getMissingPermission(RingPermissionDialog.this.ringType));
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // When no listener handles the click, the dialog just closes.
                if (listener == null || !listener.onCancel(RingPermissionDialog.this, 0)) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Runtime permissions every ring type needs.
     */
    public static String[] getRequiredPermissions() {
        // Returns a copy, so callers can change it without touching the shared array. It lacks the
        // phone-state permission that non-music rings also need.
        return STORAGE.clone();
    }

    public RingPermissionDialog setListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOnPermissionChangedListener(OnPermissionChangedListener listener) {
        this.permissionChangedListener = listener;
    }

    public boolean hasPermission(@RingType long type) {
        // True only when getMissingPermission finds nothing missing for the type.
        return getMissingPermission(type).length() == 0;
    }

    /**
     * The first permission the ring type still lacks, runtime ones first; "" when none is missing.
     */
    public String getMissingPermission(@RingType long type) {
        Context context = getContext();
        for (String permission : runtimePermissions(type)) {
            if (!EasyPermission.hasPermissions(context, permission)) {
                return permission;
            }
        }
        // Below API 23 the settings grants are not checked, so a device there that holds all
        // runtime permissions reports nothing missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                return WRITE_SETTINGS;
            }
            // Music rings need only write-settings. Example: a video ring with every runtime
            // permission and write-settings but no overlay grant yields SYSTEM_ALERT_WINDOW.
            if (type != TYPE_MUSIC_RING && !Settings.canDrawOverlays(context)) {
                return SYSTEM_ALERT_WINDOW;
            }
        }
        return "";
    }

    /**
     * Asks for the runtime permissions of the ring type; granted when all are held afterwards.
     */
    public void checkPermissions(Context context, @RingType long type, final CallerShowManager.CallerShowCallback callback) {
        // Only runtime permissions are requested here; write-settings and overlay are left to the
        // settings pages.
        List<String> permissions = runtimePermissions(type);
        EasyPermission.with(context)
                .runtime()
                .permission(permissions.toArray(new String[0]))
                .onGranted(data -> {
                    // A null callback is allowed, and the result is then dropped.
                    if (callback != null) {
                        callback.onGranted();
                    }
                })
                .onDenied(data -> {
                    if (callback != null) {
                        callback.onDenied();
                    }
                })
                .start();
    }

    public void checkPermission(Activity activity, @RingType long type, CallerShowManager.CallerShowCallback callback) {
        // Delegates unchanged, with the activity serving as the context for the request.
        checkPermissions(activity, type, callback);
    }

    public void requestPermission(Activity activity, CallerShowManager.CallerShowCallback callback) {
        // Uses the ring type given to the constructor rather than one passed by the caller.
        checkPermissions(activity, ringType, callback);
    }

    /**
     * Coming back to the dialog from a settings page may have changed what is granted.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This fires on every focus gain, including the first showing, so the listener gets calls
        // even when nothing has changed.
        if (hasFocus && permissionChangedListener != null) {
            permissionChangedListener.onPermissionChanged();
        }
    }

    private static List<String> runtimePermissions(long type) {
        // Builds a new list on each call. The order matters because getMissingPermission reports
        // the first entry that is missing.
        List<String> permissions = new ArrayList<>();
        Collections.addAll(permissions, STORAGE);
        if (type != TYPE_MUSIC_RING) {
            permissions.add(READ_PHONE_STATE);
        }
        return permissions;
    }

    private static void openSettingsFor(Context context, String permission) {
        Intent intent;
        // The package URI points each settings page at this app.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        if (WRITE_SETTINGS.equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
        } else if (SYSTEM_ALERT_WINDOW.equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        } else {
            // Runtime permissions and an empty result both fall through to the app details page.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A settings page that cannot be opened is printed and ignored rather than crashing the
        // click.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
