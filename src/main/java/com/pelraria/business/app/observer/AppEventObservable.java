package com.pelraria.business.app.observer;

import com.pelraria.business.app.session.AppEventBus;

/**
 * 与 AppEventBus 用法相同、观察者各自独立的另一条事件通道
 */
public class AppEventObservable extends AppEventBus {

    private static final AppEventObservable INSTANCE = new AppEventObservable();

    private AppEventObservable() {
    }

    public static AppEventObservable getInstance() {
        return INSTANCE;
    }
}
