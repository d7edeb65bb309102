/*
 * WebView subclass that can autoplay an inline video and tear itself down. loadVideo enables
 * JavaScript, installs a client that starts the first video element whenever a page finishes, and
 * then loads a small HTML page with one video tag. release hides and detaches the view and clears
 * its content and children. It then nulls, through reflection, a static callback held by older
 * WebView versions, and destroys the view. Both methods swallow any exception.
 */
package com.my.sdk.stpush.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

public class StPushWebView extends WebView {

    public StPushWebView(Context context) {
        super(context);
    }

    public StPushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StPushWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StPushWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Plays the first video element once a page finishes loading, which needs JavaScript enabled
     * first.
     */
    public void loadVideo() {
        try {
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every page finish in this view, not only the first load; if the
                    // page has no video element, the script fails inside the page without reaching
                    // Java code.
                    loadUrl("javascript:document.getElementsByTagName('video')[0].play();");
                }
            });
            // The markup uses preload none, so the video is not fetched until the script above
            // calls play.
            loadData("<video width=\"320\" height=\"240\" preload=\"none\" controls><source src=\"http://www.w3schools.com/html/WSSDKADS_SDK_PLACE_NOT_A_MOVIE.mp4\" type=\"video/mp4\"></video>", "text/html", null);
        } catch (Exception e) {
        }
    }

    public void release() {
        // destroy comes last, after the view is detached and emptied; an exception in any earlier
        // step skips the remaining steps, destroy included.
        try {
            setVisibility(View.GONE);
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            removeFromParent();
            clearView();
            removeAllViews();
            removeAllViewsInLayout();
            clearConfigCallback();
            destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Removes this view from its parent.
     */
    private void removeFromParent() {
        ViewParent parent = getParent();
        // instanceof also rejects a null parent, so a view that is not attached is left alone.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group != null) {
                group.removeView(this);
            }
        }
    }

    // Clears the static config callback on old WebView versions so it does not keep this view alive
    private void clearConfigCallback() {
        try {
            // Below API 16 the static field is reached through the declared types of WebView's
            // mWebViewCore and its mBrowserFrame. On API 16 to 18 BrowserFrame is loaded by name.
            // From API 19 on, nothing is done.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> webViewCoreClass = WebView.class.getDeclaredField("mWebViewCore")
                        .getType();
                Class<?> browserFrameClass = webViewCoreClass.getDeclaredField("mBrowserFrame")
                        .getType();
                Field field = browserFrameClass.getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The field is static, so set is given a null instance.
                field.set(null, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Class<?> clazz = Class.forName("android.webkit.BrowserFrame");
                Field field = clazz.getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (Exception e) {
        }
    }
}
