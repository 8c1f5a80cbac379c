package com.ny.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 基于 Glide 的图片加载封装
 */
public final class ImageLoaderUtils {

    private final Context context;

    /**
     * Holds the application context, so Glide requests are tied to the application lifecycle
     * instead of a caller's Activity.
     */
    private ImageLoaderUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderUtils with(Context context) {
        return new ImageLoaderUtils(context);
    }

    /**
     * An empty url reports failure to the target at once, with a null drawable. When cornerRadius
     * > 0 the image is center-cropped, then given corners with a radius of cornerRadius px;
     * otherwise it loads unchanged.
     */
    public void loadImageBitmap(String url, int cornerRadius, SimpleTarget<Bitmap> imageTarget) {
        if (TextUtils.isEmpty(url)) {
            imageTarget.onLoadFailed(null);
        } else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(url);
            if (cornerRadius > 0) {
                MultiTransformation<Bitmap> multi = new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(cornerRadius)
                );
                RequestOptions options = RequestOptions.bitmapTransform(multi);
                requestBuilder = requestBuilder.apply(options);
            }
            requestBuilder.into(imageTarget);
        }
    }

    // 缩略图地址
    public static String getSmallUri(String url, int size) {
        if(TextUtils.isEmpty(url)) return url;
        // For example, ("a.jpg", 200) gives "a.jpg?imageView2/2/w/200".
        return url + "?imageView2/2/w/" + size;
    }
}
