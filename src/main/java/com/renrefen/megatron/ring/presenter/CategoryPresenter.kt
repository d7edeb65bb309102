/*
 * Presenter for CategoryFragment that adds nothing to LoadHintDelegate.
 */
package com.renrefen.megatron.ring.presenter

import com.renrefen.megatron.ring.view.CategoryFragment
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate

class CategoryPresenter: LoadHintDelegate<CategoryFragment>() {


}
