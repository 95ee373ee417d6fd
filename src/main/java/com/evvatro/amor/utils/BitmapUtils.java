package com.evvatro.amor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodifica imágenes reducidas para no cargar en memoria más píxeles de los que se muestran.
 */
public class BitmapUtils {

	/**
	 * Lee primero solo el tamaño del recurso y luego lo decodifica con la mayor potencia de dos
	 * que lo deja al menos del ancho y alto pedidos.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		final int mitadAlto = options.outHeight / 2;
		final int mitadAncho = options.outWidth / 2;
		// Example: a 1000x800 image asked at 200x200 gives 4, a 250x200 bitmap, which is still at
		// least the requested size.
		while ((mitadAlto / inSampleSize) >= reqHeight && (mitadAncho / inSampleSize) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
