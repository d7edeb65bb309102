/*
 * Handles clicks on a notification while the app is in the background: it collapses the status bar
 * panel through reflection, then opens MainActivity and asks it to show the task tab.
 */
package com.renrefen.megatron.tel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renrefen.megatron.main.view.MainActivity
import com.pelraria.business.app.base.activity_fragment.ActivityTracker
import java.lang.reflect.Method

class NotificationBroadcast : BroadcastReceiver() {
    private fun collapseStatusBar(context: Context) {
        // collapsePanels is looked up by name at runtime; any failure, including a null service
        // hitting the !! call, is caught and only printed, so the activity still opens.
        try {
            //获取状态栏管理服务
            val statusBarService = context.getSystemService("statusbar")
            //获取StatusBarManager类的class对象
            val statusBarManager: Class<out Any> = statusBarService!!.javaClass
            //使用getMethod()获取collapsePanels方法（获取的是对象，并非执行）
            val method: Method = statusBarManager.getMethod("collapsePanels")
            //让对象去执行collapsePanels方法
            method.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // If the app is already in the foreground, the click does nothing.
        if (ActivityTracker.isAppForeground()) {
            return
        }
        if (intent.action == "com.ACTION_NOTIFICATION_CLICK") {
            collapseStatusBar(context)

            val main = Intent(context, MainActivity::class.java)
            // NEW_TASK is needed because the activity is started from a receiver's context rather
            // than from an activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            //定义数据
            main.putExtra("flag", "task") //进入任务tab
            //跳转过去
            context.startActivity(main)
        }
    }
}
