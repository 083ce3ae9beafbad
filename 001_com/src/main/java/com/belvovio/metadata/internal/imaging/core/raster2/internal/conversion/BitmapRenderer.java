/*
 * Renders an image region into a new bitmap through a row-writing sink and encodes the bitmap into
 * a memory stream, picking the color space from the image's file format when none is passed. The
 * processing cache hands the image's rows to RasterWriter, which stores them in the bitmap's
 * native image before save runs. A second path decodes a bitmap from a stream, redraws it into a
 * bitmap of a requested pixel format and saves it.
 */
package com.belvovio.metadata.internal.imaging.core.raster2.internal.conversion;

import com.belvovio.metadata.internal.arrayutil.ProcessingCache;
import com.belvovio.metadata.internal.imaging.raster2.Image3;
import com.belvovio.metadata.internal.imaging.core.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.core.raster2.Point2;
import com.belvovio.metadata.internal.imaging.core.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.Bitmap2;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.imaging.core.raster2.internal.formats.ColorSpace2;
import com.belvovio.metadata.internal.imaging.core.raster2.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.core.raster2.system.io.Stream2;

/**
 * Renders an image into a bitmap and saves the bitmap to a memory stream,
 * in a format chosen from the image's file format unless one is given.
 */
public final class BitmapRenderer {

    // Copies the rendered ARGB pixels into the bitmap's backing image.
    private static class RasterWriter implements Int32PixelSink {

        private final Bitmap2 bitmap;

        public RasterWriter(Bitmap2 bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void writeRow(Rectangle2 destRect, int[] rowPixels,
                             Point2 clipOffset, Point2 imageSize) {
            // Only the destination rectangle and pixels are used; the clip offset and image size
            // are ignored.
            writePixels(bitmap, rowPixels, destRect);
        }

        private static void writePixels(Bitmap2 bitmap, int[] pixels,
                                        Rectangle2 rect) {
            int width = rect.getWidth();
            // Pixels are written from the image origin with a row stride equal to the rectangle
            // width, so the array must hold width times height values in row order.
            bitmap.getNativeImage().setRGB(0, 0, width, rect.getHeight(), pixels, 0, width);
        }
    }

    public static MemoryStream2 render(Image3 image) {
        return renderToStream(image, image.getBounds(), null);
    }

    public static MemoryStream2 renderToStream(Image3 image, Rectangle2 sourceRect,
                                              ColorSpace2 colorSpace) {
        MemoryStream2 ms = new MemoryStream2();
        // The bitmap is sized to the source rectangle, not the whole image.
        Bitmap2 bitmap = new Bitmap2(
            sourceRect.getWidth(), sourceRect.getHeight(),
            2498570);
        try {
            double hRes = image.getHorizontalResolution();
            double vRes = image.getVerticalResolution();
            // Resolution is copied only when both axes exceed 1; otherwise the bitmap keeps its
            // own default.
            if(hRes > 1.0 && vRes > 1.0)
                bitmap.setResolution((float)hRes, (float)vRes);

            var writer = new RasterWriter(bitmap);
            ProcessingCache cache = ProcessingCache.getInstance();
            // The image is registered under a key mixing the cache's and the image's hash codes
            // before its rows are processed.
            cache.addReference(image, cache.hashCode() ^ image.hashCode());
            cache.processRows(image, sourceRect, writer);

            ColorSpace2 formatColorSpace = colorSpace != null ? colorSpace : chooseColorSpace(image);
            // Capacity is a size estimate: the default color space reserves 4 bytes per pixel plus
            // 250, so 100 by 50 pixels gives 20250; other color spaces reserve 2 bytes per pixel,
            // 10000 here.
            if(formatColorSpace == ColorSpace2.getDefault())
                ms.setCapacity(sourceRect.getWidth() * sourceRect.getHeight() * 4 + 250);
            else
                ms.setCapacity(sourceRect.getWidth() * sourceRect.getHeight() * 2);
            bitmap.save(ms, formatColorSpace);
        } finally {
            // The bitmap is released even if rendering or saving throws; the stream is returned
            // only when no exception escapes.
            bitmap.dispose();
        }
        return ms;
    }

    /**
     * Reads a bitmap from {@code in}, draws it onto a new {@link Bitmap2} with
     * the given pixel format and saves that bitmap to {@code out}.
     */
    public static void copyImage(Stream2 in, Stream2 out, int pixelFormat) {
        Bitmap src = Bitmap.fromStream(in);
        try {
            Bitmap2 dst = new Bitmap2(
                src.getWidth(), src.getHeight(), pixelFormat);
            // The graphics context is disposed before the bitmap is saved.
            Graphics g = Graphics.fromImage(dst);
            try {
                g.drawImage(src, new IntRectangle(0, 0, src.getWidth(), src.getHeight()));
            } finally {
                g.dispose();
            }
            dst.save(out, ColorSpace2.getDefault());
        } finally {
            src.dispose();
        }
    }

    private static ColorSpace2 chooseColorSpace(Image3 image) {
        long format = image.getFileFormat();
        // File formats 1 and 16 map to the same color space; any unlisted format falls back to the
        // default.
        if(format == 32L)
            return ColorSpace2.getForFileFormat32();
        if(format == 1L)
            return ColorSpace2.getForFileFormats1And16();
        if(format == 16L)
            return ColorSpace2.getForFileFormats1And16();
        if(format == 8L)
            return ColorSpace2.getForFileFormat8();
        return ColorSpace2.getDefault();
    }

}
