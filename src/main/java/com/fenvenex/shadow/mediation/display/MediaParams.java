/*
 * Carries binding inputs to media cells; VideoMediaCell reads only its context.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;

/**
 * 媒体资源绑定参数
 */
public class MediaParams {

    public Context context;
    public int type;// 类型
    public int[] sizes;// 物料宽高
    public float ratio;// 宽高比

}
