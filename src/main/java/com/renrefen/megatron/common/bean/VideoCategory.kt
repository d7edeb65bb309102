/*
 * Parcelable category record that nests its subcategories in cols, so a whole category tree
 * travels as one object.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every text field is nullable and defaults to an empty string, while cols defaults to null, so
 * callers must handle both.
 */
@Parcelize
data class VideoCategory(
    /**
     * id
     */
    var colid: String? = "",
    /**
     * 分类类型
     */
    var coltype: String? = "",
    /**
     * 层级
     */
    var level: String? = "",
    /**
     * 名字
     */
    var name: String? = "",
    /**
     * 描述
     */
    var desc: String? = "",
    var colsource: String? = "",
    /**
     * 栏目原始id
     */
    var sourcecolid: String? = "",

    /**
     * 图片
     */
    var simg: String? = "",

    /**
     * 目标id
     */
    var targetid: String? = "",

    /**
     * 一级id
     */
    var mainid: String? = "",

    /**
     * 子类
     */
    var cols: List<VideoCategory>? = null

) : Parcelable
