/*
 * Stand-in for xUtils 2 (not served): loads a picture from its URL off the main thread and sets it,
 * or hands it to a BitmapLoadCallBack, on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and nothing is cached: each display opens the URL again on a new
     * thread, unlike xUtils 2 BitmapUtils, which keeps loaded pictures in memory and disk caches.
     */
    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        display(container, uri, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }
        });
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(uri).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                handler.post(new Runnable() {
                    public void run() {
                        if (loaded != null) {
                            callBack.onLoadCompleted(container, uri, loaded, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        }.start();
    }
}
