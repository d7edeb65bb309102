/*
 * Delivers posted objects to annotated methods of registered objects. register scans a
 * subscriber's class chain by reflection and keeps one Subscription per method in a shared
 * copy-on-write list. post walks that list, matches each subscription by parameter type and hands
 * every match to deliver, which picks the thread from the method's ThreadMode. invoke then calls
 * the method by reflection. unregister removes an object's subscriptions and flags them inactive,
 * so calls already queued to another thread are dropped.
 */
package com.tellelix.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description:事件总线。register 的对象中带 {@link Subscribe} 的方法接收 post 的事件，
 * 参数类型为事件类型或其父类/接口即可收到，在方法要求的 {@link ThreadMode} 上调用。
 */
public class EventBus {

    private static final String TAG = "EventBus";
    /**
     * volatile makes the double-checked creation in getDefault publish a fully built instance to
     * other threads.
     */
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Registers every {@link Subscribe} method of the subscriber's class and its superclasses; a
     * second register of the same object is ignored.
     */
    public void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        List<Subscription> found = new ArrayList<>();
        // The walk goes from the runtime class upward and stops at the first class whose name
        // starts with "java.", such as Object, so those classes are never scanned.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                // Only annotated methods are checked. One that is non-public or takes other than
                // one parameter makes the whole register call throw before anything is added.
                if (method.getParameterTypes().length != 1 || !Modifier.isPublic(method.getModifiers())) {
                    throw new IllegalArgumentException("@Subscribe method must be public with one parameter: " + method);
                }
                // Subclasses are scanned first, so a superclass method with the same name and
                // parameter types as one already found is skipped, and the event reaches the
                // override only once.
                if (isOverridden(found, method)) {
                    continue;
                }
                found.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
        // An object with no subscriber methods throws instead of being registered with nothing.
        if (found.isEmpty()) {
            throw new IllegalArgumentException(subscriber.getClass() + " has no public methods with the @Subscribe annotation");
        }
        subscriptions.addAll(found);
    }

    private static boolean isOverridden(List<Subscription> found, Method method) {
        for (Subscription s : found) {
            if (s.method.getName().equals(method.getName())
                    && Arrays.equals(s.method.getParameterTypes(), method.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching is by object identity, not equals.
     */
    public boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unregistering an object that is not registered does nothing.
     */
    public void unregister(Object subscriber) {
        // The loop runs over a snapshot of the copy-on-write list, so removing inside it is
        // allowed. Every subscription of that object is flagged and dropped.
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                s.active = false;
                subscriptions.remove(s);
            }
        }
    }

    /**
     * Hands the event to each subscriber method whose parameter type accepts it.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        // The poster's thread is checked once per post and applies to all matches; subscriptions
        // are visited in registration order.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : subscriptions) {
            // isInstance also matches supertypes, so a method taking Object receives every posted
            // event. A null event never gets this far.
            if (s.eventType.isInstance(event)) {
                deliver(s, event, mainThread);
            }
        }
    }

    private void deliver(final Subscription s, final Object event, boolean mainThread) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(s, event);
            }
        };
        switch (s.threadMode) {
            case MAIN:
                if (mainThread) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
                break;
            case BACKGROUND:
                if (mainThread) {
                    backgroundExecutor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                asyncExecutor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private void invoke(Subscription s, Object event) {
        // A subscriber unregistered after the event was queued is not called any more.
        if (!s.active) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A failing subscriber must not break the poster or the other subscribers.
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e.getCause());
        } catch (IllegalAccessException e) {
            // Logged in the same way, but with the exception itself, since there is no cause to
            // unwrap.
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;
        /**
         * volatile because unregister may clear the flag on one thread while invoke reads it on
         * the main thread or an executor thread.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
            // The event type is the method's only parameter type, which register has already
            // checked exists.
            this.eventType = method.getParameterTypes()[0];
        }
    }
}
