/*
 * Loads one page of liked music for MyLikeActivity through MusicRequest.requestMusicList. An
 * anonymous listener hands the list to updateLikeList, or on failure asks the view to check the
 * network state. Both paths stop once the host is destroyed.
 */
package com.renrefen.megatron.my.like

import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.my.account.MusicRequest
import com.renrefen.megatron.my.view.MyLikeActivity
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils

class MyLikePresenter : LoadHintDelegate<MyLikeActivity>() {

    fun loadLikeList(pageNum: Int, pageSize: Int) {
        MusicRequest.requestMusicList(pageNum, pageSize, object : ResultListener<ArrayList<MusicMediaSource>> {
            // The failure code is only logged and never reaches the view.
            override fun onFailed(code: Int, message: String) {
                LogUtils.e("code = $code, message = $message")
                if (isHostDestroyed()) return
                view?.checkNetworkState()
            }

            override fun onSuccess(data: ArrayList<MusicMediaSource>) {
                if (isHostDestroyed()) return
                view?.updateLikeList(data)
            }
        })
    }
}
