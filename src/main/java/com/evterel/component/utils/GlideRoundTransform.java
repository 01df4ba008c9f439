/*
 * Redraws the loaded bitmap into a pooled ARGB_8888 bitmap of the same size through a clamped
 * shader, clipped to a rectangle with rounded corners. Glide matches cached results by the
 * disk-cache key bytes and by equals and hashCode, and all of these depend only on the class,
 * since every instance draws the same radius.
 */
package com.evterel.component.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.evterel.component.utils.GlideRoundTransform";
    /**
     * Canvas pixels, not dp, so the corners look smaller on denser screens.
     */
    private static final float RADIUS = 12f;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source size and ignores outWidth and outHeight.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), RADIUS, RADIUS, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
