/*
 * Full-screen dialog showing a web page in a WebView under a back arrow and a title bar. The
 * constructor stores the URL; createContentView inflates the layout and keeps the WebView, back
 * button and title text; setupViews configures the dialog, then initWindow cleans the WebView and
 * starts loading the URL, and scheduleAutoDismiss attaches the WebView clients and the back-button
 * handler. scheduleAutoDismiss sets no timer; the code here dismisses only from the back arrow.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.web.util.WebViewCleaner;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 权限H5协议类型弹框
 *
 */

public class PermissionH5Dialog extends SimpleBaseDialog<PermissionH5Dialog> {

    private WebView webView;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Set once in the constructor and loaded in initWindow; it is not checked for null or empty.
     */
    private String url;

    public PermissionH5Dialog(Context context, String url) {
        super(context);
        this.url = url;
        setPadStatusBar(false);
    }

    @Override
    public View createContentView() {
        View dView = View.inflate(getContext(), R.layout.dialog_permission_h5, null);
        webView = (WebView) findChildViewById(dView, R.id.wv);
        backButton = (ImageView) findChildViewById(dView, R.id.iv_title_back);
        titleText = (TextView) findChildViewById(dView, R.id.tv_title_content);

        return dView;
    }

    @Override
    public void setupViews() {
        setCanceledOnTouchOutside(true);
        setShowAnimator(null);
        setDismissAnimator(null);
        setDimBehind(true);
        setWidthRatio(1);
        setHeightRatio(1);

        initWindow();
        scheduleAutoDismiss();
    }

    private void initWindow() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.ic_black_back);

        // WebViewCleaner.clean runs before the scrollbars are turned off and the URL is loaded, so
        // the load starts on the cleaned WebView.
        WebViewCleaner.clean(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

    private void scheduleAutoDismiss() {
        // On any SSL certificate error the handler cancels, so the page is not loaded over that
        // connection.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are ignored, so the title bar keeps its previous text; a
                // missing titleText view also makes this a no-op.
                if (CommonUtils.isNullOrEmptyString(title) || CommonUtils.isNull(titleText)) {
                    return;
                }
                titleText.setText(title);
            }
        });

        // The back arrow dismisses the whole dialog rather than going back in the WebView history.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        super.show();
        // After super.show the window's decor view is painted white; a null window or decor view
        // skips this.
        Window window = getWindow();
        if (CommonUtils.isNull(window)) {
            return;
        }
        View decorView = window.getDecorView();
        if (CommonUtils.isNull(decorView)) {
            return;
        }
        decorView.setBackgroundColor(Color.WHITE);
    }
}
