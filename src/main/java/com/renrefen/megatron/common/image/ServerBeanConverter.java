/*
 * Static converters turn server response beans into the app's own model objects, plus one JSON
 * push payload into a NotificationMsg. Each method takes one server bean, checks it and usually a
 * nested data part for null or emptiness, then copies fields across, turning flag strings such as
 * "0" or "1" into booleans and numeric strings into ints. Missing input gives null for some
 * single-object converters, an empty object for others, and an empty list for every list
 * converter. The class keeps no fields, so calls share no state and need no order.
 */
package com.renrefen.megatron.common.image;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.bean.CalendarConfig;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.common.bean.HotSearch;
import com.renrefen.megatron.common.bean.InviteStatus;
import com.renrefen.megatron.common.bean.MusicCategory;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.bean.NotifiBean;
import com.renrefen.megatron.common.bean.PhoneMsg;
import com.renrefen.megatron.common.bean.RedPackStatus;
import com.renrefen.megatron.common.bean.StageTask;
import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.serverbean.ServerAchievement;
import com.renrefen.megatron.common.serverbean.ServerBouns;
import com.renrefen.megatron.common.serverbean.ServerCalendarConfig;
import com.renrefen.megatron.common.serverbean.ServerCloudControlConfig;
import com.renrefen.megatron.common.serverbean.ServerInviteStatus;
import com.renrefen.megatron.common.serverbean.ServerMusicCategory;
import com.renrefen.megatron.common.serverbean.ServerMusicMediaSource;
import com.renrefen.megatron.common.serverbean.ServerNotifiBean;
import com.renrefen.megatron.common.serverbean.ServerPhoneMsg;
import com.renrefen.megatron.common.serverbean.ServerRedPackStatus;
import com.renrefen.megatron.common.serverbean.ServerSearchInfo;
import com.renrefen.megatron.common.serverbean.ServerStageTask;
import com.renrefen.megatron.common.serverbean.ServerTask;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.report.ReportHelper;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.pelraria.lib.common.util.TimeUtils;
import com.cyralin.components.push.business.NotificationMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holder of static conversion methods only; nothing in it is created or stored between calls.
 */
public class ServerBeanConverter {

    /**
     * Gives null for null input. The server title is stored as the description and coin as the
     * reward; the other fields keep their names.
     */
    public static Achievement convertAchievement(ServerAchievement s) {
        if (CommonUtils.isNull(s)) {
            return null;
        }
        Achievement achievement = new Achievement();
        achievement.setId(s.id);
        achievement.setType(s.type);
        achievement.setDesc(s.title);
        achievement.setImgUrl(s.img_url);
        achievement.setReward(s.coin);
        achievement.setFinishNum(s.finish_num);
        achievement.setCategory(s.category);
        return achievement;
    }

    public static CloudControlConfig convertCloudControlConfig(ServerCloudControlConfig bean) {
        if (CommonUtils.isNull(bean)) {
            return null;
        }
        // The real config values sit in a nested object of the same type, so the outer bean only
        // wraps them; a null at either level gives null.
        ServerCloudControlConfig data = bean.getData();
        if (CommonUtils.isNull(data)) {
            return null;
        }
        // Three flag rules apply here. The first ten flags are on unless the value is exactly "0",
        // so null, empty or any other string turns them on; for example, a null openNewAdStyle
        // gives !"0".equals(null), which is true. The examine and showRbt flags are on only for
        // exactly "1". The SDK type flag is on only for "2", with case ignored. The URL, protocol
        // type and notice tab values pass through unchanged.
        CloudControlConfig cloudControlConfig = new CloudControlConfig(
                !"0".equals(data.getOpenNewAdStyle()),
                !"0".equals(data.getTaskTabShow()),
                !"0".equals(data.getMyTabShow()),
                !"0".equals(data.getActivitySiteShow()),
                !"0".equals(data.getTimeCoinShow()),
                !"0".equals(data.getTaskDotStatus()),
                !"0".equals(data.getNewRedPackStatus()),
                !"0".equals(data.getGuideTabShow()),
                !"0".equals(data.getAdShowStatus()),
                !"0".equals(data.getSetRingAdCoinStatus()),
                "1".equals(data.isExamine()),
                "1".equals(data.isShowRbt()),
                data.getRbtUrl(),
                data.getRbtProtocolType(),
                data.getNoticeTabShow(),
                "2".equalsIgnoreCase(data.isUseSdkType())
        );

        return cloudControlConfig;
    }

