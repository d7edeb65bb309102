/*
 * Loads images by URL through a BitmapLoader built on a shared RequestQueue, either straight into
 * an ImageView or into a BitmapDrawable passed to a LoadCallback. In the listeners only onResponse
 * carries logic for the ImageView form, plus onError for the callback form; the other hooks are
 * empty. The overload taking a width forwards to the plain ImageView load.
 */
package com.fenvenex.shadow.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solmevik.network.core.RequestQueue;
import com.solmevik.network.toolbox.BitmapLoader;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.image.LoadCallback;

public class ImageLoaderImpl implements AdConfig {

    private BitmapLoader loader ;

    public ImageLoaderImpl(RequestQueue client){
        this.loader = new BitmapLoader(client, null);
    }

    @Override
    public void loadImage(Context context, ImageView image, String imageUrl) {
        loader.load(imageUrl, new BitmapLoader.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(NetworkResponse<Bitmap> response) {

            }

            @Override
            public void onResponse(BitmapLoader.BitmapContainer result, boolean cached) {
                // Any exception here, including one from a null result, is swallowed, so on
                // failure the view keeps whatever image it already showed.
                try{
                    Bitmap bitmap = result.getBitmap();
                    // A null bitmap leaves the ImageView untouched rather than clearing it.
                    if(bitmap != null){
                        image.setImageBitmap(bitmap);
                    }
                } catch (Exception e){
                }
            }

            @Override
            public void onError(NetworkResponse<Bitmap> response) {

            }
        });
    }

    @Override
    public void loadImage(Context context, ImageView image, String imageUrl, int width) {
        // The width is dropped; the image arrives at whatever size BitmapLoader produces.
        loadImage(context, image, imageUrl);
    }

    @Override
    public void loadImage(Context context, String imageUrl, final LoadCallback callback) {
        loader.load(imageUrl, new BitmapLoader.Listener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(BitmapLoader.BitmapContainer result, boolean cached) {
                // A null result or null bitmap throws inside this try, so it reaches
                // callback.onError instead of onLoaded.
                try{
                    Bitmap bitmap = result.getBitmap();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // Bounds match the bitmap's own pixel size, e.g. a 300 by 200 bitmap gets
                    // bounds (0, 0, 300, 200), so the drawable can be drawn directly by the
                    // receiver.
                    drawable.setBounds(0, 0, width, height);
                    if(callback != null){
                        callback.onLoaded(drawable);
                    }
                } catch (Exception e){
                    if(callback != null){
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onSuccess(NetworkResponse<Bitmap> response) {

            }

            @Override
            public void onError(NetworkResponse<Bitmap> response) {
                // A network failure is reported as a new Exception whose message carries the URL;
                // with a null callback the load still runs and the outcome is simply not reported.
                if(callback != null){
                    callback.onError(new Exception("fail to load image +" + imageUrl));
                }
            }
        });
    }
}
