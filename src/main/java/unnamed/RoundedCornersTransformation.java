package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A cornered bitmap transformer.
 * Transforms an image to give it round corners.
 */
public class RoundedCornersTransformation implements Transformation {
	/** The radius (in pixels) to use to draw the round corners. */
	private final int radius;
	/** The margin that is put around the bitmap. */
	private final int margin;

	/**
	 * Creates a cornered bitmap transformer.
	 *
	 * @param radius
	 *          The radius (in pixels) to use to draw the round corners.
	 * @param margin
	 *          The margin that is put around the bitmap.
	 */
	public RoundedCornersTransformation(final int radius, final int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	/*
	 * Transforms the passed bitmap to create the rounded rect bitmap.
	 */
	@Override
	public Bitmap transform(final Bitmap source) {
		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setShader(
				new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
		);

		// The output has the source's size, and the margin is left transparent. A 100x80 source
		// with margin 4 is drawn into 4..96 by 4..76.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		new Canvas(output).drawRoundRect(
				new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
				radius,
				radius,
				paint
		);

		// The source is recycled, so callers must not use it after transform returns.
		if (source != output) {
			source.recycle();
		}

		return output;
	}

	@Override
	public String key() {
		// Radius and margin are part of the key, so differently cornered results are cached apart.
		return "rounded(radius=" + radius + ", margin=" + margin + ")";
	}
}
