/*
 * Forwards show to a SplashAdLoader created for the stream in the constructor, so each proxy owns
 * exactly one loader. The proxy adds no behavior of its own between caller and loader.
 */
package com.fenvenex.shadow.mediation.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.source.AdRequestParams;

public class SplashAdProxy implements AdDisplayer {
    private AdDisplayer delegate;

    public SplashAdProxy(String stream) {
        delegate = new SplashAdLoader(stream);
    }

    @Override
    public void show(Activity activity, ViewGroup container, AdRequestParams request, ShowCallback callback) {
        delegate.show(activity, container, request, callback);
    }
}