    /**
     * Returns null unless the bean, its data and both the isbind and isimei strings are present
     * and non-empty, so a caller never gets a half-filled status.
     */
    public static InviteStatus convertInviteStatus(ServerInviteStatus bean) {
        if (CommonUtils.isNull(bean) || CommonUtils.isNull(bean.data)
                || CommonUtils.isNullOrEmptyString(bean.data.isbind)
                || CommonUtils.isNullOrEmptyString(bean.data.isimei)) {
            return null;
        }
        InviteStatus inviteStatus = new InviteStatus();
        inviteStatus.setIsImei(bean.data.isimei);
        // The bind flag from isbind is stored through setIsBand.
        inviteStatus.setIsBand(bean.data.isbind);

        return inviteStatus;
    }

    /**
     * Unlike the achievement converter, this one never returns null. A missing bean or data part
     * yields an empty NotifiBean.
     */
    public static NotifiBean convertNotifiBean(ServerNotifiBean bean) {
        NotifiBean notifiBean = new NotifiBean();
        if (CommonUtils.isNull(bean) || CommonUtils.isNull(bean.getData())) {
            return notifiBean;
        }
        notifiBean.setBtn(bean.getData().getBtn());
        notifiBean.setMessage(bean.getData().getMessage());
        return notifiBean;
    }

    /**
     * Always returns a PhoneMsg, empty when the bean or its data part is missing, so callers need
     * no null check.
     */
    public static PhoneMsg convertPhoneMsg(ServerPhoneMsg sPhoneMsg) {
        PhoneMsg phoneMsg = new PhoneMsg();
        if (CommonUtils.isNull(sPhoneMsg)) {
            return phoneMsg;
        }
        ServerPhoneMsg.DataBean dataBean = sPhoneMsg.getData();
        if (CommonUtils.isNull(dataBean)) {
            return phoneMsg;
        }
        phoneMsg.setCity(dataBean.getCity());
        phoneMsg.setMts_key(dataBean.getMts_key());
        phoneMsg.setProv(dataBean.getProv());
        phoneMsg.setType(dataBean.getType());
        return phoneMsg;
    }

    public static RedPackStatus convertRedPackStatus(ServerRedPackStatus bean) {
        if (CommonUtils.isNull(bean)) {
            return null;
        }
        // today_end counts as true only for exactly "1". cooling_time is parsed to a long by
        // TimeUtils.toLong and then cast to int for the RedPackStatus constructor.
        return new RedPackStatus("1".equals(bean.today_end), (int) TimeUtils.toLong(bean.cooling_time));
    }

    /**
     * Always returns a Wallet; null input gives an empty one. The server's proportion field is
     * stored as the ratio.
     */
    public static Wallet convertWallet(ServerBouns bouns) {
        Wallet wallet = new Wallet();
        if (CommonUtils.isNull(bouns)) {
            return wallet;
        }
        wallet.setAll(bouns.all);
        wallet.setToday(bouns.today);
        wallet.setBalance(bouns.balance);
        wallet.setIslock(bouns.islock);
        wallet.setMsg(bouns.msg);
        wallet.setStat(bouns.stat);
        wallet.setRatio(bouns.proportion);
        return wallet;
    }

    /**
     * Needs the bean, its data, a non-empty accid and a non-empty info list; any one missing gives
     * null. The login token is read from the outer bean, and every other account field is read
     * from data.
     */
    public static AccountInfo convertAccountInfo(int type, ServerUserBean bean) {
        if (CommonUtils.isNull(bean)) {
            return null;
        }
        String token = bean.token;

        ServerUserBean data = bean.data;
        if (CommonUtils.isNull(data)) {
            return null;
        }
        if (CommonUtils.isNullOrEmptyString(data.accid)) {
            return null;
        }
        List<ServerUserBean> list = data.info;
        if (CommonUtils.isCollectionEmpty(list)) {
            return null;
        }
        // Login records are keyed by usertype parsed to int, which is also stored as the platform.
        // If two records share a usertype, the later one replaces the earlier, so the map holds
        // one record per platform.
        Map<Integer, LoginInfo> infos = new HashMap<>();
        for (ServerUserBean sub : list) {
            int sex = sub.sex;
            int usertype = StringConvertUtils.toInt(sub.usertype);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNickname(sub.nickname);
            loginInfo.setFigureurl(sub.figureurl);
            loginInfo.setAccount(sub.accountname);
            loginInfo.setSex(sex);
            loginInfo.setPlatform(usertype);
            loginInfo.setRegDate(sub.createtime);

            infos.put(usertype, loginInfo);
        }
        // The invite code is taken from the data's id field, and the mid from muid.
        AccountInfo accountInfo = new AccountInfo(infos, true, type);
        accountInfo.setLoginToken(token);
        accountInfo.setAccid(data.accid);
        accountInfo.setMid(data.muid);
        accountInfo.setMobile(data.mobile);
        accountInfo.setInviteCode(data.id);
        return accountInfo;
    }

