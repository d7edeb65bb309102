package com.renrefen.megatron.music.presenter

import com.renrefen.megatron.music.widget.MainMusicControlView
import com.pelraria.business.app.base.view.LoadHintView

/**
 * 首页音乐条presenter
 */
class MainMusicControlPresenter : LoadHintView<MainMusicControlView>()
