/*
 * Draws the view's drawable inside a circle, filling it with a bitmap shader that is scaled to
 * cover the whole view and centred. onDraw keeps the shader on the paint, together with the
 * drawable and the size it was built for, and rebuilds it only when one of these changes. toBitmap
 * supplies the bitmap: it reuses a BitmapDrawable's own bitmap and rasterizes any other drawable.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its drawable center-cropped inside a circle.
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mShaderFor;
    private int mShaderW, mShaderH;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || h == 0) {
            return;
        }
        // The shader is rebuilt whenever the drawable (set by any setImage* call) or the size changes.
        if (d != mShaderFor || w != mShaderW || h != mShaderH) {
            Bitmap bm = toBitmap(d, w, h);
            BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger ratio makes the bitmap cover both axes; for example, a 200x100 bitmap in
            // a 100x100 view gives max(0.5, 1.0) = 1.0, so the width overflows to 200 px.
            float scale = Math.max((float) w / bm.getWidth(), (float) h / bm.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            // Centres the scaled bitmap; in that example the x shift is (100 - 200) / 2 = -50,
            // which crops 50 px from each side, and the y shift is 0.
            m.postTranslate((w - bm.getWidth() * scale) / 2, (h - bm.getHeight() * scale) / 2);
            shader.setLocalMatrix(m);
            mPaint.setShader(shader);
            mShaderFor = d;
            mShaderW = w;
            mShaderH = h;
        }
        // The radius is half the shorter side, so in a non-square view the circle touches only the
        // two shorter edges.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }

    private static Bitmap toBitmap(Drawable d, int w, int h) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // A drawable that reports no positive intrinsic size is rasterized at the view's size
        // instead.
        int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
        int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
        Bitmap bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        d.setBounds(0, 0, bw, bh);
        d.draw(c);
        return bm;
    }
}