    /**
     * Only forwards to BannerPushJump.mapOpenType, so the open-type mapping rules live there.
     */
    public static String parseBannerPushJump(String openType) {
        return BannerPushJump.mapOpenType(openType);
    }

    /**
     * Returns an empty list, never null, when the bean or its data list is missing. Items keep the
     * server's order and are not null-checked here.
     */
    public static ArrayList<CalendarConfig> convertCalendarConfigs(ServerCalendarConfig serverCalendarConfig) {
        ArrayList<CalendarConfig> configs = new ArrayList<>();
        if (CommonUtils.isNull(serverCalendarConfig)) {
            return configs;
        }
        List<ServerCalendarConfig> calendarConfigList = serverCalendarConfig.data;
        if (CommonUtils.isCollectionEmpty(calendarConfigList)) {
            return configs;
        }
        for (ServerCalendarConfig item : calendarConfigList) {
            CalendarConfig config = new CalendarConfig();
            config.setId(item.id);
            config.setTitle(item.content);
            config.setDesc(item.remark);
            config.setTime(item.push_time);
            // push_frequency "1" sets the type to type_day and "4" sets it to type_once. Any other
            // value leaves the type as CalendarConfig set it, so such items are still added.
            if (StringConvertUtils.isEqual("1", item.push_frequency)) {
                config.setType("type_day");
            }
            if (StringConvertUtils.isEqual("4", item.push_frequency)) {
                config.setType("type_once");
            }
            configs.add(config);
        }
        return configs;
    }

    /**
     * Null items are skipped and the rest keep their order. A null or empty input gives an empty
     * list.
     */
    public static ArrayList<MusicCategory> convertMusicCategories(ServerMusicCategory s) {
        ArrayList<MusicCategory> list = new ArrayList<>();
        if (CommonUtils.isNull(s)) {
            return list;
        }
        List<ServerMusicCategory> datas = s.getData();
        if (CommonUtils.isCollectionEmpty(datas)) {
            return list;
        }
        for (ServerMusicCategory item : datas) {
            if (CommonUtils.isNull(item)) {
                continue;
            }
            MusicCategory musicCategory = new MusicCategory(
                    item.getColtype(),
                    item.getDesc(),
                    item.getColid(),
                    item.getIntro(),
                    item.getLevel(),
                    item.getName(),
                    item.getSimg(),
                    item.getTargetid()
            );
            list.add(musicCategory);
        }
        return list;
    }

