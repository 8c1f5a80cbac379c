package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/** Stand-in for Glide's rounded corners: redraws the bitmap with corners of the given radius in px. */
public class RoundedCorners implements Transformation<Bitmap> {

    private final int radius;

    /**
     * The radius is not checked here, while Glide's constructor rejects a radius of zero or less.
     */
    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }
}
