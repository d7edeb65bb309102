/*
 * Wraps Glide loads into ImageViews or Bitmap targets behind one guard, canLoad, which skips the
 * request for a null or finishing context. The overloads add placeholder, listener, rounded
 * corners or GIF decoding, and the loadImage and loadWithPlaceholder names are aliases.
 */
package com.pelraria.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gx.easttv.core.common.utils.ActivityUtils;

/**
 * <p>图片加载(Glide)</p>
 * Context 为 null、所在 Activity 已结束，或 ImageView 为 null 时不加载。
 */
public class ImageLoader {

    private static boolean canLoad(Context context) {
        // Checked before Glide.with, which cannot start a request for an Activity that is already
        // finishing.
        return context != null && !ActivityUtils.isActivityFinishing(context);
    }

    public static void load(Context context, ImageView imageView, int resId) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        // resId is loaded as an app resource through Glide, the same pipeline as a URL.
        Glide.with(context).load(resId).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * @param placeholder 加载中及失败时显示的图
     */
    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, placeholder, null);
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context, ImageView imageView, String url, int placeholder, RequestListener listener) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        // The raw RequestBuilder type lets the untyped RequestListener attach below without a
        // cast, hence the unchecked suppression.
        RequestBuilder builder = Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder));
        // A null listener leaves the request without one; the three-argument overload always
        // passes null.
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.into(imageView);
    }

    /**
     * 加载为 Bitmap 交给 target(如通知栏的 NotificationTarget)
     *
     * @param radius 圆角(px)，0 为直角
     */
    public static void load(Context context, String url, Target<Bitmap> target, int radius) {
        if (!canLoad(context) || target == null) {
            return;
        }
        // asBitmap makes the result match Target<Bitmap>, so the decoded image reaches the target
        // instead of an ImageView.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
        // Only a positive radius adds the RoundedCorners transform; 0 or a negative value keeps
        // square corners.
        if (radius > 0) {
            builder = builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
        }
        builder.into(target);
    }

    /**
     * 同 {@link #load(Context, ImageView, String)}
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Kept as another name for the same call; all guards and behaviour come from load.
        load(context, imageView, url);
    }

    /**
     * 同 {@link #load(Context, ImageView, String, int)}
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, placeholder);
    }

    /**
     * 同 {@link #load(Context, ImageView, String, int)}
     */
    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, placeholder);
    }

    /**
     * 按 GIF 动图加载
     */
    public static void loadGif(Context context, ImageView imageView, String url) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        // asGif decodes the URL as an animated GIF, so content that is not a GIF fails to load
        // into the view.
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
