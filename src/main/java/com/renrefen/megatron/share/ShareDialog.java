/*
 * Shows a dialog with a horizontal row of share targets and reports the one the user taps. The
 * constructor stores its two flags, inflates the layout, then builds the target list and wires the
 * adapter and click handlers. The flags must be set before that, because the list is built from
 * them. The list holds an optional save-image entry followed by entries of type "3" and "4". A tap
 * hands the chosen Type to the listener, if one is set, and dismisses the dialog; the cancel view
 * only dismisses.
 */
package com.renrefen.megatron.share;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.utils.ScreenUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Type;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    /**
     * Type code of the save-image entry, stored on the entry in its string form. ShareHelper
     * compares the parsed platform against this value to save the image instead of calling a
     * platform.
     */
    public static final int SAVE_IMAGE_TYPE = 1001;

    private TextView cancelView;
    private ShareAdapter adapter;

    private boolean showSaveImage = false;
    /**
     * Read only when the save-image entry's title is chosen; nothing else depends on it.
     */
    private boolean compactTitle = false;

    public ShareDialog(Context context) {
        this(context, false);
    }

    public ShareDialog(Context context, boolean showSaveImage) {
        this(context, showSaveImage, false);
    }

    public ShareDialog(Context context, boolean showSaveImage, boolean compactTitle) {
        super(context);
        this.showSaveImage = showSaveImage;
        this.compactTitle = compactTitle;
        // initView must run first, because initData uses the RecyclerView and the cancel view that
        // it looks up.
        initView();
        initData();
    }

    /**
     * Kept after initData so the click handler can map a tapped position back to its Type; the
     * adapter is built from this same list.
     */
    private List<Type> shareTypes;

    /**
     * Builds a fresh list on each call: the save-image entry comes first when showSaveImage is
     * set, then types "3" and "4". The list therefore has two or three entries and is never empty,
     * which the width division in ShareAdapter relies on.
     */
    private ArrayList<Type> getShareTypes() {
        ArrayList<Type> types = new ArrayList<>();
        Context context = getContext();
        if (showSaveImage) {
            Type imageType = new Type();
            imageType.setType(String.valueOf(SAVE_IMAGE_TYPE));
            imageType.setTitle(compactTitle ? "" : "");
            imageType.setResId(R.drawable.ic_share_save_img);
            types.add(imageType);
        }

        Type weiXinFriend = new Type();
        weiXinFriend.setType("3");
        weiXinFriend.setTitle(context.getString(R.string.share_wx));
        weiXinFriend.setResId(R.drawable.ic_share_weixin);
        types.add(weiXinFriend);

        Type weiXinCircle = new Type();
        weiXinCircle.setType("4");
        weiXinCircle.setTitle(context.getString(R.string.share_wx_time));
        weiXinCircle.setResId(R.drawable.ic_share_circle);
        types.add(weiXinCircle);
        return types;
    }

    private RecyclerView shareRecyclerView;

    public View initView() {
        View view = View.inflate(getContext(), R.layout.dialog_share, null);
        shareRecyclerView = view.findViewById(R.id.rlv_share);
        cancelView = view.findViewById(R.id.tv_cancel);
        setContentView(view);
        return view;
    }


    /**
     * Returns this so a caller can chain show(). The click handler reads the field at tap time, so
     * a listener set after construction still takes effect.
     */
    public ShareDialog setListener(OnShareTypeListener listener) {
        this.listener = listener;
        return this;
    }

    private OnShareTypeListener listener;

    public void initData() {
        shareTypes = getShareTypes();

        //布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        shareRecyclerView.setLayoutManager(layoutManager);

        //适配器
        adapter = new ShareAdapter(shareTypes);
        shareRecyclerView.setAdapter(adapter);

        // Cancel only dismisses; no listener callback fires, so the caller hears nothing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                dismiss();
            }
        });

        adapter.a(new BaseQuickAdapter.c() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                //数据越界的情况
                if (position < 0 || position >= shareTypes.size()) {
                    // Returning here leaves the dialog open.
                    return;
                }

                Type type = shareTypes.get(position);
                // An entry without a type string, or a tap with no listener set, is skipped, but
                // the dialog is still dismissed below.
                if (!CommonUtils.isNull(type) && !CommonUtils.isEmptyString(type.getType()) && null != listener) {
                    listener.onShareTypeSelected(type);
                }
                dismiss();
            }
        });
    }

    //内部类
    class ShareAdapter extends BaseQuickAdapter<Type, BaseViewHolder> {

        public ShareAdapter(@Nullable List<Type> data) {
            super(R.layout.item_share_plafrom, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Type item) {
            LinearLayout rootLayout = (LinearLayout) helper.getView(R.id.ll_root);

            //默认的获取宽度
            int windowWidth = ScreenUtils.getScreenWidth(mContext);
            //item的个数
            int count = getData().size();

            // Splits the screen width evenly across all entries so they fill one row. For example,
            // a 1080-pixel screen with three entries gives each 360 pixels. The count is at least
            // two because getShareTypes always adds two entries.
            int width = windowWidth / count;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
            params.width = width;

            ImageView imageView = (ImageView) helper.getView(R.id.iv_plafrom);
            TextView textView = (TextView) helper.getView(R.id.tv_plafrom);
            imageView.setImageResource(item.getResId());
            textView.setText(item.getTitle());
        }
    }


    /**
     * 点击回调接口
     */
    public interface OnShareTypeListener {

        /**
         * 当点击了 平台图标时 回调
         */
        void onShareTypeSelected(Type type);
    }

}
