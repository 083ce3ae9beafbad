/*
 * Renders tiled and image brushes into in-memory bitmaps so BrushFactory can cache them and use
 * them as canvas patterns. A tiled brush produces a fixed 256 by 256 bitmap covered with its tile
 * pattern over a cleared background. An image brush produces a bitmap the size of the decoded
 * image, filled with an image brush that carries the source's tile mode and optional color stops.
 * Each drawing canvas is disposed in a finally block before the bitmap is returned.
 */
package com.belvovio.metadata.internal.ported.graphics.imaging.internal.fill;

import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.BitmapSource;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.Color2;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.TiledBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BrushHandle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.gradients.GradientStop;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.gradients.GradientStops;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.ImageCodec;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.patterns.TilePattern;

/**
 Provides functions for converting brush object into bitmap.

 Functions of this class are used for patterned and image brushes to convert them into bitmap objects which can be
 added into image cache and used as fill style.
 */
public final class BrushRasterizer {
    /**
     Converts tiled brush into bitmap.
     */
    public static RasterImage rasterizeTiled(TiledBrush brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // The size is fixed at 256 by 256 whatever the brush.
        RasterImage bitmap = new RasterImage(256, 256);
        Canvas canvas = Canvas.create(bitmap);
        try {

            TilePattern tile = new TilePattern(brush.getStyle(), brush.getForeground().toArgbColor(), brush.getBackground().toArgbColor());

            // Cleared first, so the pattern is drawn over a preset color.
            canvas.clear(ArgbColor.getPresetD());
            canvas.fillRectangle(tile, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } finally {
            // Dispose in finally releases the canvas even if building the tile pattern or filling
            // throws; only the bitmap is returned.
            canvas.dispose();
        }

        return bitmap;
    }

    /**
     Converts specified image based brush into bitmap.
     */
    public static RasterImage rasterizeImage(BitmapSource brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Bitmap dimensions follow the decoded image, so the result keeps the image's native size.
        BaseImage image = ImageCodec.decode(brush.getImageData());

        RasterImage bitmap = new RasterImage(image.getWidth(), image.getHeight());
        Canvas canvas = Canvas.create(bitmap);
        try {
            // The whole bitmap is covered by one fill with the image brush.
            canvas.fillRectangle(BrushRasterizer.createImageFill(image, brush), 0, 0, image.getWidth(), image.getHeight());
        } finally {
            canvas.dispose();
        }

        return bitmap;
    }

    private static BrushHandle createImageFill(BaseImage image, BitmapSource brush) {

        GradientStops colorStopList = BrushRasterizer.createStopList(brush.getColorStops());
        // Bounds match the image size exactly and start at the bitmap origin.
        RectangleF fillBounds = new RectangleF(0.0F, 0.0F, image.getWidth(), image.getHeight());

        BrushHandle imageBrush = new BrushHandle(image, fillBounds, colorStopList);
        // The tile mode is copied from the source brush.
        imageBrush.setTileMode(brush.getTileMode());
        return imageBrush;
    }

    private static GradientStops createStopList(Color2[] colorStops) {
        GradientStops stopList = new GradientStops();
        // A null or empty stop array leaves the new list without stops set.
        if (!isEmptyStops(colorStops)) {
            stopList.setStops(toStopArray(colorStops));
        }
        return stopList;
    }

    private static boolean isEmptyStops(Color2[] colorStops) {
        return colorStops == null || colorStops.length == 0;
    }

    // Colors are read in pairs; a trailing unpaired color is ignored.
    private static GradientStop[] toStopArray(Color2[] colorStops) {
        // Integer division pairs the colors: 5 colors give 2 stops from indices 0 to 1 and 2 to 3,
        // and a single color gives an empty array.
        GradientStop[] array = new GradientStop[colorStops.length / 2];
        for (int i = 0; i < array.length; i++) {
            array[i] = new GradientStop();
            array[i].setStartColor(colorStops[i * 2].toArgbColor());
            array[i].setEndColor(colorStops[(i * 2) + 1].toArgbColor());
        }
        return array;
    }
}
