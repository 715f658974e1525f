/* Stand-in for InfiniteIndicator (not served): one slide of an InfiniteIndicatorLayout, a picture by URL or resource. */
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop
    }

    protected final Context context;
    private String url;
    private int res;
    private int emptyRes;
    private int errorRes;
    private ScaleType scaleType = ScaleType.CenterCrop;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView image(int res) {
        this.res = res;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView showImageResForEmpty(int res) {
        emptyRes = res;
        return this;
    }

    public BaseSliderView showImageResForError(int res) {
        errorRes = res;
        return this;
    }

    public abstract View getView();

    protected void bindPicture(ImageView target) {
        target.setScaleType(scaleType == ScaleType.CenterCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (url == null || url.length() == 0) {
            target.setImageResource(res != 0 ? res : emptyRes);
            return;
        }
        target.setImageResource(emptyRes);
        new BitmapUtils(context).display(target, url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
                view.setImageResource(errorRes);
            }
        });
    }
}
