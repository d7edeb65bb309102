/*
 * Singleton that wraps task, achievement, notification and wallet HTTP calls. Each method builds a
 * string parameter map, posts it through RequestHelper, checks the parsed server bean, converts it
 * with ServerBeanConverter where needed, and hands the outcome to the caller's ResultListener
 * through the CallbackHelper dispatch methods. Methods differ in how they treat a null body and a
 * nonzero code. Some send both to dispatchMessage. Others treat a null body as success, pass a
 * nonzero server code to dispatchCodeMessage, and report transport errors with -1000.
 */
package com.renrefen.megatron.task.api;

import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.bean.NotifiBean;
import com.renrefen.megatron.common.bean.StageTask;
import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerAchievement;
import com.renrefen.megatron.common.serverbean.ServerCommonResult;
import com.renrefen.megatron.common.serverbean.ServerNotifiBean;
import com.renrefen.megatron.common.serverbean.ServerStageTask;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.common.serverbean.ServerTask;
import com.renrefen.megatron.common.serverbean.ServerUnClaimedCoin;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.CallbackHelper;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务相关接口
 */
public class TaskRepository extends CallbackHelper {
    /**
     * Set once by getInstance and reused for the life of the process.
     */
    private static TaskRepository instance;

    private TaskRepository() {
    }

