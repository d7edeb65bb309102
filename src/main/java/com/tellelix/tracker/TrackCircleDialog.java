/*
 * Collects a name and an explanation for a tapped view and saves them as that view's tracking
 * configuration. setData stores the ViewNode, fills the page, event ID and path labels and derives
 * a page ID. The labels are filled only once onCreate has bound them, so setData must run after
 * the dialog is created. On save, both text fields must be non-empty; the entry goes to Reporter
 * with the node's parent XPath and clickability, then the listener's onOk runs and the dialog
 * closes.
 */
package com.tellelix.tracker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.StringEncrypt;

  /**
   * Dialog for common information
   * 生成浮层Dialog界面
   */
  public class TrackCircleDialog extends Dialog implements View.OnClickListener {

    // text view
    private TextView save, jump;
    /**
     * mEtExplain and mEtPageName are the two inputs that must both be non-empty before save goes
     * ahead.
     */
    private EditText mEtExplain, mEtPageName;
    private LinearLayout mPageLayout;
    private TextView tvPagename, tvEventID, tvPaths;

    //page ID
    private String pageID;

    //event ID
    private String eventID;

    // click listener
    private OnCommonDialogListener mOnCommonDialogListener;

    /**
     * Node passed to setData; its parent XPath and isClickable flag are sent with the saved
     * configuration.
     */
    private ViewNode viewNode;

    public TrackCircleDialog(@NonNull Context context) {
        // Uses the TrackDialog style when no theme is given.
        this(context, R.style.TrackDialog);
    }

    public TrackCircleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_dialog);
        mPageLayout = findViewById(R.id.layout_page);
        mEtExplain = findViewById(R.id.edit_name);
        mEtPageName = findViewById(R.id.page_edit_name);
        jump = findViewById(R.id.jump);
        jump.setOnClickListener(this);
        // The jump button is hidden here, so the cancel branch in onClick runs only if the button
        // is made visible again.
        jump.setVisibility(View.GONE);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        tvPaths = findViewById(R.id.paths);
        tvEventID = findViewById(R.id.event_id);
        tvPagename = findViewById(R.id.pageName);
    }

    @Override
    public void onClick(View view) {
        try {
            // 点击保存
            if (view.getId() == R.id.save) {
                //数据有误
                if (TextUtils.isEmpty(mEtPageName.getText()) || TextUtils.isEmpty(mEtExplain.getText())) {
                    // An empty field shows a toast and returns before dismiss, so the dialog stays
                    // open for correction.
                    Toast.makeText(getContext(), "请填写所有配置项", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Even with both fields filled, nothing is saved when the node had no widget ID;
                // onOk still fires and the dialog still closes.
                if (!TextUtils.isEmpty(mEtExplain.getText()) && !TextUtils.isEmpty(mEtPageName.getText()) && !TextUtils.isEmpty(eventID)) {
                    Reporter.getInstance().savaIdConfig(eventID, String.valueOf(mEtExplain.getText()), String.valueOf(mEtPageName.getText()), viewNode.mParentXPath.toString(), viewNode.isClickable);
                }
                if (mOnCommonDialogListener != null) {
                    // The boolean returned by the listener is ignored.
                    mOnCommonDialogListener.onOk();
                }
                dismiss();
            } else if (view.getId() == R.id.jump) {
                // 点击取消
                if (mOnCommonDialogListener != null) {
                    mOnCommonDialogListener.onCancel();
                }
                dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Dialog listener for return
     */
    public interface OnCommonDialogListener {
        /**
         * Listener for cancel
         */
        boolean onCancel();

        /**
         * Listener for ok
         */
        boolean onOk();
    }

    /**
     * Add dialog listener for callback
     */
    public TrackCircleDialog setOnCommonDialogListener(OnCommonDialogListener onCommonDialogListener) {
        this.mOnCommonDialogListener = onCommonDialogListener;
        // Returns the dialog so the listener can be set in the same expression that creates it.
        return this;
    }

    public void setData(ViewNode node){
        viewNode = node;
        // Each label is null until onCreate has run; if setData is called before that, only the
        // fields are set.
        if(tvPagename!=null){
            tvPagename.setText("pagename:"+ProcessorCenter.coreAppState().getResumedActivity().getClass().getSimpleName());
        }
       eventID = node.getWidgetID();
        if(tvEventID!=null){
            tvEventID.setText("eventID :"+eventID);
        }
        if(tvPaths!=null){
            tvPaths.setText("paths   :"+node.mParentXPath);
        }

        // The page ID is the SHA-256 digest, computed by StringEncrypt, of the resumed activity's
        // canonical class name.
        pageID = StringEncrypt.Encrypt(ProcessorCenter.coreAppState().getResumedActivity().getClass().getCanonicalName(), "SHA-256");
        // For a node inside a dialog window, the current dialog's canonical class name is appended
        // before hashing, so the same activity gives a different page ID for each dialog class.
        if ("/DialogWindow".equals(node.mWindowPrefix)) {
            String pageName = ProcessorCenter.coreAppState().getResumedActivity().getClass().getCanonicalName();
            Dialog dialog = ProcessorCenter.coreAppState().getDialog();
            if (dialog != null) {
                pageName += dialog.getClass().getCanonicalName();
            }
            pageID = StringEncrypt.Encrypt(pageName, "SHA-256");
        }
    }
}
