/*
 * Draws the view's bitmap clipped to a circle whose diameter is the smaller side of the view,
 * centred in it, by painting a circle with a shader over that bitmap. The shader is remade only
 * when the drawable's bitmap changes, while the scale is recomputed on each draw so that size
 * changes are followed. A drawable that is not a BitmapDrawable, or a view with a zero side, is
 * drawn the normal ImageView way.
 */
package com.evvatro.amor.utils;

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
 * ImageView que dibuja su imagen recortada en un círculo.
 */
public class CircleImageView extends ImageView {

	private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix escala = new Matrix();
	private Bitmap imagen;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int lado = Math.min(getWidth(), getHeight());
		if (!(d instanceof BitmapDrawable) || lado == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		// The shader is made once per bitmap, not on every draw.
		if (bm != imagen) {
			imagen = bm;
			pincel.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// The bitmap is stretched to a lado × lado square, so a non-square bitmap is distorted,
		// not cropped. For a 200 × 100 view and a 400 × 400 bitmap, both factors are 0.25, and the
		// translate below shifts the square 50 px right, under the circle centred at (100, 50)
		// with radius 50.
		escala.setScale((float) lado / bm.getWidth(), (float) lado / bm.getHeight());
		escala.postTranslate((getWidth() - lado) / 2f, (getHeight() - lado) / 2f);
		pincel.getShader().setLocalMatrix(escala);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, lado / 2f, pincel);
	}
}