    /**
     * The key and the four paging numbers come from the outer data object, not from the ringtone
     * items, so every item in one result carries the same values.
     */
    public static ArrayList<MusicMediaSource> convertMusicMediaSources(ServerMusicMediaSource s) {
        ArrayList<MusicMediaSource> list = new ArrayList<>();
        if (CommonUtils.isNull(s)) {
            return list;
        }
        ServerMusicMediaSource data = s.getData();
        if (CommonUtils.isNull(data)) {
            return list;
        }
        List<ServerMusicMediaSource> ringtones = data.getRingtones();
        if (CommonUtils.isCollectionEmpty(ringtones)) {
            return list;
        }

        // Each paging string is parsed with 0 as the fallback argument, so a missing or
        // unparseable value is stored as 0 rather than stopping the conversion.
        int size = UpdateTypeParser.parseInt(data.getSize(), 0);
        int totalnum = UpdateTypeParser.parseInt(data.getTotalnum(), 0);
        int pagesize = UpdateTypeParser.parseInt(data.getPagesize(), 0);
        int pagenum = UpdateTypeParser.parseInt(data.getPagenum(), 0);

        // seqi is the 1-based position among converted items. It goes up only after an item is
        // added, so skipped nulls use no number; for example, ringtones [a, null, b] give a=1 and
        // b=2.
        int seqi = 1;

        for (ServerMusicMediaSource item : ringtones) {
            if (CommonUtils.isNull(item)) {
                continue;
            }
            String label = item.getLabel();
            // A null or empty label becomes "", so the model never holds null here. A label
            // without "|" is kept whole.
            if (CommonUtils.isNullOrEmptyString(label)) {
                label = "";
            } else if (label.contains("|")) {
                // several labels separated by '|': show one of them at random
                String[] split = label.split("\\|");

                // A new Random is made for each item, so the pick changes from call to call even
                // for the same data.
                int seed = new Random().nextInt(split.length);

                label = split[seed];

            }
            // Each item gets its own GameLog with a freshly made batch id and both numeric values
            // at 0.
            GameLog log = new GameLog(ReportHelper.generateBatchId(), 0L, 0L);

            // Duration, listen count and znum are parsed with the 0 fallback like the paging
            // values. zan is true only for exactly "1". The literal false, 0, 0, 0, false and "0"
            // arguments are fixed starting values set the same way for every item.
            MusicMediaSource musicMediaSource = new MusicMediaSource(
                    data.getKey(),
                    size,
                    totalnum,
                    pagesize,
                    pagenum,
                    seqi,
                    item.getSinger(),
                    item.getMp3sz(),
                    item.getAword(),
                    item.getIcon(),
                    item.getColsimg(),
                    item.getTitle(),
                    UpdateTypeParser.parseInt(item.getDuration(), 0),
                    item.getImgurl(),
                    item.getAudiourl(),
                    item.getColname(),
                    UpdateTypeParser.parseInt(item.getListencount(), 0),
                    item.getId(),
                    item.getColid(),
                    item.getColtargetid(),
                    item.getUfr(),
                    item.getColids(),
                    item.getTfns(),
                    UpdateTypeParser.parseInt(item.getZnum(), 0),
                    "1".equals(item.getZan()),
                    label,
                    log,
                    item.getColorringurl(),
                    false,
                    0,
                    0,
                    0,
                    false,
                    "0",
                    item.getIscache()
            );
            list.add(musicMediaSource);
            seqi++;
        }
        return list;
    }

    /**
     * Null or empty strings from the server list are skipped, so no HotSearch has empty content.
     */
    public static ArrayList<HotSearch> convertHotSearches(ServerSearchInfo s) {
        ArrayList<HotSearch> list = new ArrayList<>();
        if (CommonUtils.isNull(s)) {
            return list;
        }
        List<String> datas = s.data;
        if (CommonUtils.isCollectionEmpty(datas)) {
            return list;
        }
        for (String item : datas) {
            if (CommonUtils.isCharSequenceEmpty(item)) {
                continue;
            }
            HotSearch hotSearch = new HotSearch();
            hotSearch.setContent(item);
            list.add(hotSearch);
        }
        return list;
    }

    /**
     * Stages are flattened: each non-null child task becomes one StageTask that also carries its
     * parent stage's fields. For example, a stage with three children gives three entries sharing
     * id, stageId and coin, and a stage with no children gives none.
     */
    public static ArrayList<StageTask> convertStageTasks(ServerStageTask serverTask) {
        ArrayList<StageTask> list = new ArrayList<>();

        if (CommonUtils.isNull(serverTask)) {
            return list;
        }
        List<ServerStageTask> serverTaskList = serverTask.data;
        if (CommonUtils.isCollectionEmpty(serverTaskList)) {
            return list;
        }
        for (ServerStageTask item : serverTaskList) {
            if (CommonUtils.isNull(item)) {
                continue;
            }
            List<ServerStageTask.ServerStageChildTask> childTaskList = item.task_list;
            if (CommonUtils.isCollectionEmpty(childTaskList)) {
                continue;
            }

            for (ServerStageTask.ServerStageChildTask itemChild : childTaskList) {
                if (CommonUtils.isNull(itemChild)) {
                    continue;
                }
                StageTask stageTask = new StageTask();
                stageTask.setId(item.id);
                stageTask.setStageId(item.stage_id);
                stageTask.setCoin(item.coin);
                stageTask.setDec(item.dec);
                // The lock flag is true exactly when is_lock equals "0"; any other value, null
                // included, gives false.
                stageTask.setLock("0".equals(item.is_lock));
                stageTask.setIs_receive(item.is_receive);
                stageTask.setChildTaskDec(itemChild.dec);
                // stage_num and num are parsed with 0 as the fallback, while finish is true only
                // for exactly "1".
                stageTask.setStageNum(UpdateTypeParser.parseInt(itemChild.stage_num, 0));
                stageTask.setNum(UpdateTypeParser.parseInt(itemChild.num, 0));
                stageTask.setFinish("1".equals(itemChild.is_finish));

                list.add(stageTask);
            }

        }

        return list;
    }

