/*
 * Paints the source through a clamped shader into a same-size bitmap as one rounded rectangle.
 * Pixels outside the rounded corners are left unpainted.
 */
package com.example.birdnest.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/** Rounds a Picasso image's corners with the given radius in pixels. */
public class RoundTransform implements Transformation {
    /**
     * The radius is in pixels and is used for both the x and y corner radius.
     */
    private final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The source is recycled because Picasso expects a transformation that returns a new
        // bitmap to free its input.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Including the radius keeps differently rounded results apart in Picasso's cache; a
        // radius of 12 gives "round12".
        return "round" + radius;
    }
}