    /**
     * Creates the instance on the first call; later calls return it without taking the lock.
     */
    public static TaskRepository getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new TaskRepository();
                }
            }
        }
        return instance;
    }

    public void fetchTaskList(final ResultListener<ArrayList<Task>> listener) {
        Map<String, String> params = new HashMap<>();
        // The accid is read at call time, so the list is requested for whichever account is logged
        // in at that moment.
        params.put("accid", AccountManager.getInstance(AppContext.getContext()).getAccid());
        RequestHelper.post("https://api.example/get-task/list", params, new ResultCallback<ServerTask>() {
            @Override
            public void onSuccess(ServerTask response) {
                // A null body becomes an error with a null message; any non-null body is converted
                // without checking a code.
                if (CommonUtils.isNull(response)) {
                    onError(null);
                    return;
                }
                ArrayList<Task> finalResult = ServerBeanConverter.convertTasks(response);
                dispatchResult(listener, finalResult);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }
        });
    }

    /**
     * 完成任务
     *
     * @param missionId 任务ID
     */
    public void finishTask(final Object source, final String missionId, final ResultListener<String> listener) {
        // Delegates with isExtra false, so the server receives isextra "0".
        finishTaskWithExtra(source, missionId, false, listener);
    }

    /**
     * 完成任务
     *
     * @param missionId 任务ID
     * @param isExtra   是否是额外任务
     */
    public void finishTaskWithExtra(Object source,final String missionId, boolean isExtra, final ResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appmissionid", missionId);
        params.put("isextra", isExtra ? "1" : "0");
        RequestHelper.post("https://api.example/get-task/task-finish", params, new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg response) {
                // Succeeds only when the code is the string "0", and the listener then gets a null
                // result. A null body or any other code goes to onError with an empty message, so
                // the server's msg is not passed on.
                if (!CommonUtils.isNull(response) && StringConvertUtils.isEquals("0", response.code)) {
                    dispatchResult(listener, null);
                    return;
                }
                onError("");
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }
        });
    }


    /**
     * 获取成就相关信息
     *
     * @param listener 回调
     */
    public void getAchievementDot(final String type, String typeId, final ResultListener<Achievement> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("type_id", typeId);
        RequestHelper.post("https://api.example/get-task/achievement-dot", params, new ResultCallback<ServerAchievement>() {
            @Override
            public void onSuccess(ServerAchievement response) {
                // A null body counts as success with no achievement data.
                if (CommonUtils.isNull(response)) {
                    dispatchSuccess(listener);
                    return;
                }
                if (!StringConvertUtils.isEquals("0", response.code)) {
                    // The code string is parsed by NumberUtils and passed with the server msg; for
                    // example, code "2" reaches the listener as 2.
                    dispatchCodeMessage(listener, NumberUtils.toInt(response.code), response.msg);
                    return;
                }
                Achievement achievement = ServerBeanConverter.convertAchievement(response.data);
                dispatchResult(listener, achievement);
            }

            @Override
            public void onError(String errorMsg) {
                // Transport failures use -1000 so listeners can tell them from server codes.
                dispatchCodeMessage(listener, -1000, errorMsg);
            }
        });
    }

    /**
     * 成就标记已通知用户
     *
     * @param isSign 为true时type传2，否则传1
     */
    public void getAchievementDotSign(boolean isSign, final ResultListener<Achievement> listener) {
        Map<String, String> params = new HashMap<>();
        // Example: isSign true sends type "2", and false sends "1".
        params.put("type", isSign ? "2" : "1");
        RequestHelper.post("https://api.example/get-task/achievement-dot-sign", params, new ResultCallback<ServerAchievement>() {
            @Override
            public void onSuccess(ServerAchievement response) {
                if (CommonUtils.isNull(response)) {
                    onError("");
                    return;
                }
                // Unlike getAchievementDot, a nonzero code here takes the message path with the
                // server msg and no numeric code.
                if (!StringConvertUtils.isEquals("0", response.code)) {
                    onError(response.msg);
                    return;
                }
                Achievement achievement = ServerBeanConverter.convertAchievement(response.data);
                dispatchResult(listener, achievement);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }
        });
    }

    public void getNotification(final ResultListener<NotifiBean> listener) {
        Map<String, String> params = new HashMap<>();
        // The request carries an empty parameter map.
        RequestHelper.post("https://api.example/config/notification", params, new ResultCallback<ServerNotifiBean>() {
            @Override
            public void onSuccess(ServerNotifiBean response) {
                // A null body becomes an error with a null message; otherwise the whole body is
                // converted.
                if (CommonUtils.isNull(response)) {
                    onError(null);
                    return;
                }
                NotifiBean finalMsg = ServerBeanConverter.convertNotifiBean(response);
                dispatchResult(listener, finalMsg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }

        });
    }

    /**
     * 领取奖励
     *
     * @param category 奖励种类
     * @param id       任务ID
     * @param listener 回调
     */
    public void claimReward(String category, String id, final ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("id", id);
        RequestHelper.post(ApiUrls.ACHIEVEMENT_RECEIVE_URL, params, new ResultCallback<ServerCommonResult>() {
            @Override
            public void onSuccess(ServerCommonResult response) {
                // As in getAchievementDot, a null body is success and a nonzero code is passed as
                // a parsed number with the server msg.
                if (CommonUtils.isNull(response)) {
                    dispatchSuccess(listener);
                    return;
                }
                if (!StringConvertUtils.isEquals("0", response.getCode())) {
                    dispatchCodeMessage(listener, NumberUtils.toInt(response.getCode()), response.getMsg());
                    return;
                }
                // The whole response object is the result, passed through a raw-typed listener.
                dispatchResult(listener, response);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchCodeMessage(listener, -1000, errorMsg);
            }
        });
    }

    /**
     * 查询待领取金币数量
     */
    public void getUnclaimedCoin(final ResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        RequestHelper.post("https://api.example/wallet/unclaimed-coin", params, new ResultCallback<ServerUnClaimedCoin>() {
            @Override
            public void onSuccess(ServerUnClaimedCoin response) {
                if (CommonUtils.isNull(response)) {
                    onError(null);
                    return;
                }
                ServerUnClaimedCoin data = response.data;
                // The code is compared as a number here, not as a string; null data and a nonzero
                // code both become an error with a null message.
                if (CommonUtils.isNull(data) || response.code != 0) {
                    onError(null);
                    return;
                }
                // The result is the unclaimed value taken from the nested data object.
                dispatchResult(listener, data.unclaimed);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }

        });

    }

    /**
     * 获取阶段性任务列表
     *
     * @param listener 回调
     */
    public void getStageTasks(final ResultListener<ArrayList<StageTask>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", AccountManager.getInstance(AppContext.getContext()).getAccid());
        RequestHelper.post(ApiUrls.STAGE_LIST_URL, params, new ResultCallback<ServerStageTask>() {
            @Override
            public void onSuccess(ServerStageTask response) {
                if (CommonUtils.isNull(response)) {
                    // A null body becomes an error with an empty message, and a nonzero code
                    // becomes an error carrying the server msg.
                    onError("");
                    return;
                }
                if (!StringConvertUtils.isEquals("0", response.code)) {
                    onError(response.msg);
                    return;
                }
                ArrayList<StageTask> finalResult = ServerBeanConverter.convertStageTasks(response);
                dispatchResult(listener, finalResult);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchMessage(listener, errorMsg);
            }
        });
    }

    /**
     * 上报视频时长更新
     *
     * @param listener 回调
     */
    public void updateVideoTime(final ResultListener listener) {
        // Posts an empty map; the handling matches claimReward, so null is success, a nonzero code
        // gives a parsed code with msg, and a failure gives -1000.
        RequestHelper.post("https://api.example/get-task/update-video-time", new HashMap<String, String>(), new ResultCallback<ServerCommonResult>() {
            @Override
            public void onSuccess(ServerCommonResult response) {
                if (CommonUtils.isNull(response)) {
                    dispatchSuccess(listener);
                    return;
                }
                if (!StringConvertUtils.isEquals("0", response.getCode())) {
                    dispatchCodeMessage(listener, NumberUtils.toInt(response.getCode()), response.getMsg());
                    return;
                }
                dispatchResult(listener, response);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchCodeMessage(listener, -1000, errorMsg);
            }
        });
    }

    /**
     * 查询任务状态
     *
     * @param listener 回调
     */
    public void checkTaskState(final ResultListener listener) {
        // Same handling as updateVideoTime, but parsed as a ServerStateAndMsg bean, whose code and
        // msg are read as fields.
        RequestHelper.post(ApiUrls.ACHIEVEMENT_DOT_SIGN_URL, new HashMap<String, String>(), new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg response) {
                if (CommonUtils.isNull(response)) {
                    dispatchSuccess(listener);
                    return;
                }
                if (!StringConvertUtils.isEquals("0", response.code)) {
                    dispatchCodeMessage(listener, NumberUtils.toInt(response.code), response.msg);
                    return;
                }
                dispatchResult(listener, response);
            }

            @Override
            public void onError(String errorMsg) {
                dispatchCodeMessage(listener, -1000, errorMsg);
            }
        });
    }
}
