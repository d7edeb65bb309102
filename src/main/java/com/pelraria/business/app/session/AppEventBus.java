package com.pelraria.business.app.session;

import com.pelraria.business.app.event.AppEvent;

import java.util.Observable;

/**
 * 应用内事件总线：观察者（java.util.Observer）在发送的线程上收到 AppEvent
 */
public class AppEventBus extends Observable {

    private static final AppEventBus INSTANCE = new AppEventBus();

    protected AppEventBus() {
    }

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    public void dispatch(AppEvent event) {
        if (event == null) {
            return;
        }
        setChanged();
        notifyObservers(event);
    }

    public void notifyEvent(int type) {
        dispatch(new AppEvent(type, null));
    }

    public void notifyEventWithData(int type, Object data) {
        dispatch(new AppEvent(type, data));
    }
}
