/*
 * Describes one view while the view tree is walked. create builds a child's node from its
 * parent's: it extends a text path with the view's class, position and resource name, and carries
 * page name, list position, banner text and tagged info down the tree. getWidgetID hashes page
 * name plus path into a key, isNeedTrack filters invisible or empty views, and hashCode and equals
 * identify a node by window, path and content.
 */
package com.tellelix.tracker.models;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tellelix.tracker.R;
import com.tellelix.tracker.utils.ClassExistHelper;
import com.tellelix.tracker.utils.StringEncrypt;
import com.tellelix.tracker.utils.Utils;
import com.tellelix.tracker.utils.WindowHelper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 视图树中的一个节点：控件、所在窗口与路径，以及从路径得到的控件 ID
 */
public class ViewNode {

    /**
     * 带有该 tag 的 View（及其子树）不计曝光；根 View 带有时整窗口不遍历
     */
    public static final int TAG_IGNORE_IMP = 84159253;

    public View mView;
    /**
     * -1 means not inside a list. A list position or the tag_view_pos tag sets it, and children
     * inherit it.
     */
    public int mLastListPos = -1;
    /**
     * Holds this node's full path, ending with its own segment.
     */
    public String mParentXPath;
    public String mViewContent;
    public String mInheritableGrowingInfo;
    public String mImageViewDHashCode;
    public String mBannerText;
    public String mWindowPrefix;
    public boolean isClickable;
    private String mPageName;
    private String mWidgetId;

    /**
     * 由父节点推出子节点：路径段为 "/类名[下标]#资源名"；列表中的条目用其位置作下标，
     * 列表带 tag_no_matter_pos 时用 "-"，使所有条目共用一个控件 ID
     */
    public static ViewNode create(View view, ViewNode parent, String windowPrefix) {
        ViewNode node = new ViewNode();
        node.mView = view;
        node.mWindowPrefix = windowPrefix;
        StringBuilder segment = new StringBuilder("/").append(view.getClass().getSimpleName());
        // A root node starts the path with the window prefix plus its own class. Its page name
        // comes from the view's activity, or is empty if there is none.
        if (parent == null) {
            Activity activity = WindowHelper.getActivity(view);
            node.mPageName = activity == null ? "" : activity.getClass().getCanonicalName();
            node.mParentXPath = windowPrefix + segment;
        } else {
            node.mPageName = parent.mPageName;
            node.mLastListPos = parent.mLastListPos;
            node.mBannerText = parent.mBannerText;
            node.mInheritableGrowingInfo = parent.mInheritableGrowingInfo;
            View parentView = parent.mView;
            // parent.mView must be a ViewGroup, since this cast runs for every child node; index
            // is the child's place among its siblings.
            int index = ((ViewGroup) parentView).indexOfChild(view);
            int listPos = listPosition(parentView, view);
            if (listPos >= 0) {
                node.mLastListPos = listPos;
                Object bannerData = parentView.getTag(R.id.tag_data);
                // The banner text is the parent's tag_data list entry at the item's position when
                // the list is long enough; otherwise the inherited text stays.
                if (bannerData instanceof List && listPos < ((List) bannerData).size()) {
                    node.mBannerText = String.valueOf(((List) bannerData).get(listPos));
                }
                boolean noMatterPos = Boolean.TRUE.equals(parentView.getTag(R.id.tag_no_matter_pos));
                // A RecyclerView item at adapter position 5 gives "/FrameLayout[5]", or "[-]" when
                // the list is tagged, while a plain third child gives "/TextView[2]".
                segment.append("[").append(noMatterPos ? "-" : String.valueOf(listPos)).append("]");
            } else {
                segment.append("[").append(index).append("]");
            }
            node.mParentXPath = parent.mParentXPath + segment;
        }
        Object pos = view.getTag(R.id.tag_view_pos);
        // A tag_view_pos integer on the view overrides any list position, and children inherit the
        // override.
        if (pos instanceof Integer) {
            node.mLastListPos = (Integer) pos;
        }
        Object info = view.getTag(R.id.tag_view_info);
        if (info != null) {
            node.mInheritableGrowingInfo = info.toString();
        }
        String idName = idName(view);
        if (idName != null) {
            // The resource name follows the index, as in ".../TextView[2]#title".
            node.mParentXPath = node.mParentXPath + "#" + idName;
        }
        node.mViewContent = Utils.getViewContent(view, node.mBannerText);
        node.isClickable = view.isClickable();
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            node.mImageViewDHashCode = Integer.toHexString(((ImageView) view).getDrawable().getClass().hashCode());
        }
        return node;
    }

    private static int listPosition(View parent, View child) {
        try {
            if (parent instanceof AdapterView) {
                // getPositionForView gives -1 for a view it cannot place, which create treats as
                // not being in a list.
                return ((AdapterView) parent).getPositionForView(child);
            }
            if (ClassExistHelper.instanceOfSupportRecyclerView(parent) || ClassExistHelper.instanceOfAndroidXRecyclerView(parent)) {
                // Both RecyclerView kinds are reached by reflection, so neither library has to be
                // present; any failure yields -1.
                Method m = parent.getClass().getMethod("getChildAdapterPosition", View.class);
                return (Integer) m.invoke(parent, child);
            }
        } catch (Exception e) {
            // not a list after all
        }
        return -1;
    }

    private static String idName(View view) {
        int id = view.getId();
        // An id with a zero top byte, such as one from View.generateViewId, is not a packaged
        // resource id, so no entry name is looked up.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * 控件 ID：所在页面类名与路径的 SHA-256，同一页面同一位置的控件 ID 相同
     */
    public String getWidgetID() {
        if (mWidgetId == null) {
            // Computed once and cached: later changes to mPageName or mParentXPath do not change
            // the ID.
            mWidgetId = StringEncrypt.Encrypt(mPageName + mParentXPath, "SHA-256");
        }
        return mWidgetId;
    }

    public boolean isIgnoreImp() {
        // Any non-null tag under TAG_IGNORE_IMP counts, whatever its value.
        return mView != null && mView.getTag(TAG_IGNORE_IMP) != null;
    }

    public boolean isNeedTrack() {
        return isNeedTrack(mView);
    }

    /**
     * 可见、不透明且有大小的控件才统计
     */
    public static boolean isNeedTrack(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getAlpha() > 0
                && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Override
    public int hashCode() {
        // "|" separates path from content; equals compares only this hash.
        return (mWindowPrefix + mParentXPath + "|" + mViewContent).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ViewNode && obj.hashCode() == hashCode();
    }
}