    /**
     * Tasks are read from the newList of the nested data object. An empty list is returned when
     * the bean, data or newList is missing.
     */
    public static ArrayList<Task> convertTasks(ServerTask task) {
        ArrayList<Task> list = new ArrayList<>();
        if (CommonUtils.isNull(task) || CommonUtils.isNull(task.data)) {
            return list;
        }
        ServerTask taskData = task.data;
        if (CommonUtils.isCollectionEmpty(taskData.newList)) {
            return list;
        }

        for (ServerTask serverTask : taskData.newList) {
            // An entry is skipped when it is null or lacks a mission id or reward number, so every
            // returned Task has both.
            if (CommonUtils.isNull(serverTask)
                    || CommonUtils.isNullOrEmptyString(serverTask.appmissionid)
                    || CommonUtils.isNullOrEmptyString(serverTask.rewardnum)) {
                continue;
            }

            Task newTask = new Task();
            newTask.setAppMissionId(serverTask.appmissionid);
            newTask.setMissionName(serverTask.missionname);
            newTask.setMissionStatus(serverTask.missionstatus);
            newTask.setRewardNum(serverTask.rewardnum);
            newTask.setVisiable(serverTask.visable);

            list.add(newTask);
        }

        return list;
    }

    /**
     * Same mapping as convertAccountInfo, but the account comes from the first element of the
     * datas list. Any later elements are ignored, and no login token is set here.
     */
    public static AccountInfo convertAccountInfoFromDatas(int type, ServerUserBean bean) {
        if (CommonUtils.isNull(bean) || CommonUtils.isCollectionEmpty(bean.datas)) {
            return null;
        }
        ServerUserBean data = bean.datas.get(0);
        if (CommonUtils.isNullOrEmptyString(data.accid)) {
            return null;
        }
        List<ServerUserBean> list = data.info;
        if (CommonUtils.isCollectionEmpty(list)) {
            return null;
        }
        // As in convertAccountInfo, records are keyed by the parsed usertype, and a later
        // duplicate replaces an earlier one.
        Map<Integer, LoginInfo> infos = new HashMap<>();
        for (ServerUserBean sub : list) {
            int sex = sub.sex;
            int usertype = StringConvertUtils.toInt(sub.usertype);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNickname(sub.nickname);
            loginInfo.setFigureurl(sub.figureurl);
            loginInfo.setAccount(sub.accountname);
            loginInfo.setSex(sex);
            loginInfo.setPlatform(usertype);
            loginInfo.setRegDate(sub.createtime);

            infos.put(usertype, loginInfo);
        }
        AccountInfo accountInfo = new AccountInfo(infos, true, type);
        accountInfo.setAccid(data.accid);
        accountInfo.setMid(data.muid);
        accountInfo.setMobile(data.mobile);
        accountInfo.setInviteCode(data.id);
        return accountInfo;
    }



    /**
     * Reads the push payload as JSON. optString gives "" for a missing key, so absent fields
     * become empty strings, not null. If building the JSONObject throws, as malformed text does,
     * the catch returns null instead of a partly filled message.
     */
    public static NotificationMsg parseNotificationMsg(String notitificationStr){
        try {
            NotificationMsg notificationMsg  =  new NotificationMsg();

            JSONObject json = new JSONObject(notitificationStr);



            notificationMsg.setId(json.optString("id"));
            notificationMsg.setTitle(json.optString("title"));
            // The server's desc key fills the content, img fills the picture URL and open_type
            // fills the type.
            notificationMsg.setContent(json.optString("desc"));

            notificationMsg.setPicUrl(json.optString("img"));
            notificationMsg.setUrl(json.optString("url"));
            notificationMsg.setType(json.optString("open_type"));
            // The untouched input string is kept with the message, so the raw payload stays
            // available after parsing.
            notificationMsg.setOriginData(notitificationStr);

            return notificationMsg;
        } catch (Exception e) {
            return null;
        }
    }
}
