/*
 * Search screen: the user types a query, taps a hot-search item, or falls back to a hint passed in
 * the intent, and the presenter runs the search. On the first success, showSearchResult swaps a
 * SearchMediaSourceFragment into the recommendation view's container, and after that it only
 * updates that fragment. Failures come back through showSearchError, which shows either a toast or
 * the network error layout, whose reload button resubmits.
 */
package com.renrefen.megatron.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.HotSearch;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.image.ActivityUtils;
import com.renrefen.megatron.search.presenter.SearchActivityPresenter;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NetworkUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;

/**
 * 搜索页
 */
@RequiresPresenter(SearchActivityPresenter.class)
public class SearchActivity extends BaseActivity<SearchActivityPresenter> {
    /**
     * Intent extra keys: the first-level page url forwarded to the results fragment, and a default
     * search text shown as the hint.
     */
    public static final String keyOneLevUrl = "key_one_lev_url";
    public static final String keyDefSearchContent = "key_def_search_content";

    private View netErrorContainer;//网络错误布局
    private View reloadButton;//重新加载按钮
    private ImageView backButton;
    private EditText searchEdit;
    /**
     * The hint from the layout is kept so submitSearch can tell it apart from a hint supplied
     * through the intent, and so emptying the box can restore it.
     */
    private CharSequence defaultHint;
    private ImageView clearButton;
    private TextView searchButton;
    private SearchRecommendView recommendView;
    /**
     * Stays null until the first non-null search result; onPause, onResume and showSearchResult
     * all check for that.
     */
    private SearchMediaSourceFragment mediaSourceFragment;
    private String oneLevUrl;//一级页url

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Binds the views used later; initEvents and the handlers dereference these fields without
        // null checks, so they must be bound before those run.
        backButton = findView(R.id.iv_back);
        searchEdit = findView(R.id.edit_search);
        defaultHint = searchEdit.getHint();
        clearButton = findView(R.id.iv_clear);
        searchButton = findView(R.id.tv_search);
        recommendView = findView(R.id.srv);
        netErrorContainer = findView(R.id.net_error_container);
        reloadButton = findView(R.id.tv_reload);
    }

    @Override
    protected void initEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                finish();
            }
        });

        clearButton.setOnClickListener(new SearchClearListener(this));
        searchButton.setOnClickListener(new SearchSubmitListener(this));
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                submitSearch();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the clear button and resets the hint to the layout
                // default, which drops any hint set from the intent; after that, submitting empty
                // text only shows the prompt toast.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchEdit.setHint(defaultHint);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Submits on the IME send action or on an Enter key event; returning false leaves the
        // event unconsumed, so default handling still runs.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitSearch();
            }

            return false;
        });

        recommendView.setOnHotSearchClickListener(new SearchRecommendView.OnHotSearchClickListener() {
            @Override
            public void onHotSearchClick(final HotSearch item) {
                if (CommonUtils.isNull(item)) return;

                searchEdit.setText(item.getContent());
                // The cursor goes to the end of the filled-in text; this path passes "20013",
                // while typed submissions pass "20012", so the presenter can tell the two apart.
                searchEdit.setSelection(searchEdit.getText().length());

                getPresenter().searchByContent(item.getContent(), "20013");
                ActivityUtils.hideSoftKeyboard(SearchActivity.this);
            }
        });

        Intent intent = getIntent();
        // Only a non-empty default text replaces the hint, so a missing extra keeps the layout
        // hint.
        if (!CommonUtils.isAnyNull(intent, searchEdit)) {
            String defaultSearchContent = intent.getStringExtra(keyDefSearchContent);
            if (!CommonUtils.isCharSequenceEmpty(defaultSearchContent)) {
                searchEdit.setHint(intent.getStringExtra(keyDefSearchContent));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so oneLevUrl is already set if anything run during that call
        // uses it.
        parseIntentUrl();//解析一级页url

        super.onCreate(savedInstanceState);

        AppEventBus.getInstance().notifyEvent(1009);
    }

    private void parseIntentUrl() {
        Intent intent = getIntent();
        if (CommonUtils.isNull(intent)) return;

        oneLevUrl = intent.getStringExtra(keyOneLevUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The results fragment is told about page visibility here and in onResume, and only once
        // it exists after the first result.
        if (null != mediaSourceFragment) {
            mediaSourceFragment.onPageInvisible();
        }

        if (null != searchEdit) {
            searchEdit.clearFocus();
        }

        if (ActivityUtils.isSoftKeyboardShowing(this)) ActivityUtils.closeSoftKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mediaSourceFragment) {
            mediaSourceFragment.onPageVisible(true);
        }

        // The keyboard opens for searchEdit on every resume; onPause clears focus and closes it.
        ActivityUtils.showSoftKeyboard(this, searchEdit);
    }

	private void submitSearch() {
		// Example: with an empty box and an intent hint of "abc", the search uses "abc" and writes
		// it into the box; if the hint is still the layout default, content stays empty and a
		// toast asks for search text.
		String content = searchEdit.getText().toString().trim();
		if (CommonUtils.isCharSequenceEmpty(content)) {
			CharSequence hint = searchEdit.getHint();
			if (!CommonUtils.isCharSequenceEmpty(hint) && !StringConvertUtils.isEqual(defaultHint, hint)) {
				content = hint.toString();
				searchEdit.setText(content);
				searchEdit.setSelection(searchEdit.getText().length());
			}
		}

		if (CommonUtils.isEmptyString(content)) {
			ToastUtils.show("请输入搜索内容");
			return;
		}

		getPresenter().searchByContent(content, "20012");
		ActivityUtils.hideSoftKeyboard(SearchActivity.this);
	}

    /**
     * 显示搜索结果
     *
     * @param keyword 需要搜索的关键字
     * @param sources 搜索结果
     */
    public void showSearchResult(String keyword, ArrayList<MusicMediaSource> sources, String url) {
        // A null list means failure and leaves the screen unchanged; an empty list still goes on
        // to show results.
        if (sources == null) {
            ToastUtils.show("搜索失败");
            return;
        }

        setViewVisibility(netErrorContainer, View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mediaSourceFragment == null) {
            mediaSourceFragment = SearchMediaSourceFragment.newInstance(keyword, sources, oneLevUrl, url);
            ViewGroup.LayoutParams layoutParams = recommendView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = 0;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment goes into the recommendation view itself as its container.
            // commitAllowingStateLoss avoids an exception if state was already saved, and
            // executePendingTransactions attaches the fragment's view now, so the child count
            // below includes it.
            transaction.replace(R.id.srv, mediaSourceFragment, mediaSourceFragment.getClass().getName()).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            // replace only removes fragment views, so the view's own inflated list stays as child
            // 0; once the fragment's view is added as a second child, hiding child 0 leaves only
            // the results visible.
            if(recommendView.getChildCount() > 1){
                View childAt = recommendView.getChildAt(0);
                if(childAt != null){
                    childAt.setVisibility(View.GONE);
                }
            }
        } else {
            // Later searches reuse the same fragment and just pass it the new results.
            mediaSourceFragment.setSearchResults(sources, keyword + "", url);
        }
    }

    /**
     * 显示搜索失败
     */
    public void showSearchError(String message) {
        // With a network the error is a toast; without one, the error layout appears, and its
        // reload button calls submitSearch again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show("搜索失败");
        } else {
            setViewVisibility(netErrorContainer, View.VISIBLE);
        }
    }

    /**
     * Package-private entry points for SearchSubmitListener and SearchClearListener; clearing the
     * text fires afterTextChanged, which hides the clear button and restores the default hint.
     */
    final void onSearchClick(View v) {
        submitSearch();
    }

    final void onClearClick(View v) {
        searchEdit.setText("");
    }
}
