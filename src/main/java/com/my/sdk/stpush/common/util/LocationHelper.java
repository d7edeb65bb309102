/*
 * Obtains a device location through Android's LocationManager, either as one single update or as
 * repeated updates, reverse-geocodes it to an Address and reports the outcome to a
 * LocationCallback. Each request first checks the location permissions. init then caches the
 * manager, a listener and the callback in fields of the shared singleton. The listener stores each
 * fix in lastLocation and hands it to geocodeAndNotify, which geocodes on a new thread; onFailure
 * and onLocation are posted through a DelayedTaskRunner built on the main Looper. An optional
 * timeout reports lastLocation, or failure, and then destroy unregisters the listener and clears
 * the cached state so the next request builds fresh objects.
 */
package com.my.sdk.stpush.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.my.sdk.core_framework.utils.DelayedTaskRunner;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位帮助类，支持GPS和网络定位，使用者通过{@link #getInstance()}获取实例，
 * 并通过实例方法{@link #requestLocation(Context, LocationCallback)}或者
 * {@link #requestLocationWithTimeout(Context, long, LocationCallback)}方法获取回调的地址。
 */
public class LocationHelper {

    private LocationHelper() {
    }

    /**
     * Created lazily by getInstance with a second check inside a class-level lock; all callers
     * share this one object and its fields.
     */
    private static LocationHelper instance;

    /**
     * 获取实例
     *
     * @return LocationHelper
     */
    public static LocationHelper getInstance() {

        if (instance == null) {

            synchronized (LocationHelper.class) {

                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    // 定位实例
    private LocationManager locationManager;
    // gps监听器
    private ContextLocationListener listener;
    // 定位回调
    private LocationCallback callback;
    // 最后的定位位置
    Location lastLocation;
    // 主线程Handler
    DelayedTaskRunner handler;

    /**
     * 停止定位，清空缓存
     */
    public synchronized void destroy() {

        if (!ObjectUtils.isEmpty(locationManager) || !ObjectUtils.isEmpty(listener)) {
            this.locationManager.removeUpdates(listener);
        }

        // reset runs after removeUpdates, so the listener is unregistered before the fields
        // holding it are cleared; the next request then obtains a new manager and listener.
        reset();
        LogUtils.e("STLOG GpsHelper destroy");
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param callback 回调
     */
    private synchronized void init(Context context, LocationCallback callback) {

        locationManager = getLocationManager(context);
        // The listener keeps the application context for geocoding. createListener returns the
        // cached listener if one exists, so the context is the one from when the listener was
        // first made.
        listener = createListener(context.getApplicationContext());
        this.callback = callback;
    }

    /**
     * 请求位置
     *
     * @param context         上下文
     * @param locationCallback 定位回调
     */
    public synchronized void requestLocation(Context context,
                                             @NonNull LocationCallback locationCallback) {

        // A timeout of -1 makes scheduleTimeout schedule nothing, so a result arrives only if the
        // provider delivers a fix.
        requestLocationWithTimeout(context, -1, locationCallback);
    }

    /**
     * 请求位置
     *
     * @param context         上下文
     * @param timeout         超时
     * @param locationCallback 定位回调
     */
    @SuppressLint("MissingPermission")
    public synchronized void requestLocationWithTimeout(final Context context, long timeout,
                                                        @NonNull LocationCallback locationCallback) {

        // Both FINE and COARSE permissions are required. The failure goes to the callback passed
        // here.
        if (ObjectUtils.isEmpty(context)
                || !ObjectUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                || !ObjectUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {

            // The callback is stored first because notifyFailure reads the callback field; init is
            // skipped on this path, so the manager and listener fields keep whatever they held
            // before.
            this.callback = locationCallback;
            notifyFailure();
            return;
        }

        init(context, locationCallback);
        final String provider = getProvider();

        if (ObjectUtils.isEmpty(locationManager)
                || ObjectUtils.isEmpty(listener)
                || ObjectUtils.isEmpty(provider)) {

            notifyFailure();
            return;
        }

        // Passing null for the Looper makes LocationManager deliver the fix on the calling thread,
        // which therefore needs a Looper.
        locationManager.requestSingleUpdate(provider, listener, null);
        // Scheduled with the application context, so the delayed task does not hold the caller's
        // context.
        scheduleTimeout(context.getApplicationContext(), timeout);
    }

    /**
     * 超时后以最后的定位位置回调并停止定位
     *
     * @param context 上下文
     * @param timeout 超时，小于等于0时不处理
     */
    private void scheduleTimeout(final Context context, long timeout) {

        // A zero or negative value means no timeout; for example, requestLocation passes -1.
        if (timeout <= 0) {
            return;
        }

        handler = getHandler();
        handler.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports the latest fix, which may be left over from an earlier request, or
                // reports failure if none has ever arrived. destroy then unregisters the listener;
                // for repeated updates this is what ends them.
                geocodeAndNotify(context, lastLocation);
                destroy();
            }
        }, timeout);
    }

    /**
     * 循环定位
     *
     * @param context         上下文
     * @param minTime         最小位置更新时间间隔(毫秒)
     * @param minDistance     最小位置更新距离间隔(米)
     * @param locationCallback 定位回调
     */
    public synchronized void requestLocationUpdates(Context context,
                                                    long minTime,
                                                    float minDistance,
                                                    @NonNull LocationCallback locationCallback) {

        requestLocationUpdatesWithTimeout(context, -1, minTime, minDistance, locationCallback);
    }

    /**
     * 循环定位
     *
     * @param context         上下文
     * @param timeout         超时
     * @param minTime         最小位置更新时间间隔(毫秒)
     * @param minDistance     最小位置更新距离间隔(米)
     * @param locationCallback 定位回调
     */
    @SuppressLint("MissingPermission")
    public synchronized void requestLocationUpdatesWithTimeout(Context context, long timeout,
                                                               long minTime,
                                                               float minDistance,
                                                               @NonNull LocationCallback locationCallback) {

        if (ObjectUtils.isEmpty(context)
                || !ObjectUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                || !ObjectUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {

            this.callback = locationCallback;
            notifyFailure();
            return;
        }

        init(context, locationCallback);
        String provider = getProvider();

        if (ObjectUtils.isEmpty(locationManager)
                || ObjectUtils.isEmpty(listener)
                || ObjectUtils.isEmpty(provider)) {

            notifyFailure();
            return;
        }

        // Clamps the distance to at least one metre, so a caller's 0 or 0.5 is sent as 1.
        minDistance = Math.max(minDistance, 1);
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
        scheduleTimeout(context.getApplicationContext(), timeout);
    }

    /**
     * 创建监听器
     *
     * @param context 上下文
     * @return 监听器
     */
    private synchronized ContextLocationListener createListener(final Context context) {

        // Reusing the cached listener keeps one instance until reset clears the field.
        if (!ObjectUtils.isEmpty(listener)) {
            return listener;
        }

        listener = new ContextLocationListener(context) {

            // 位置变化时获取地理位置信息
            @Override
            public void onLocationChanged(Location location) {

                LogUtils.e("STLOG location>>" + location);

                if (!ObjectUtils.isEmpty(location)) {
                    // A null fix does not erase the previous one, so geocodeAndNotify below still
                    // receives the last good location.
                    lastLocation = location;
                }

                if (!ObjectUtils.isEmpty(handler)) {
                    // The timeout task was queued on this same runner by scheduleTimeout;
                    // removeAll(null) is called on the runner before this fix is reported.
                    handler.removeAll(null);
                }

                // With repeated updates the callback is invoked once per fix, each time through
                // its own geocoding thread.
                geocodeAndNotify(getContext(), lastLocation);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }


            @Override
            public void onProviderEnabled(String provider) {
            }


            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        return listener;
    }

    /**
     * 获取Provider
     *
     * @return provider
     */
    private synchronized String getProvider() {

        if (ObjectUtils.isEmpty(locationManager)) {
            return null;
        }

        // The argument true limits the list to providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);

        if (ObjectUtils.isEmpty(providers)) {
            notifyFailure();
            return null;
        }

        // 优先使用GPS定位
        String provider = null;
        // GPS is chosen when enabled, network otherwise. Any other provider, such as passive, is
        // ignored and yields null, which the callers treat as failure.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {

            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {

            provider = LocationManager.NETWORK_PROVIDER;
        }

        return provider;
    }

    /**
     * 获取LocationManager
     *
     * @param context 上下文
     * @return LocationManager
     */
    private synchronized LocationManager getLocationManager(Context context) {

        if (!ObjectUtils.isEmpty(context) && ObjectUtils.isEmpty(locationManager)) {
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        return locationManager;
    }

    /**
     * 未定位到
     */
    private synchronized void notifyFailure() {
        try {
            // Copying the callback now ties this failure to the current request, even if reset or
            // a new request replaces the field before the posted task runs.
            final LocationCallback cb = callback;
            handler = getHandler();
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onFailure();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * 通过经纬度获取地理位置信息
     *
     * @param context  上下文
     * @param location 位置信息
     */
    private synchronized void geocodeAndNotify(final Context context, final Location location) {

        if (ObjectUtils.isEmpty(location)) {
            notifyFailure();
            return;
        }

        try {
            final LocationCallback cb = callback;
            // 子线程中执行
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // 获取地理位置信息
                    Address address = geocode(context, location);
                    onLocation(location, address, cb);
                }
            }).start();

        } catch (Exception ignored) {
        }
    }

    /**
     * 定位回调
     *
     * @param location 位置信息
     * @param address  地址信息
     * @param cb       请求时的定位回调
     */
    private synchronized void onLocation(final Location location, final Address address,
                                         final LocationCallback cb) {

        try {
            if (ObjectUtils.isEmpty(location)) {
                notifyFailure();
                return;
            }

            handler = getHandler();
            // Posted through the runner built on the main Looper; onLocation receives the address,
            // or a null address when geocoding found nothing.
            handler.execute(new Runnable() {
                @Override
                public void run() {
                    // 返回location信息
                    if (cb != null) {
                        cb.onLocation(location, address);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * 创建Handler
     *
     * @return Handler
     */
    private synchronized DelayedTaskRunner getHandler() {

        if (ObjectUtils.isEmpty(handler)) {
            // Constructed with the main Looper; it is created once and then reused for timeouts
            // and for posted callbacks.
            handler = new DelayedTaskRunner(Looper.getMainLooper());
        }

        return handler;
    }

    /**
     * 清空
     */
    private synchronized void reset() {

        locationManager = null;
        listener = null;
        callback = null;
    }

    /**
     * 通过经纬度获取地址信息
     *
     * @param context  上下文
     * @param location 位置
     * @return 地址
     */
    private synchronized Address geocode(Context context, Location location) {

        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(location)) {
            return null;
        }

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // Asks for at most one result. An IOException yields a null Address rather than a
            // failure, so the location itself is still reported.
            List<Address> addrs = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);

            if (!ObjectUtils.isEmpty(addrs)) {
                return addrs.get(0);
            }
        } catch (IOException ignored) {
        }

        return null;
    }

    public interface LocationCallback {

        void onFailure();

        void onLocation(Location location, Address address);
    }

    /**
     * A non-static inner class, so each listener holds a reference to the LocationHelper instance
     * as well as the context it was given; subclasses read that context through getContext.
     */
    public abstract class ContextLocationListener implements LocationListener {

        private Context context;

        public ContextLocationListener(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
