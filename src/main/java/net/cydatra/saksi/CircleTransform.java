/*
 * Picasso transformation that crops a bitmap to its centered square, then draws that square
 * through a circular mask. The result is a round image whose diameter is the shorter side.
 * Intermediate bitmaps are recycled, and key() lets Picasso cache the result separately from
 * untransformed loads.
 */
package net.cydatra.saksi;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Centered crop offsets: a 40×30 bitmap gives size 30, x = 5, y = 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
        // createBitmap can return the source itself when the crop covers it whole. The source is
        // recycled only when a new bitmap was made.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // CLAMP tiling with a circle of radius size/2 centered at (r, r) paints only the inscribed
        // disc. The corners stay transparent.
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso folds this key into its cache key, so circled and plain versions of one image
        // are cached apart.
        return "circle";
    }
}
