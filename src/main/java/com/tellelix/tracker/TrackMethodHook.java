/*
 * Receives UI callbacks and turns them into tracking work: clicks, list item and group clicks,
 * checked changes, seek and rating changes, alert dialog buttons, fragment visibility and dialog
 * shows. Most widget callbacks are reduced to a single View and routed into onClick(View). That
 * method builds a click ActionEvent from the view's ViewNode, its on-screen centre and its hosting
 * activity, then hands it to TrackerAgent. Fragment callbacks maintain the static sAliveFragMap of
 * currently visible fragments, and onDialogShow records the shown dialog in the core app state.
 * Helpers read display text from common widgets and find an activity and its title from a context.
 */
package com.tellelix.tracker;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TrackMethodHook {

    private static final String TAG = "TrackMethodHook";

    /**
     * Maps a fragment's hashCode to its root view's hashCode and the fragment's simple class name;
     * an entry is added when the fragment resumes or becomes visible and removed by hashCode when
     * it pauses or hides.
     */
    public static HashMap<Integer, Pair<Integer, String>> sAliveFragMap = new HashMap<>();
    public static boolean isShowDialog = false;

    /**
     * Walks the ContextWrapper chain from the view's context through getBaseContext until it
     * reaches an Activity; a null view or a chain ending in a non-wrapper context yields null.
     */
    private Activity getActivity(View v) {
        if (v == null) return null;
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void onClick(View view) {
        // Nothing is tracked while app reporting is turned off in PConfig.
        if (!PConfig.isAppReport()) {
            return;
        }
        LogUtil.d(TAG, "onClick: " + view.getId());
        try {
            Activity activity = getActivityFromContext(view.getContext());
            ActionEvent event = ActionEvent.makeClickEvent();
            ViewNode ev = PathUtil.getViewNode(view);
            String wid = ev.getWidgetID();
            // Despite its name, isWidBlock is true when the widget should be tracked; a false
            // result returns before any page event or click event is recorded.
            boolean isWidBlock = TelleLix.isNeedTrack(wid);
            if (!isWidBlock) {
                return;
            }
            if (activity != null) {
                String pageName = activity.getClass().getSimpleName();
                String pageID = TelleLix.getPageID(wid);
                // The page event is saved before the click event is filled in, so it stays
                // recorded even if a later step throws.
                TelleLix.getInstance().savePageEvent(pageID);
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);

                // Start and end are both the view's centre, since a click has no drag; with the
                // view at (100, 200) and size 50x30 both become "125,215". The parentheses around
                // the y sum matter: without them the y offset would be appended as text, giving
                // "125,20015".
                event.setTouch_end(locations[0] + view.getWidth() / 2 + "," + (locations[1] + view.getHeight() / 2));
                event.setTouch_start(locations[0] + view.getWidth() / 2 + "," + (locations[1] + view.getHeight() / 2));
                event.setWidget_id(wid);
                event.setPage_identifier(pageName);
                event.setWidget_path(ev.mParentXPath.toString());
                event.setShow_content(ev.mViewContent);
                LogUtil.d(TAG, "onClick: viewNode.mViewContent:" + ev.mViewContent + "  viewNode.getPath():" + ev.mParentXPath);
                TrackerAgent.trackEvent(wid, view, event);
            } else {
                String pageID = TelleLix.getPageID(wid);
                TelleLix.getInstance().savePageEvent(pageID);
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);
                event.setTouch_end(locations[0] + view.getWidth() / 2 + "," + (locations[1] + view.getHeight() / 2));
                event.setTouch_start(locations[0] + view.getWidth() / 2 + "," + (locations[1] + view.getHeight() / 2));
                event.setWidget_id(wid);
                event.setWidget_path(ev.mParentXPath.toString());
                event.setShow_content(ev.mViewContent);
                TrackerAgent.trackEvent(wid, view, event);
            }
        } catch (Exception e) {
            // Any failure while building the event is printed and that click is dropped.
            e.printStackTrace();
        }

    }

    public static void onClick(AdapterView adapterView, View view, int position, long id) {
        // A Spinner is reported as the spinner view itself, not the selected row's view; position
        // and id are not used.
        if (adapterView instanceof Spinner) {
            onClick(adapterView);
        } else {
            onClick(view);
        }
    }

    public static void onClick(@SuppressWarnings("unused") Object object, DialogInterface dialogInterface, int which) {
        try {
            // The which code is resolved through AlertDialog.getButton and that button is tracked
            // as an ordinary click; other DialogInterface types are ignored.
            if (dialogInterface instanceof AlertDialog) {
                onClick(((AlertDialog) dialogInterface).getButton(which));
            }
        } catch (Exception e) {
            LogUtil.d(e);
        }
    }

    public static void onItemClick(Object object, AdapterView adapterView, View view, int position, long id) {
        try {
            // Only listener objects of the item-click or item-selected types are reported;
            // onItemSelected, onGroupClick and onChildClick all route through here.
            if (object instanceof AdapterView.OnItemClickListener ||
                    object instanceof AdapterView.OnItemSelectedListener) {
                onClick(adapterView, view, position, id);
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onItemSelected(Object object, AdapterView adapterView, View view, int position, long id) {
        onItemClick(object, adapterView, view, position, id);
    }

    public static void onGroupClick(Object object, ExpandableListView expandableListView, View view, int groupPosition, long id) {
        onItemClick(object, expandableListView, view, groupPosition, id);
    }

    public static void onChildClick(Object object, ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // The child position is passed and the group position dropped; onClick(AdapterView, ...)
        // ignores the position, so this does not change the event.
        onItemClick(object, expandableListView, view, childPosition, id);
    }

    public static void onStopTrackingTouch(Object object, SeekBar seekBar) {
        try {
            onClick(seekBar);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onRatingChanged(@SuppressWarnings("unused") Object object, RatingBar ratingBar, float rating, boolean fromUser) {
        // Programmatic rating changes are ignored; only changes made by the user are tracked, as a
        // click on the rating bar.
        if (!fromUser) {
            return;
        }
        try {
            onClick(ratingBar);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onCheckedChanged(Object object, RadioGroup radioGroup, int checkedId) {
        try {
            if (object instanceof RadioGroup.OnCheckedChangeListener) {
                // Tracks the radio button that is now checked, looked up by ID inside the group,
                // rather than the group itself.
                onClick(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onCheckedChanged(Object object, CompoundButton compoundButton, boolean isChecked) {
        try {
            if (object instanceof CompoundButton.OnCheckedChangeListener) {
                // Switches and check boxes are reported on both checking and unchecking; other
                // compound buttons such as radio buttons are reported only when they become
                // checked.
                if (compoundButton instanceof Switch || compoundButton instanceof CheckBox) {
                    onClick(compoundButton);
                } else if (isChecked) {
                    onClick(compoundButton);
                }
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onFragmentResume(Object fragment) {
        // Resume adds the fragment's entry and pause removes it; setFragmentUserVisibleHint and
        // onFragmentHiddenChanged drive the same add and remove for pager and hidden fragments.
        addAliveFragment(fragment);
    }

    public static void onFragmentPause(Object fragment) {
        try {
            removeAliveFragment(fragment);
        } catch (Exception e) {
        }
    }

    /**
     * For fragment in viewPager
     * call when visibility or hidden state changed
     */
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        try {
            if (isVisibleToUser) {
                addAliveFragment(fragment);
            } else {
                removeAliveFragment(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        // hidden is inverted, so a fragment being hidden is removed from the alive map and one
        // being shown is added.
        setFragmentUserVisibleHint(fragment, !hidden);
    }

    private static void addAliveFragment(Object fragment) {
        View view = null;
        // Both framework and support library fragments are accepted; any other object, or a
        // fragment whose view is not yet created, adds nothing. A repeated add for the same
        // fragment replaces its entry.
        if (fragment instanceof Fragment) {
            view = ((Fragment) fragment).getView();
        } else if (fragment instanceof android.support.v4.app.Fragment) {
            view = ((android.support.v4.app.Fragment) fragment).getView();
        }
        if (view != null) {
            int hashCode = view.hashCode();
            sAliveFragMap.put(fragment.hashCode(), new Pair<>(hashCode, fragment.getClass().getSimpleName()));
        }
    }

    private static void removeAliveFragment(Object fragment) {
        if (fragment == null) {
            return;
        }
        sAliveFragMap.remove(fragment.hashCode());
    }


    public static CharSequence getViewText(View v) {
        CharSequence viewText = "";
        // Order matters: CheckBox, RadioButton and ToggleButton are Button subclasses, and Button
        // and CheckedTextView are TextView subclasses, so the specific branches must come first.
        // For example, this is what lets a ToggleButton report its on or off text instead of its
        // plain text.
        if (v instanceof CheckBox) {
            viewText = ((CheckBox) v).getText();
        } else if (v instanceof RadioButton) {
            viewText = ((RadioButton) v).getText();
        } else if (v instanceof ToggleButton) {
            ToggleButton toggleButton = (ToggleButton) v;
            boolean isChecked = toggleButton.isChecked();
            if (isChecked) {
                viewText = toggleButton.getTextOn();
            } else {
                viewText = toggleButton.getTextOff();
            }
        } else if (v instanceof Button) {
            viewText = ((Button) v).getText();
        } else if (v instanceof CheckedTextView) {
            viewText = ((CheckedTextView) v).getText();
        } else if (v instanceof TextView) {
            viewText = ((TextView) v).getText();
        } else if (v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                viewText = imageView.getContentDescription().toString();
            }
        } else if (v instanceof RatingBar) {
            RatingBar ratingBar = (RatingBar) v;
            // Rating and seek bars report their numeric value as text, e.g. a rating of 3.5 gives
            // "3.5" and progress 40 gives "40".
            viewText = String.valueOf(ratingBar.getRating());
        } else if (v instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) v;
            viewText = String.valueOf(seekBar.getProgress());
        }

        return viewText;
    }

    public static Activity getActivityFromContext(Context context) {
        Activity activity = null;
        try {
            if (null != context) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    // Unwraps nested wrappers, such as a theme wrapper around an activity; a chain
                    // ending in a non-activity context leaves activity null.
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
            }
        } catch (Exception e) {
        }
        return activity;
    }

    public static String getActivityTitle(Activity activity) {
        String activityTitle = null;
        try {
            if (null == activity) {
                return null;
            }
            // The title is chosen in priority order: a non-empty action bar or toolbar title
            // overrides the activity title, and the manifest label from PackageManager is used
            // only when both are empty.
            if (null != activity.getTitle() && !TextUtils.isEmpty(activity.getTitle())) {
                activityTitle = activity.getTitle().toString();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final String toolbarTitle = getToolbarTitle(activity);
                if (!TextUtils.isEmpty(toolbarTitle)) {
                    activityTitle = toolbarTitle;
                }
            }

            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (null != packageManager) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(
                            activity.getComponentName(), 0);
                    if (null != activityInfo) {
                        if (!TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                            activityTitle = activityInfo.loadLabel(packageManager).toString();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including PackageManager not finding the activity, returns null instead
            // of a partial title.
            return null;
        }
        return activityTitle;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static String getToolbarTitle(Activity activity) {
        try {
            String title = null;
            {
                // When the framework action bar exists, its title is returned directly, even if
                // null, and the support action bar is not consulted.
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    if (!TextUtils.isEmpty(actionBar.getTitle())) {
                        title = actionBar.getTitle().toString();
                    }
                    return title;
                }
            }

            {
                Class<?> appCompatActivityClass = null;
                try {
                    // The support AppCompatActivity class is looked up first and the AndroidX one
                    // only if the first is absent, so neither library is needed at compile time;
                    // if both are missing the reflective step is skipped.
                    appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
                } catch (Exception e) {
                    //ignored
                }

                if (null == appCompatActivityClass) {
                    try {
                        appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
                    } catch (Exception e) {
                        //ignored
                    }
                }

                if (null != appCompatActivityClass && appCompatActivityClass.isInstance(activity)) {
                    // getMethod throws rather than returning null when a method is missing; the
                    // outer catch turns that into a null title.
                    Method supportGetActionBarMethod = activity.getClass().getMethod("getSupportActionBar");
                    if (null != supportGetActionBarMethod) {
                        Object supportActionBar = supportGetActionBarMethod.invoke(activity);
                        if (null != supportActionBar) {
                            Method getTitleMethod = supportActionBar.getClass().getMethod("getTitle");
                            if (null != getTitleMethod) {
                                CharSequence charSequenceTitle = (CharSequence) getTitleMethod.invoke(supportActionBar);
                                if (null != charSequenceTitle) {
                                    title = charSequenceTitle.toString();
                                }
                            }
                        }
                    }
                }
            }

            return title;
        } catch (Exception e) {
            return null;
        }
    }

    public static void onDialogShow(Dialog dialog) {
        LogUtil.d(TAG,"onDialogShow: " + dialog);
        // If the core app state is unavailable, the show is neither recorded nor tracked;
        // otherwise the dialog is stored as current before trackShow runs.
        if(ProcessorCenter.coreAppState()!=null) {
            ProcessorCenter.coreAppState().setCurrentDialog(dialog);
            TrackerAgent.trackShow(dialog);
        }

    }

    private static boolean checkFragment(Fragment fragment) {
        // Both checkFragment overloads return true for any fragment.
        return true;
    }

    private static boolean checkFragment(android.support.v4.app.Fragment fragment) {
        return true;
    }
}
