/*
 * Fetches the unclaimed coin amount for RedBagActivity. Success passes the returned string to
 * showReward. Failure still calls showReward, with null instead of a coin string, so the activity
 * updates its reward text either way.
 */
package com.renrefen.megatron.task.logic;

import com.renrefen.megatron.task.api.TaskRepository;
import com.renrefen.megatron.task.view.RedBagActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.base.callback.ResultListener;

/**
 * 红包领取完成Activity的presenter.
 */

public class RedBagPresenter extends LoadHintDelegate<RedBagActivity> {

    public void initLoadHint() {
        TaskRepository.getInstance().getUnclaimedCoin(new ResultListener<String>() {
            @Override
            public void onFailed(int code, String msg) {
                getView().showReward(null);
            }

            @Override
            public void onSuccess(String data) {
                getView().showReward(data);
            }
        });
    }
}
