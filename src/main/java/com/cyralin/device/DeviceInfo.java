/*
 * Collects device facts (battery, sensors, storage, display, app and profile data, audio volumes,
 * lock state, image count, CPU name, disk and memory totals) behind static getters, after init
 * stores the application context and a bit mask that chooses which monitors to run. requestRefresh
 * queues refreshAll on a small background executor, which starts the chosen monitors and warms the
 * local caches once, then marks the class initialized; stop stops those monitors so a later
 * refresh can run again. Most local values use one of two caching patterns: a ten-minute time
 * stamp that triggers a background re-read while the old value is returned, or a retry counter
 * that allows a few reads while the value is still unset. The CPU name and image count are also
 * kept in Prefs, which init sets up before anything reads it.
 */
package com.cyralin.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.common.prefs.Prefs;

import com.cyralin.device.app.AppInfo;
import com.cyralin.device.battery.BatteryMonitor;
import com.cyralin.device.display.DisplayInfo;
import com.cyralin.device.profile.DeviceProfile;
import com.cyralin.device.sensor.SensorMonitor;
import com.cyralin.device.storage.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Bits of the mask passed to init; refreshAll tests the battery, sensor, profile, storage,
     * display and network bits to decide what to start, and stop tests four of them.
     */
    public static final int FLAG_BATTERY      = 1;
    public static final int FLAG_SENSORS      = 1 << 1;

    public static final int FLAG_STORAGE      = 1 << 2;
    public static final int FLAG_PROFILE      = 1 << 3;

    public static final int FLAG_DISPLAY      = 1 << 4;
    public static final int FLAG_NETWORK      = 1 << 5;

    /**
     * Only init reads this bit, to post DeviceTaskRunner.initOnMainThread to the main looper
     * instead of running it on the caller's thread.
     */
    public static final int FLAG_MAIN_THREAD_INIT = 1 << 6;

    /**
     * Sets the low twenty bits, so it includes every flag above (bits 0 through 6) plus higher
     * bits that no code here tests.
     */
    public static final int FLAG_ALL          = 0xFFFFF;

	/**
	 * Saved by init and read at the start of refreshAll and stop to choose which monitors to start
	 * or stop.
	 */
	static int          flags;
    static Context      appContext;
    final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true only at the end of refreshAll and false only in stop, so the warm-up runs at most
     * once per start/stop cycle.
     */
    static boolean      initialized = false;
    /**
     * True from requestRefresh until its task runs; stop clears it so a queued refresh becomes a
     * no-op.
     */
    static boolean      refreshPending = false;
    /**
     * With no core threads and an unbounded queue, ThreadPoolExecutor never grows past one worker,
     * so every submitted task runs one after another in submission order; the idle worker exits
     * after one second.
     */
    final static ExecutorService executor =
        new ThreadPoolExecutor(0, 2, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    // preference keys
    public final static String NULL_PLACEHOLDER = "null|null|null";
    /**
     * Prefs keys under which the CPU name and image count persist across restarts.
     */
    final static String cpuNameKey   = "key_cpuName";
    final static String albumCountKey= "key_albumCount";


	/**
	 * Does nothing on a null context, leaving appContext unset so refreshAll returns early; init
	 * alone starts no monitors, and a caller must follow it with requestRefresh.
	 */
	public static void init(Context context, int flags) {
        if (context == null) return;

        // Keeps the application context rather than the caller's, because it lives in a static
        // field for the life of the process.
        DeviceInfo.appContext = context.getApplicationContext();
        // Must come before any Prefs read or write, including the ones made by refreshAll and the
        // cached getters.
        Prefs.init(appContext);

        if ((flags & FLAG_MAIN_THREAD_INIT) != 0) {
            // this part has to run on the main thread
            Runnable runnable = new Runnable() {
                public void run() {
                    DeviceTaskRunner.initOnMainThread();
                }
            };
            mainHandler.post(runnable);
        }

        // Runs before the flags are stored, so DeviceCore.init sees the mask from any earlier init
        // call, or zero.
        DeviceCore.init();
        DeviceInfo.flags = flags;
	}

    /**
     * Synchronized with refreshAll and stop so the pending and initialized flags are checked and
     * set together; repeated calls while a refresh is queued or done add nothing to the queue.
     */
    public static synchronized void requestRefresh() {
        if (initialized || refreshPending) return;
        refreshPending = true;

        Runnable runnable = new Runnable() {
            public void run() {
                // Rechecked on the worker thread because stop may have cleared the flag between
                // submit and run.
                if (!refreshPending) return;
                refreshAll();
            }
        };
        executor.submit(runnable);
    }

    /**
     * Runs on the executor's single worker, so the album, audio and lock refreshes it submits
     * queue behind it and run only after it returns; the CPU, storage and memory reads happen
     * inline.
     */
    private static synchronized void refreshAll() {
        refreshPending = false;
        if (appContext == null || initialized) return;

        int flags = DeviceInfo.flags;
        if ((flags & FLAG_BATTERY) != 0) {
            BatteryMonitor bm = BatteryMonitor.getInstance(appContext);
            bm.start();
            // A negative level is taken to mean the monitor has no reading yet, so one is
            // requested explicitly.
            if (bm.getLevel() < 0) {
                bm.refresh(appContext);
            }
        }

        if ((flags & FLAG_SENSORS) != 0) {
            SensorMonitor.getInstance().start(appContext);
        }

        if ((flags & FLAG_PROFILE) != 0) {
            refreshDeviceJson();
        }

        if ((flags & FLAG_STORAGE) != 0) {
            StorageInfo.getInstance(appContext).start();
        }

        if ((flags & FLAG_DISPLAY) != 0) {
            DisplayInfo.getInstance(appContext).start();
        }

        if ((flags & FLAG_NETWORK) != 0) {
            AppInfo.getInstance(appContext).start();
        }

        // album count
        refreshAlbumCount();
        // read or refresh audio volumes
        refreshAudioVolumes();
        // get lock state
        refreshLockState();
        // get cpu name
        if (cpuName == null) {
            // Tries the persisted name before reading /proc/cpuinfo; readCpuName runs only when
            // both are empty.
            cpuName = Prefs.getString(cpuNameKey, null);
        }
        if (TextUtils.isEmpty(cpuName)) {
            readCpuName();
        }
        // get storage totals
        if (externalStorageBytes <= 0 || dataStorageBytes <= 0) {
            // Re-reads when either total is zero or negative; File.getTotalSpace yields zero for a
            // path that names no partition.
            readStorageTotals();
        }
        // get total memory
        if (totalMemory < 0) {
            readTotalMemory();
        }

        initialized = true;
    }

    /**
     * Stops the battery, sensor, storage and display monitors that refreshAll started for the same
     * mask, then clears initialized so requestRefresh can run the warm-up again.
     */
    public static synchronized void stop() {
        refreshPending = false;
        if (appContext == null || !initialized) return;

        int flags = DeviceInfo.flags;
        if ((flags & FLAG_BATTERY) != 0) {
            BatteryMonitor.getInstance(appContext).stop();
        }

        if ((flags & FLAG_SENSORS) != 0) {
            SensorMonitor.getInstance().stop();
        }

        if ((flags & FLAG_STORAGE) != 0) {
            StorageInfo.getInstance(appContext).stop();
        }

        if ((flags & FLAG_DISPLAY) != 0) {
            DisplayInfo.getInstance(appContext).stop();
        }

        initialized = false;
    }

    public static boolean isSensorsEnabled() {
        return SensorMonitor.getInstance().isEnabled();
    }

    public static boolean isSensorsActive() {
        return SensorMonitor.getInstance().isActive();
    }

    public static String getNetworkType() {
        return StorageInfo.getInstance(appContext).getNetworkType();
    }

    public static String getNetworkOperator() {
        return StorageInfo.getInstance(appContext).getNetworkOperator();
    }

    public static String getNetworkState() {
        return StorageInfo.getInstance(appContext).getNetworkState();
    }

    public static String getNetworkSignal() {
        return StorageInfo.getInstance(appContext).getNetworkSignal();
    }

    public static String getBatteryStatus() {
        return BatteryMonitor.getInstance(appContext).getStatus();
    }

    public static String getBatteryTemperature() {
        return BatteryMonitor.getInstance(appContext).getTemperature();
    }

    public static String getBatteryHealth() {
        return BatteryMonitor.getInstance(appContext).getHealth();
    }

    public static int getBatteryLevelScale() {
        return BatteryMonitor.getInstance(appContext).getLevelScale();
    }

    public static double getBatteryLevel() {
        return BatteryMonitor.getInstance(appContext).getLevel();
    }

    public static String getDisplayInfo() {
        return DisplayInfo.getInstance(appContext).getDisplayInfo();
    }

    public static int getDisplayDensity() {
        return DisplayInfo.getInstance(appContext).getDensity();
    }

    /**
     * Returns "1" when the ADB_ENABLED secure setting is above zero, and "0" when it is zero,
     * absent or cannot be read.
     */
    public static String isAdbEnabled() {
        boolean is = false;
        try {
            is = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
        } catch (Exception why) { is = false; }

        return (is ? "1" : "0");
    }
	
	public static int getScreenBrightness() {
        int brightness = 0;
        try {
            // This getInt has no default, so a missing setting throws and the method returns 0.
            brightness = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception why) { why.printStackTrace(); }

        return brightness;
    }

    /**
     * Time of the last background volume read; only the task in refreshAudioVolumes sets it, so
     * until one has run every getAudioVolumes call reads synchronously.
     */
    private static long lastVolumeTime = 0;
    static String audioVolumes = "";
    public static String getAudioVolumes() {
        final int cacheInterval = 10*60*1000;
        long now = System.currentTimeMillis();
        // Once a background read has happened, calls within ten minutes (600000 ms) return the
        // cached string; later calls return it too but queue a re-read.
        if (now - lastVolumeTime > cacheInterval) {
            if (lastVolumeTime == 0) {
                audioVolumes = readAudioVolumes();
            } else {
                refreshAudioVolumes();
            }
        }

        return audioVolumes;
    }

    public static void refreshAudioVolumes() {
        Runnable runnable = new Runnable() {
            public void run() {
                final String volumes = readAudioVolumes();
                // An empty read keeps the old string, but the time stamp still advances, so the
                // next retry waits another ten minutes.
                if (!TextUtils.isEmpty(volumes)) {
                    audioVolumes = volumes;
                }
                lastVolumeTime = System.currentTimeMillis();
            }
        };
        executor.submit(runnable);
    }

    private static String readAudioVolumes() {
        String volumes = "";
        try {
            AudioManager mAudioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
            // Five comma-separated levels in the order voice call, system, ring, music, alarm, for
            // example "4,5,5,9,6"; an exception partway returns whatever was appended so far,
            // possibly empty.
            volumes = mAudioManager.getStreamVolume( AudioManager.STREAM_VOICE_CALL ) + ",";
            volumes += mAudioManager.getStreamVolume( AudioManager.STREAM_SYSTEM ) + ",";
            volumes += mAudioManager.getStreamVolume( AudioManager.STREAM_RING ) + ",";
            volumes += mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) + ",";
            volumes += mAudioManager.getStreamVolume( AudioManager.STREAM_ALARM );
            return volumes;
        } catch (Exception why) { why.printStackTrace(); }
        return volumes;
    }

	public static int getScreenTimeout() {
		int timeout = 0;
        try {
            timeout = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception why) { timeout = 0; }

		// Converts milliseconds to seconds: 30000 becomes 30, while any value over a day (86400
		// seconds), such as Integer.MAX_VALUE ms giving 2147483, is reported as 0.
		timeout = timeout / 1000;
		if (timeout > 24 * 60 * 60) {
			return 0;
		}

        return timeout;
    }

    private static long lastSyncTime = 0;
    /**
     * Returns the profile JSON held now, or the text "null" when there is none, and never waits
     * for the refresh it may trigger.
     */
    public static String getDeviceJson() {
    	JSONObject o = null;
        if (appContext != null) {
            o = DeviceProfile.getInstance(appContext).getJson();
        }

        // refresh in the background when the last sync is older than ten minutes
        final int cacheInterval = 10*60*1000;
        long now = System.currentTimeMillis();
		if (now - lastSyncTime > cacheInterval) {
			refreshDeviceJson();
		}

        return o == null ? "null" : o.toString();
	}

    public static void refreshDeviceJson() {
        Runnable runnable = new Runnable() {
            public void run() {
                DeviceProfile.getInstance(appContext).refresh();
            }
        };
        // The stamp is taken at submit time, so calls within ten minutes of a queued refresh do
        // not queue another.
        lastSyncTime = System.currentTimeMillis();
        executor.submit(runnable);
    }

    public static String getDeviceId() {
        return DeviceCore.getDeviceId();
    }

	public static String getNetworkInfo() {
        return SensorMonitor.getInstance().getNetworkInfo();
	}

    public static String getAppId() {
        return AppInfo.getInstance(appContext).getAppId();
    }

    static Bundle extras = null;
    public static void setExtras(Bundle extras) {
        DeviceInfo.extras = extras;
    }

    public static DeviceSnapshot getDeviceSnapshot(Context context) {
        return DeviceCore.getSnapshot(context, extras);
    }

    public static int getSensorCount() {
        return DeviceTaskRunner.getSensorCount();
    }

    public static String getBootDate() {
        // Subtracting time since boot (which counts deep sleep) from wall-clock time gives the
        // boot instant, formatted as a day in the default time zone.
        final long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Date date = new Date(bootTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    static String lockState = "null";
    static long lastLockTime = 0;
    public static String getLockState() {
        final int cacheInterval = 10*60*1000;
        long now = System.currentTimeMillis();
        // Same scheme as getAudioVolumes: lastLockTime is set only by the background task, so
        // calls read synchronously until that task has run once.
        if (now - lastLockTime > cacheInterval) {
            if (lastLockTime == 0) {
                lockState = readLockState();
            } else {
                refreshLockState();
            }
        }

        return lockState;
    }

    public static void refreshLockState() {
        Runnable runnable = new Runnable() {
            public void run() {
                lockState = readLockState();
                lastLockTime = System.currentTimeMillis();
            }
        };
        executor.submit(runnable);
    }

    /**
     * Returns "1" for a secure lock screen, "0" for none, and "null" when the check throws.
     */
    private static String readLockState() {
        String result = "null";
        // API 16 and later use the public KeyguardManager check; older levels reach the hidden
        // UserHandle and LockPatternUtils classes by reflection, and any missing class or method
        // ends in "null".
        if (Build.VERSION.SDK_INT >= 16) {
            boolean success = false;
            try {
                success = ((KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
            } catch (Exception e) {
                return "null";
            }
            if (success) {
                result = "1";
            } else {
                result = "0";
            }
        } else {
            boolean success = false;
            try {
                Class<?> userHandleClass = Class.forName("android.os.UserHandle");
                int userId = (Integer) userHandleClass.getMethod("myUserId").invoke(null);
                Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
                Constructor<?> lockPatternUtilConstructor = lockPatternUtilsClass.getConstructor(Context.class);
                Object lockPatternUtils = lockPatternUtilConstructor.newInstance(appContext);
                Method m = lockPatternUtilsClass.getMethod("isSecure", int.class);
                success = (Boolean) m.invoke(lockPatternUtils, userId);
            } catch (Exception e) {
                return "null";
            }
            if (success) {
                result = "1";
            } else {
                result = "0";
            }
        }

        return result;
    }

    static int albumCount = 0;
    public static int getAlbumCount() {
        // A zero count queues a background recount and meanwhile returns the value persisted by an
        // earlier count, which is still 0 on a first run.
        if (albumCount <= 0) {
            refreshAlbumCount();
            albumCount = Prefs.getInt(albumCountKey, 0);
        }

        return albumCount;
    }

    private static void refreshAlbumCount() {
        // Without the read-storage permission nothing is queued, so the persisted count stays as
        // it was.
        if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;

        Runnable runnable = new Runnable() {
            public void run() {
                int albumCount = 0;

                try {
                    Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String columns[] = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.SIZE};
                    final Cursor cursor = appContext.getContentResolver().query(mediaUri,
                            columns,
                            MediaStore.Images.ImageColumns.MIME_TYPE + "=" + "? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                            new String[] {"image/jpeg", "image/png"},
                            MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                    if (cursor != null) {
                        // Counts rows one by one; the query matches only JPEG and PNG images on
                        // external storage, and the sort order does not change the count.
                        while (cursor.moveToNext()) {
                            albumCount ++;
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Log.e("morgan", e.getMessage(), e);
                }

                // A failed query also lands here, saving 0 over any earlier persisted count.
                DeviceInfo.albumCount = albumCount;
                Prefs.putInt(albumCountKey, DeviceInfo.albumCount);
            }
        };
        executor.submit(runnable);
    }

    static String cpuName = null;
    static int cpuRetryCount = 0;
    public static String getCpuName() {
        // Allows five attempts in total: the first reads /proc/cpuinfo on the calling thread,
        // later ones queue the read, and each then reloads the name from Prefs, so a queued result
        // is seen only by a later call.
        if (TextUtils.isEmpty(cpuName) && cpuRetryCount < 5) {
            if (cpuRetryCount == 0) {
                readCpuName();
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        readCpuName();
                    }
                };
                executor.submit(runnable);
            }

            // cache
            cpuRetryCount++;
            cpuName = Prefs.getString(cpuNameKey, null);
        }
        return cpuName;
    }

    private static void readCpuName() {
        FileReader fr = null;
        BufferedReader br = null;

        String cpuname = null;
        String line = null;
        String[] temp = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            while(true) {
                line = br.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // Splits "name: value" lines on a colon plus whitespace; only the split of the
                    // last non-empty line read is kept.
                    temp = line.split(":\\s+");
                }
                if (br.read() == -1) break;
            }
            // value of the last non-empty line, else the hardware name
            if(temp != null && temp.length == 2 && temp[1] != null && temp[1].length() >=4){
                cpuname = temp[1];
            } else {
                cpuname = Build.HARDWARE;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // release the resources
            try {
                if(br != null){
                    br.close();
                }
                if(fr != null){
                    fr.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Only a non-empty name overwrites the field and the stored copy, so a failed read leaves
        // both unchanged.
        if (!TextUtils.isEmpty(cpuname)) {
            cpuName = cpuname;
            Prefs.putString(cpuNameKey, cpuName);
        }
    }

    private static long externalStorageBytes = -1;
    private static long dataStorageBytes = -1;
    private static long storageRetryCount = 0;
    public static long getExternalStorageBytes() {
        // Both getters share one counter, allowing three reads in total while a total is still
        // negative.
        if (externalStorageBytes < 0 && storageRetryCount < 3) {
            readStorageTotals();
            storageRetryCount++;
        }

        return externalStorageBytes;
    }

    public static long getDataStorageBytes() {
        if (dataStorageBytes < 0 && storageRetryCount < 3) {
            readStorageTotals();
            storageRetryCount++;
        }

        return dataStorageBytes;
    }

    private static void readStorageTotals() {
        long storageBytes;

        // Each total is set only when its directory is non-null, so a missing one stays -1 and can
        // be retried.
        File dataFolder = Environment.getDataDirectory();
        if (null != dataFolder) {
            storageBytes = dataFolder.getTotalSpace();
            dataStorageBytes = storageBytes;
        }

        File externalFolder = Environment.getExternalStorageDirectory();
        if (null != externalFolder) {
            storageBytes = externalFolder.getTotalSpace();
            externalStorageBytes = storageBytes;
        }
    }

	static long totalMemory = -1;
    static long memRetryCount = 0;
    public static long getTotalMemory() {
        // Retries up to three times while the total is still negative, that is, unread or failed.
        if (totalMemory < 0 && memRetryCount < 3) {
            readTotalMemory();
            memRetryCount++;
        }

        return totalMemory;
    }

    private static void readTotalMemory() {
        FileReader fileReader = null;
        BufferedReader bufReader = null;

        try {
            fileReader = new FileReader("/proc/meminfo");
            bufReader = new BufferedReader(fileReader, 8192);
            // Takes the first line to be MemTotal, e.g. "MemTotal:  3891234 kB", which splits on
            // whitespace into "MemTotal:", "3891234" and "kB".
            String line = bufReader.readLine();// mem total
            String[] v = line.split("\\s+");
            String value = v[1];
            if (value != null) {
                // Stores the number as written in /proc/meminfo, which is in kB, so the example
                // gives 3891234; an unparsable value throws, is caught and leaves -1.
                totalMemory = Long.parseLong(value);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        finally {
            if (fileReader != null) {
                try { fileReader.close(); } catch (IOException e) { e.printStackTrace(); }
            }

            if (bufReader != null) {
                try { bufReader.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

}
