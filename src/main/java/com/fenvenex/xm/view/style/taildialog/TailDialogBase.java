/*
 * Base of the end-card dialogs. create picks a subclass from the ad's tail style, show sizes the
 * window and tells the listener, and onClick sorts clicks into close or ad click. onCreate
 * inflates the subclass's layout, finds the shared views by id, wires them to this listener, fills
 * the shared content and then lets setupViews add style details. Each shared view is optional, and
 * a layout without one just skips it.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.dialog.DialogListener;

/**
 * End card shown when an XM video ad ends: the style's layout with the ad's image, icon, title,
 * description and action button. A click on the root, the button or any view a style wires to
 * this listener is an ad click; the close view closes the card.
 */
public abstract class TailDialogBase extends Dialog implements View.OnClickListener {
    protected final Activity activity;
    protected final AdBase adBase;
    protected final DialogListener dialogListener;
    protected View rootView;
    protected ImageView imageView;
    protected View closeButton;
    protected TextView downloadButton;
    private final boolean fullScreen;

    /**
     * The card for the ad's tail style; style 2's layout for a style without a card of its own.
     */
    public static TailDialogBase create(Activity activity, AdBase adBase, DialogListener listener) {
        // Any unlisted value goes to the default, such as 4, 10 or 0, which optInt gives when the
        // ad had no tailstyle key.
        switch (adBase.getTailStyle()) {
            case 2:
                return new TailDialogStyle2(activity, adBase, listener);
            case 3:
                return new TailDialogStyle3(activity, adBase, listener);
            case 5:
                return new TailDialogStyle5(activity, adBase, listener);
            case 6:
                return new TailDialogStyle6(activity, adBase, listener);
            case 7:
                return new TailDialogStyle7(activity, adBase, listener);
            case 8:
                return new TailDialogStyle8(activity, adBase, listener);
            case 9:
                return new TailDialogStyle9(activity, adBase, listener);
            case 11:
                return new TailDialogStyle11(activity, adBase, listener);
            default:
                return new TailDialogStyle2Alt(activity, adBase, listener);
        }
    }

    public TailDialogBase(Activity activity, AdBase adBase, DialogListener dialogListener) {
        this(activity, adBase, false, dialogListener);
    }

    /**
     * @param fullScreen the card fills the screen; otherwise it is as high as its content
     */
    public TailDialogBase(Activity activity, AdBase adBase, boolean fullScreen, DialogListener dialogListener) {
        super(activity, R.style.XMDialogStyle);
        this.activity = activity;
        this.adBase = adBase;
        this.dialogListener = dialogListener;
        this.fullScreen = fullScreen;
        // The back key and outside touches don't close the card, so closing goes through the close
        // view.
        setCancelable(false);
    }

    /**
     * Runs on the first show, when the style's own fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params from XML are not applied; the
        // window size is set in show instead.
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(rootView);
        imageView = rootView.findViewById(R.id.xm_iv_end_image);
        closeButton = rootView.findViewById(R.id.xm_iv_close);
        downloadButton = rootView.findViewById(R.id.xm_tv_operation);
        View root = rootView.findViewById(R.id.xm_ll_root);
        if (root != null) {
            root.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }
        // showContent runs before setupViews, so a style can overwrite the shared texts and the
        // button label.
        showContent();
        setupViews();
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    /**
     * Fills the icon, title, description and button text of the layout, those it has.
     */
    protected void showContent() {
        setText(R.id.xm_tv_title, adBase.getTitle());
        setText(R.id.xm_tv_desc, adBase.getDescription());
        if (downloadButton != null) {
            // The label follows isDownloadAd, so setActionType before the first show changes it.
            downloadButton.setText(adBase.isDownloadAd() ? "立即下载" : "查看详情");
        }
        ImageView icon = rootView.findViewById(R.id.xm_iv_icon);
        // The icon loads only when the layout has the view and the ad has a url.
        if (icon != null && !TextUtils.isEmpty(adBase.getIconUrl())) {
            VideoPlayerManager.getInstance().displayImage(activity, icon, adBase.getIconUrl());
        }
    }

    private void setText(int id, String text) {
        View view = rootView.findViewById(id);
        // Empty text leaves the layout's own text in place.
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The width always fills the screen; the height is full or wraps the content,
            // depending on fullScreen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // onShow fires on every show call, not only the first.
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // The close view dismisses the card before onClose. Any other wired view counts as an ad
        // click, and the card stays open.
        if (v == closeButton) {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onClose();
            }
            return;
        }
        if (dialogListener != null) {
            dialogListener.onClick();
        }
    }
}
