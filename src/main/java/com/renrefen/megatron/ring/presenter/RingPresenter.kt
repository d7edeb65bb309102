/*
 * Drives the ring tab: it loads video categories into RingFragment behind a load-hint state,
 * retries on reload, and shows extras only for signed-in users. initLoadHint fetches categories
 * from RingRepository, hands them to the view and switches the hint to success or error, and
 * onReload calls it again for statuses 3 and 4. checkLoginDot fetches an achievement at most once
 * per calendar day, based on a cached timestamp, and opens it through the task guide manager.
 * showNewGuide asks GuideHelper to show and flags a pending report on the view when it finishes.
 */
package com.renrefen.megatron.ring.presenter

import android.annotation.SuppressLint
import android.view.View
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.Achievement
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.login.auth.LoginManager
import com.renrefen.megatron.ring.repository.RingRepository
import com.renrefen.megatron.ring.view.RingFragment
import com.renrefen.megatron.task.TaskRouter
import com.renrefen.megatron.task.view.RedBagManager as GuideHelper
import com.renrefen.megatron.task.view.RedBagManager as NewGuideHelp
import com.pelraria.business.app.account.manager.AccountManager
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig
import com.pelraria.business.common.storage.prefs.CacheHelper
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.lib.common.util.CommonUtils
import java.util.Date

class RingPresenter: LoadHintDelegate<RingFragment>() {

    fun checkLoginDot() {
        val accountManager = AccountManager.getInstance(view.context)
        // The guide manager is marked shown before the day check, so a second call in the same
        // session does nothing even when the day check would fail.
        if (accountManager.isLogin && !TaskRouter.guideManager().isShown()) {
            TaskRouter.guideManager().setShown(true)
            val lastCheckTime = CacheHelper.getLong("last_check_login_dot_time", 0)
            // A stored value of 0 means no check was ever saved. For example, a last check
            // yesterday at 23:00 and a call today at 08:00 fall on different days, so the new time
            // is stored and the achievement is loaded.
            val isNewDay = lastCheckTime == 0L
                    || !CommonUtils.isSameDay(Date(System.currentTimeMillis()), Date(lastCheckTime))
            if (isNewDay) {
                CacheHelper.putLong("last_check_login_dot_time", System.currentTimeMillis())
                loadAchievement()
            }
        }
    }

    private fun loadAchievement() {
        // A failed fetch is ignored, so no achievement appears and the stored time still blocks a
        // retry until the next day.
        LoginManager.getInstance().fetchAchievement(true, object : LoginManager.ResultCallback<Achievement?> {
            override fun onSuccess(result: Achievement?) {
                openAchievement(result)
            }

            override fun onFailure(code: String) {
            }
        })
    }

    private fun openAchievement(achievement: Achievement?) {
        // An achievement opens only if it is non-null, has a non-empty id, and the view still has
        // a context.
        if (!CommonUtils.isNull(achievement) && !CommonUtils.isNullOrEmptyString(achievement?.id)) {
            val activity = view.context
            if (activity != null) {
                TaskRouter.guideManager().show(activity, achievement, null)
            }
        }
    }

    fun showNewGuide() {
        val newGuideHelp = NewGuideHelp.getInstance()
        // Returns early when the NewGuideHelp instance reports isAvailable, and also when the user
        // is signed out.
        if (newGuideHelp.isAvailable) {
            return
        }
        val accountManager = AccountManager.getInstance(view.context)
        if (!accountManager.isLogin) {
            return
        }
        // setPendingReport(true) runs only from the finish callback, after the guide has been
        // through tryShow.
        GuideHelper.getInstance().tryShow(activity, object : GuideHelper.OnFinishListener {
            override fun onFinish() {
                view.setPendingReport(true)
            }
        })
    }

    override fun isLoadHintEnabled(): Boolean {
        return true
    }

    @SuppressLint("SwitchIntDef")
    override fun onReload(hintStatus: Int, view: View?) {
        // Returns early when the view is detached, so neither the base reload nor the branch below
        // touches a null view.
        if (CommonUtils.isNull(this.view)) {
            return
        }
        super.onReload(hintStatus, view)
        when (hintStatus) {
            // Statuses 3 and 4 show a network toast and the error hint when the view has no
            // activity; otherwise they refetch the categories.
            3, 4 -> if (!CommonUtils.isNotNull(this.view.getActivity())) {
                ToastUtils.showCenterToast(R.string.error_net_unavailable)
                showError()
            } else {
                initLoadHint()
            }
        }
    }

    override fun getLoadHintParam(): Any? {
        return view.parseArguments()
    }

    override fun getLoadHintConfig(): LoadHintConfig? {
        return view.getLoadHintHelper()
    }

    fun initLoadHint() {
        RingRepository.fetchVideoCategories(object : ResultListener<List<VideoCategory>> {
            override fun onSuccess(result: List<VideoCategory>?) {
                view.setCategories(result)
                showSuccess()
            }

            // A failure shows the error hint first, then shows the server message as a toast.
            override fun onFailed(errorCode: Int, msg: String?) {
                showError()
                view.showToast(msg)
            }
        })
    }

    /**
     * Returns nothing; it only starts one-key login setup with the host activity.
     */
    fun getDialogDelegate() {
        LoginManager.getInstance().initOneKeyLogin(activity)
    }
}
