/*
 * Fetches banner configs for chosen locations, pairs each location with its banner, binds them to
 * views and handles clicks. loadBanners sends the comma-joined location ids. BannerListCallback
 * unwraps the server Response, and BannerLoadCallback turns success or failure into a map keyed by
 * location for ResultListener2. Callers then pass that map to showBanner for each view. Clicks go
 * through BannerClickListener, and trackBannerClick posts the clicked banner's type and location.
 */
package com.renrefen.megatron.global

import android.content.Context
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.BannerConfig
import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.image.ActivityNavigator
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerBannerConfig
import com.renrefen.megatron.convert.isSuccess
import com.renrefen.megatron.convert.toBannerConfigs
import com.renrefen.megatron.widget.BannerControlView
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.business.app.channel.DeviceReport

/**
Banner 运营位控制类
 */
object BannerControl {

    /**
    Banner 位置定义（多个页面可能包含多个运营位）
     */
    enum class Location(val location: Int) {
        /**
         * These ids are sent to the server and compared with each banner's parsed location, so
         * they must stay distinct.
         */
        RING_MIDDLE_LEFT(1),        // 铃声界面
        MUSIC_TOP_RIGHT(2),         // 音乐界面
        VIDEO_MIDDLE_LEFT(3),       // 小视频界面

        RING_TOP_LEFT(4),           // 铃声界面
        VIDEO_TOP_LEFT(5),          // 小视频界面
    }

    /**
    加载Banner 回调类
     */
    interface ResultListener2 {

        /**
        Banner加载成功后回调
         */
        fun onBannersLoaded(map: Map<Location, BannerConfig?>)
    }

    /**
    创建Banner数据集合
     */
    private fun buildBannerMap(locations: Array<out Location>, banners: List<BannerConfig>? = null): Map<Location, BannerConfig?> {
        // LinkedHashMap keeps the keys in the order the locations were requested.
        val bannerMap = LinkedHashMap<Location, BannerConfig?>()

        // With no banners, every requested location still gets a key that maps to null, so callers
        // can iterate the same set of locations on failure.
        if (banners.isNullOrEmpty()) {
            locations.forEach {
                bannerMap[it] = null
            }
        } else {
            locations.forEach {
                // Only the first banner whose location parses to this id is used, and later
                // duplicates are ignored. For example, a banner with location "2" fills
                // MUSIC_TOP_RIGHT.
                bannerMap[it] = banners.firstOrNull { info -> UpdateTypeParser.parseInt(info.location) == it.location }
            }
        }

        return bannerMap
    }

    /**
    将Banner内容展示到对应的View中
     */
    @JvmOverloads
    fun showBanner(context: Context?, bannerView: BannerControlView?, location: Location, bannerMap: Map<Location, BannerConfig?>?,
                   bannerClickListener: BannerControlView.OnBannerClickListener? =null) {
        // A null map or a missing location gives a null config, which is still passed on to
        // bindBanner.
        val bannerConfig = if (bannerMap != null && bannerMap.containsKey(location)) bannerMap[location] else null
        // Without a caller-supplied listener, the default BannerClickListener is used.
        bannerView?.bindBanner(bannerConfig, bannerClickListener ?: createClickListener(context))
    }

    /**
    创建Banner 点击监听
     */
    private fun createClickListener(context: Context?): BannerControlView.OnBannerClickListener {
        return BannerClickListener(context)
    }


    /**
    上报Banner Click事件
     */
    fun trackBannerClick(config: BannerConfig?, listener: ResultListener<Any?>? = null) {
        // A null config is reported with empty type and location strings.
        val type = config?.type ?: ""
        val location = config?.location ?: ""
        val paramMap = mapOf("type" to type, "location" to location)

        RequestHelper.post(ApiUrls.CLICK_BANNER_URL, paramMap, BannerActionCallback(listener))
    }

    /**
    从服务器获取Banner数据
     */
    fun loadBanners(listener: ResultListener2?, vararg locations: Location) {
        // The callback keeps the requested locations so it can build the map even when the request
        // fails.
        val loadCallback = BannerLoadCallback(listener, locations)
        requestBanners(arrayOf(*locations), loadCallback)
    }

    private fun requestBanners(locations: Array<out Location>, listener: ResultListener<List<BannerConfig>>) {
        // For example, RING_MIDDLE_LEFT and VIDEO_TOP_LEFT are sent as "1,5".
        val locationIds = locations.map { it.location }.joinToString(",")
        val paramMap = mapOf("location" to locationIds)

        RequestHelper.post(ApiUrls.BANNER_URL, paramMap, BannerListCallback(listener))
    }

    class BannerClickListener(private val context: Context?) : BannerControlView.OnBannerClickListener {
        override fun onBannerClick(config: BannerConfig?) {
            if (config != null) {
                // An unverified account is sent to login, and the banner URL is not opened.
                if (DeviceReport.isAccountVerified()) {
                    // Inner-chain banners open through openWebNewsUrl; all others open through
                    // openWebNewsSimple with both flags true.
                    if (config.isInnerChain()) {
                        ActivityNavigator.openWebNewsUrl(context, config.url)
                    } else {
                        ActivityNavigator.openWebNewsSimple(context, config.url, true, true)
                    }
                } else {
                    ActivityNavigator.openLoginActivity(context)
                }
            }
        }
    }

    class BannerActionCallback(private val listener: ResultListener<Any?>?) : ResultCallback<Response<Any?>>() {
        override fun onSuccess(response: Response<Any?>?) {
            if (response.isSuccess()) {
                listener?.onSuccess(response?.data)
            } else {
                // A non-success server code is parsed and passed on with an empty message.
                listener?.onFailed(UpdateTypeParser.parseInt(response?.code), "")
            }
        }

        override fun onError(msg: String?) {
            // Request errors are reported with code -1000 and the error message.
            listener?.onFailed(-1000, msg)
        }
    }

    class BannerListCallback(private val listener: ResultListener<List<BannerConfig>>?) : ResultCallback<Response<List<ServerBannerConfig>>>() {

        override fun onSuccess(response: Response<List<ServerBannerConfig>>?) {
            // A successful response whose list is empty is treated as a failure.
            if (response.isSuccess() && response?.data?.size != 0) {
                listener?.onSuccess(response?.data?.toBannerConfigs())
            } else {
                listener?.onFailed(UpdateTypeParser.parseInt(response?.code), "")
            }
        }

        override fun onError(msg: String?) {
            listener?.onFailed(-1000, msg)
        }
    }

    class BannerLoadCallback(private val listener: ResultListener2?, private val locations: Array<out Location>) : ResultListener<List<BannerConfig>> {

        /**
         * Failure still delivers a map of every location to null, so the listener is called on
         * both outcomes.
         */
        override fun onFailed(code: Int, msg: String?) {
            listener?.onBannersLoaded(buildBannerMap(arrayOf(*locations)))
        }

        override fun onSuccess(r: List<BannerConfig>?) {
            listener?.onBannersLoaded(buildBannerMap(arrayOf(*locations), r))
        }
    }
}
