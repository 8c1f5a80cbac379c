package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.Transformation;

/** Stand-in for Glide's center crop: scales the bitmap to cover the size and cuts off the rest. */
public class CenterCrop implements Transformation<Bitmap> {

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
            return source;
        }
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2, (outHeight - source.getHeight() * scale) / 2);
        // A new ARGB_8888 bitmap is always made here, where Glide takes one from its pool in the
        // source's config.
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
