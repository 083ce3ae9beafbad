/*
 * Exposes a static facade over one shared ImageReader2 instance, held as an AngleRange, and every
 * method forwards its arguments and result unchanged. The width, height and scale getters take no
 * input, so they report whatever that single instance currently holds. All callers in the program
 * therefore see and change the same state through read, readMetrics and apply.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imaging2;

import com.belvovio.metadata.internal.streams2.FormatSettings;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.RasterImage;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    /**
     * Created once when the class loads and shared by every caller.
     */
    private static final AngleRange implementation = new ImageReader2();

    public static FormatSettings read(InputStream inputStream) throws IOException {
        return implementation.read(inputStream);
    }

    public static void readMetrics(InputStream inputStream, float[] widthMetrics, float[] heightMetrics) throws IOException {
        implementation.readMetrics(inputStream, widthMetrics, heightMetrics);
    }

    public static int getWidth() {
        return implementation.getWidth();
    }

    public static int getHeight() {
        return implementation.getHeight();
    }

    public static float getScaleX() {
        return implementation.getScaleX();
    }

    public static float getScaleY() {
        return implementation.getScaleY();
    }

    public static void apply(Canvas canvas) {
        implementation.apply(canvas);
    }

    public static Iterable<int[]> iterateRows(RasterImage image) {
        return implementation.iterateRows(image);
    }
}
