/*
 * Crops a bitmap to a centred square, then paints it through a shader as a circle of the same
 * size. Picasso caches the result under the fixed key circle.
 */
package lanrador.com.thankubox.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to the largest centred circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source, size is 200, so the crop starts at x 50, y 0 and keeps the middle
        // 200x200.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers all of it; recycling it
        // then would destroy pixels that are still needed.
        if (squared != source) {
            source.recycle();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float r = size / 2f;
        // The centre and radius are both size / 2, so a 200 px square gives a radius-100 circle
        // that touches all four edges. The corners stay transparent.
        new Canvas(output).drawCircle(r, r, r, paint);

        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso puts this in the cache key. Because it is constant, every CircleTransform counts
        // as the same transformation.
        return "circle";
    }
}
