/*
 * Gives static access to the application Context by forwarding to AppContext.getContext. The class
 * has no instances.
 */
package com.pelraria.business;

import android.content.Context;

/**
 * 应用 Context 的入口，同 AppContext.getContext()
 */
public class App {

    private App() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
