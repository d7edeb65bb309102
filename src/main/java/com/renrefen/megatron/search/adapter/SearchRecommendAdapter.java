/*
 * Binds one hot-search entry per row of the recommendation list by copying the HotSearch's rank
 * number, content, heat value and optional label into the row's text views.
 */
package com.renrefen.megatron.search.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.utils.CharUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.HotSearch;

import java.util.List;

public class SearchRecommendAdapter extends BaseQuickAdapter<HotSearch, BaseViewHolder> {
    public SearchRecommendAdapter(@Nullable List<HotSearch> data) {
        super(R.layout.item_search_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotSearch item) {
        TextView tvNumber = helper.getView(R.id.tv_number);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvHotValue = helper.getView(R.id.tv_hot_value);
        TextView tvLabel = helper.getView(R.id.tv_label);

        tvNumber.setText(item.getNumber());
        tvContent.setText(item.getContent());
        tvHotValue.setText(item.getHeatValue());
        // Only ranks 1 to 3 get the selected state, so the layout can style the top three
        // differently; "2" parses to 2 and is selected, while "4" is not.
        tvNumber.setSelected(UpdateTypeParser.parseInt(item.getNumber()) <= 3);

        // An empty label is GONE, so it takes no space in the row.
        tvLabel.setVisibility(CharUtils.isEmpty((CharSequence) item.getLabel()) ? View.GONE : View.VISIBLE);
        tvLabel.setText(item.getLabel());
    }
}
