/*
 * Computes how a source image of a given size is scaled and positioned inside a parent rectangle.
 * computeScale returns the divisor from source to target size. placeRect matches the parent's
 * width, while placeRectF fits or fills by either dimension. Both placers then align the result
 * with one of the ALIGN constants, and any other value means centered.
 */
package com.renrefen.megatron.utils

import android.graphics.Rect
import android.graphics.RectF

/**
 * 图片缩放工具
 */
object ImageScaleUtils {

    const val ALIGN_TOP_LEFT = 0 //上左
    const val ALIGN_TOP_RIGHT = 1 //上右
    const val ALIGN_BOTTOM_RIGHT = 2 //下右
    const val ALIGN_BOTTOM_LEFT = 3 //下左
    const val ALIGN_CENTER = 4 //居中

    /**
     * 计算缩放比例
     */
    fun computeScale(srcW: Int, srcH: Int, dstW: Int, dstH: Int, isFill: Boolean/*充满View*/): Float {
        // These are float divisions, so a zero height gives infinity or NaN rather than an
        // exception.
        val rawImage = srcW.toFloat() / srcH //原图宽高比
        val outSize = dstW.toFloat() / dstH //目标宽高比
        // The source divided by the scale covers the target with fill and fits inside it without.
        // Example: src 200x100 into 100x100 gives 100/100 = 1.0 with fill and 200/100 = 2.0 without.
        val scale = if (isFill && rawImage < outSize || !isFill && rawImage > outSize) {
            srcW.toFloat() / dstW
        } else {
            srcH.toFloat() / dstH
        }
        return scale
    }

    /**
     * 实现目标区域按比例放在容器内，处理好对齐方式
     */
    fun placeRect(parent: Rect, rect: Rect?, srcW: Int, srcH: Int, position: Int): Rect {
        val outWidth = parent.right - parent.left
        val outHeight = parent.bottom - parent.top
        //计算出输出区域的宽度和高度
        val dstWidth = outWidth
        // The width always equals the parent's width, and the height keeps the source aspect with
        // truncating integer math: a 400x300 source in a parent 200 wide gives 300*200/400 = 150.
        // A zero srcW throws, and the height is not limited to the parent's height.
        val dstHeight = srcH * outWidth / srcW
        // A given rect is overwritten and returned, so callers can reuse one instance; null
        // allocates a new one.
        val bound = rect ?: Rect()
        when (position) {
            ALIGN_TOP_LEFT -> {
                bound.set(parent.left, parent.top, parent.left + dstWidth, parent.top + dstHeight)
            }
            ALIGN_TOP_RIGHT -> {
                bound.set(
                    parent.right - dstWidth, parent.top, parent.right, parent.top + dstHeight
                )
            }
            ALIGN_BOTTOM_RIGHT -> {
                bound.set(
                    parent.right - dstWidth, parent.bottom - dstHeight, parent.right, parent.bottom
                )
            }
            ALIGN_BOTTOM_LEFT -> {
                bound.set(parent.left, parent.bottom - dstHeight, parent.left + dstWidth, parent.bottom)
            }
            else -> {
                bound.set(
                    parent.left + (outWidth - dstWidth) / 2, parent.top + (outHeight - dstHeight) / 2,
                    parent.right - (outWidth - dstWidth) / 2, parent.bottom - (outHeight - dstHeight) / 2
                )
            }
        }
        return bound
    }

    fun placeRectF(parent: RectF, rect: RectF?, srcW: Float, srcH: Float, position: Int, isFill: Boolean): RectF {
        val outWidth = parent.right - parent.left
        val outHeight = parent.bottom - parent.top
        //计算出输出区域的宽度和高度
        val scale = if (isFill && outWidth / outHeight > srcW / srcH || !isFill && outWidth / outHeight <= srcW / srcH) {
            outWidth / srcW
        } else {
            outHeight / srcH
        }
        val dstWidth = scale * srcW
        val dstHeight = scale * srcH
        val bound = rect ?: RectF()
        when (position) {
            ALIGN_TOP_LEFT -> {
                bound.set(parent.left, parent.top, parent.left + dstWidth, parent.top + dstHeight)
            }
            ALIGN_TOP_RIGHT -> {
                bound.set(
                    parent.right - dstWidth, parent.top, parent.right, parent.top + dstHeight
                )
            }
            ALIGN_BOTTOM_RIGHT -> {
                bound.set(
                    parent.right - dstWidth, parent.bottom - dstHeight, parent.right, parent.bottom
                )
            }
            ALIGN_BOTTOM_LEFT -> {
                bound.set(parent.left, parent.bottom - dstHeight, parent.left + dstWidth, parent.bottom)
            }
            else -> {
                // When the result is larger than the parent, the differences are negative, so
                // centering pushes it out equally on both sides.
                bound.set(
                    parent.left + (outWidth - dstWidth) / 2, parent.top + (outHeight - dstHeight) / 2,
                    parent.right - (outWidth - dstWidth) / 2, parent.bottom - (outHeight - dstHeight) / 2
                )
            }
        }
        return bound
    }
}
