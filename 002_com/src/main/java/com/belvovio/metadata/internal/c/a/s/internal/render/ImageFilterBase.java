/*
 * Draws a bitmap onto a render target under a raster-operation code. applyEffect switches on that
 * code. Codes 0, 255 and 240 fill destRect with black, white or the background brush. Code 204
 * draws the source area scaled through the canvas, and 170 draws nothing. Every other code goes
 * through a per-pixel path: source, target and pattern pixels are read into int arrays, and each
 * pixel is mapped between source space and the transformed destination bounds. The three colours
 * are combined by PixelBlender.blend and written back to the target bitmap. blendPixel supplies
 * each source colour, transformPoint and measureBounds supply the geometry, and obtainBitmap gives
 * subclasses either a tile's bitmap or a copy of the target.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Image;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.color.internal.bitwise.ColorBitwise;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.encoding.internal.tables.CodeTables;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.tiles.TileSource;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.c.a.s.ms.System.DataPointer;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.registry.PixelBlender;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;

/**
 * Declares no fields, so each call works only on its arguments and on the objects they reach.
 */
public abstract class ImageFilterBase extends OpBase {
    /**
     * rop picks the operation. bitmap and sourceRect give the source area, and destRect is the
     * destination before the render context transform. The fill and 204 cases draw on canvas,
     * while the default case writes straight into the pixels of renderContext's target bitmap.
     */
    public final void applyEffect(long rop, Bitmap bitmap, Rectangle2 sourceRect, Rectangle2 destRect, boolean flag, Canvas canvas, RenderContext renderContext) {
        // standardCode decides whether the pattern colour comes from the brush or is the fixed
        // value 0xFF000000.
        boolean standardCode = CodeTables.isStandard(rop);
        Brush currentBrush = renderContext.getBackgroundBrush();
        // Without a background brush, a single-colour Graphics brush is built from a copy of the
        // background colour.
        if (currentBrush == null) {
            currentBrush = new Graphics(renderContext.getBackgroundColor().copy());
        }
        Brush brush = currentBrush;
        // A Graphics brush gives one colour for every pixel; any other brush is first rendered
        // into a bitmap so its pixels can be read.
        boolean solidBrush = TypeConverter.isInstanceOf(brush, Graphics.class);
        switch ((int) rop) {
            default: {
                // The path from getFont, moved by the canvas transform, later acts as a mask: only
                // target points for which it reports isVisible are written.
                PathData clone = canvas.getFont();
                clone.transform(canvas.getTransform6());
                Bitmap source;
                // A separate source bitmap is needed unless the bitmap already has format 2498570
                // and sourceRect covers it exactly from (0, 0).
                if (bitmap.getPixelFormat() != 2498570 || sourceRect.getX() != 0 || sourceRect.getY() != 0 || sourceRect.getWidth() != bitmap.getWidth() || sourceRect.getHeight() != bitmap.getHeight()) {
                    // Copy the requested part of the image into a bitmap of its own
                    Rectangle2 clippedSource = ColorBitwise.combine(sourceRect.copy(), new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight())).copy();
                    // The new bitmap has sourceRect's size. The pixels taken are those of
                    // clippedSource, the result of combining sourceRect with the bitmap's full
                    // bounds, drawn stretched to fill the new bitmap from its origin.
                    source = new Bitmap(sourceRect.getWidth(), sourceRect.getHeight(), 2498570);
                    final Canvas fromImage = Canvas.fromImage(source);
                    try {
                        final ImageAttributes imageAttributes = new ImageAttributes();
                        try {
                            imageAttributes.setWrapMode(3);
                            fromImage.drawImage(bitmap, new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight()), clippedSource.getX(), clippedSource.getY(), clippedSource.getWidth(), clippedSource.getHeight(), 2, imageAttributes);
                        } finally {
                            if (imageAttributes != null) {
                                imageAttributes.dispose();
                            }
                        }
                    } finally {
                        if (fromImage != null) {
                            fromImage.dispose();
                        }
                    }
                }
                else {
                    source = bitmap;
                }
                // bounds is destRect after the render context transform, and clipped is its
                // overlap with the target bitmap. For example, bounds (-10, 5, 100, 50) on an
                // 80x60 target give clipped (0, 5, 80, 50).
                final RectF bounds = measureBounds(destRect.copy(), renderContext, canvas).copy();
                final RectF clipped = RectF.intersect(bounds.copy(), new RectF(0.0f, 0.0f, renderContext.getTargetBitmap().getWidth(), renderContext.getTargetBitmap().getHeight())).copy();
                // The whole target is locked in format 2498570, one int per pixel. The array index
                // is y times targetData's width plus x.
                final PixelRegion targetData = renderContext.getTargetBitmap().lockBits(new Rectangle2(0, 0, renderContext.getTargetBitmap().getWidth(), renderContext.getTargetBitmap().getHeight()), 3, 2498570);
                int width = sourceRect.getWidth();
                int height = sourceRect.getHeight();
                PixelRegion sourceData = null;
                int[] sourcePixels;
                if (source != null) {
                    width = source.getWidth();
                    height = source.getHeight();
                    // Source pixels are copied row by row, so the pixel at (x, y) is
                    // sourcePixels[y * width + x].
                    sourceData = source.lockBits(new Rectangle2(0, 0, width, height), 1, 2498570);
                    final DataPointer sourceScan = sourceData.getScan0();
                    sourcePixels = new int[width * height];
                    BlockCopy.readInts(sourceScan, sourcePixels, 0, sourcePixels.length);
                }
                else {
                    sourcePixels = null;
                }
                final DataPointer targetScan = targetData.getScan0();
                final int[] targetPixels = new int[targetData.getWidth() * targetData.getHeight()];
                // Stays empty unless the brush is rendered. It is read only under the same
                // condition that fills it: a standard code with a brush that is not a Graphics.
                int[] patternPixels = new int[0];
                BlockCopy.readInts(targetScan, targetPixels, 0, targetPixels.length);
                // All writes go to resultPixels. targetPixels keeps the untouched destination,
                // both as the blend input and for spotting pixels already written in this pass.
                final int[] resultPixels = targetPixels.clone();
                if (standardCode && !solidBrush) {
                    // Render the brush into a bitmap to read its pattern pixels
                    final Bitmap patternBitmap = new Bitmap(width, height, 2498570);
                    final Canvas fromImage2 = Canvas.fromImage(patternBitmap);
                    try {
                        fromImage2.fillRectangle(brush, new Rectangle2(0, 0, width, height));
                    } finally {
                        if (fromImage2 != null) {
                            fromImage2.dispose();
                        }
                    }
                    final PixelRegion patternData = patternBitmap.lockBits(new Rectangle2(0, 0, width, height), 1, 2498570);
                    patternPixels = new int[patternData.getWidth() * patternData.getHeight()];
                    BlockCopy.readInts(patternData.getScan0(), patternPixels, 0, patternPixels.length);
                    patternBitmap.unlockBits(patternData);
                }
                // Maps source pixel coordinates onto the destination bounds. A 100x50 source drawn
                // into bounds at (50, 30) of size 200x100 gets scale 2 on both axes and offset
                // (50, 30).
                final Matrix matrix = new Matrix(bounds.getWidth() / width, 0.0f, 0.0f, bounds.getHeight() / height, bounds.getLocation().getX(), bounds.getLocation().getY());
                final Matrix inverse = matrix.copy();
                // The inverse maps target coordinates back into source space. With the example
                // above, target (70, 40) returns to source (10, 5).
                inverse.invert();
                final float[] elements = matrix.getElements();
                final float[] inverseElements = inverse.getElements();
                final int targetHeight = renderContext.getTargetBitmap().getHeight();
                final int targetWidth = renderContext.getTargetBitmap().getWidth();
                final float top = clipped.getTop();
                final float left = clipped.getLeft();
                final float right = clipped.getRight();
                final float bottom = clipped.getBottom();
                final float clipHeight = clipped.getHeight();
                final float clipWidth = clipped.getWidth();
                // Masked to an unsigned 32-bit ARGB value for the pre-mix of semi-transparent
                // target pixels.
                final long backgroundArgb = renderContext.getBackgroundColor().toArgb() & 0xFFFFFFFFL;
                // Iterating the larger of the two heights leaves no gaps. When enlarging, every
                // target row takes a source row; when reducing, every source row is placed, and
                // several may fall on one target row.
                for (int i = 0; i < MathHelper.max(clipHeight, height); i++) {
                    int targetY;
                    int sourceY;
                    // Walk the larger of the two sizes and map the row to the other side
                    if (clipHeight > height) {
                        // The guard compares the loop counter, not targetY, with the target
                        // height.
                        if (i >= targetHeight) {
                            continue;
                        }
                        // With clipHeight 100, height 50, top 30 and the matrix example above, i =
                        // 10 gives targetY 40, which the inverse maps back to sourceY 5.
                        targetY = TypeConverter.toInt32(MathHelper.round(i + top), 14);
                        sourceY = TypeConverter.toInt32(MathHelper.round(transformPoint(0.0f, targetY, inverseElements)[1]), 14);
                    }
                    else {
                        if (i >= height) {
                            continue;
                        }
                        // The source row is the counter itself, and its target row comes from the
                        // forward matrix.
                        sourceY = i;
                        targetY = TypeConverter.toInt32(MathHelper.round(transformPoint(0.0f, sourceY, elements)[1]), 14);
                    }
                    for (int j = 0; j < MathHelper.max(clipWidth, width); j++) {
                        int targetX;
                        int sourceX;
                        // Columns use the same choice as rows, judged separately by width, so one
                        // axis can enlarge while the other reduces.
                        if (clipWidth > width) {
                            if (j >= targetWidth) {
                                continue;
                            }
                            targetX = TypeConverter.toInt32(MathHelper.round(j + left), 14);
                            sourceX = TypeConverter.toInt32(MathHelper.round(transformPoint(targetX, 0.0f, inverseElements)[0]), 14);
                        }
                        else {
                            if (j >= width) {
                                continue;
                            }
                            sourceX = j;
                            targetX = TypeConverter.toInt32(MathHelper.round(transformPoint(sourceX, 0.0f, elements)[0]), 14);
                        }
                        if (clone.isVisible(targetX, targetY)) {
                            // Rounding can push coordinates one past the last pixel, so the source
                            // is clamped to width-1 and height-1 and the target to the clipped
                            // right and bottom edges minus one.
                            final int clampedX = MathHelper.min(sourceX, width - 1);
                            sourceY = MathHelper.min(sourceY, height - 1);
                            final int targetColumn = TypeConverter.toInt32(MathHelper.min(targetX, right - 1.0f), 13);
                            targetY = TypeConverter.toInt32(MathHelper.min(targetY, bottom - 1.0f), 13);
                            final int index = sourceY * width + clampedX;
                            // blendPixel gets the clipped rectangle, not bounds, as its size
                            // reference.
                            final long sourceColor = blendPixel(rop, renderContext, clipped.copy(), width, targetColumn, inverseElements, index, clampedX, sourceY, height, targetY, sourcePixels);
                            long patternColor;
                            if (standardCode) {
                                if (solidBrush) {
                                    patternColor = (TypeConverter.castTo(brush, Graphics.class).getColor().toArgb() & 0xFFFFFFFFL);
                                }
                                else {
                                    patternColor = (patternPixels[index] & 0xFFFFFFFFL);
                                }
                            }
                            else {
                                // For non-standard codes the pattern input is the constant
                                // 0xFF000000.
                                patternColor = 4278190080L;
                            }
                            final int targetIndex = targetY * targetData.getWidth() + targetColumn;
                            // The index is still range-checked against the flat target array
                            // before use.
                            if (targetIndex < targetPixels.length && targetIndex >= 0) {
                                long targetColor = targetPixels[targetIndex] & 0xFFFFFFFFL;
                                final byte alpha = (byte) (int) (targetColor >> 24 & 0xFF);
                                // Only alpha values from 1 to 254 are pre-mixed; fully transparent
                                // and fully opaque pixels pass to the blend unchanged.
                                if ((alpha & 0xFF) > 0 && (alpha & 0xFF) < 255) {
                                    // Semi-transparent target pixels are mixed with the background colour first
                                    targetColor = MetafileHelper.blendColor(targetColor, backgroundArgb, alpha);
                                }
                                final long blend = PixelBlender.blend(sourceColor, targetColor, patternColor, rop);
                                // Each channel is averaged on its own; a stored red of 200 and a
                                // new red of 100 give 150.
                                if (resultPixels[targetIndex] != targetPixels[targetIndex]) {
                                    // Pixel already written in this pass: average it with the new value
                                    final long previous = resultPixels[targetIndex] & 0xFFFFFFFFL;
                                    resultPixels[targetIndex] = (int) ((TypeConverter.toByte(((int) (previous >> 24 & 0xFF) + (int) (blend >> 24 & 0xFF)) / 2.0f, 13) & 0xFF) << 24 & 0xFF000000L | (TypeConverter.toByte(((int) (previous >> 16 & 0xFF) + (int) (blend >> 16 & 0xFF)) / 2.0f, 13) & 0xFF) << 16 & 0xFF0000 | (TypeConverter.toByte(((int) (previous >> 8 & 0xFF) + (int) (blend >> 8 & 0xFF)) / 2.0f, 13) & 0xFF) << 8 & 0xFF00 | (TypeConverter.toByte(((int) (previous & 0xFF) + (int) (blend & 0xFF)) / 2.0f, 13) & 0xFF) & 0xFFFFFFFFL);
                                }
                                else {
                                    resultPixels[targetIndex] = (int) blend;
                                }
                            }
                        }
                    }
                }
                // The results go back into the locked target memory before it is unlocked, or the
                // changes would not reach the bitmap.
                BlockCopy.writeInts(resultPixels, 0, targetScan, resultPixels.length);
                renderContext.getTargetBitmap().unlockBits(targetData);
                // The source is unlocked only after its pixels have been fully read.
                if (source != null) {
                    source.unlockBits(sourceData);
                }
                break;
            }
            case 204: {
                // The state from getStroke is saved here and put back after drawing.
                final CanvasState stroke = canvas.getStroke();
                // copyTo writes the combined rectangle into the caller's sourceRect, so the caller
                // sees the changed value.
                ColorBitwise.combine(sourceRect.copy(), new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight())).copyTo(sourceRect);
                final ImageAttributes imageAttributes2 = new ImageAttributes();
                try {
                    imageAttributes2.setWrapMode(3);
                    canvas.setLineCap(2);
                    canvas.setOffsetX(7);
                    // Draws the chosen source area stretched to destRect using the canvas's own
                    // transform.
                    canvas.drawImage((Image) bitmap, destRect.copy(), (float) sourceRect.getX(), (float) sourceRect.getY(), (float) sourceRect.getWidth(), (float) sourceRect.getHeight(), 2, imageAttributes2);
                }
                finally {
                    if (imageAttributes2 != null) {
                        imageAttributes2.dispose();
                    }
                }
                canvas.setStroke(stroke);
                break;
            }
            case 255: {
                // Fills destRect with white; the source and brush are ignored.
                canvas.fillRectangle(new Graphics(ColorValue.getWhite().copy()), destRect.copy());
                break;
            }
            case 240: {
                // Fills destRect with the background brush or its single-colour fallback.
                canvas.fillRectangle(brush, destRect.copy());
                break;
            }
            case 0: {
                // Fills destRect with black.
                canvas.fillRectangle(new Graphics(ColorValue.getBlack().copy()), destRect.copy());
                break;
            }
            // Leaves the destination as it is.
            case 170: {}
        }
    }

    /**
     * Takes a six-element array and returns (a0*x + a1*y + a4, a2*x + a3*y + a5). For {2, 0, 0, 2,
     * 50, 30}, the point (10, 5) becomes (70, 40).
     */
    public static float[] transformPoint(float x, float y, float[] array) {
        final float resultX = array[0] * x + array[1] * y + array[4];
        final float resultY = array[2] * x + array[3] * y + array[5];
        return new float[] { resultX, resultY };
    }

    /**
     * Turns the rectangle into a path, moves it by the render context transform, and returns the
     * path's bounds measured with the canvas. Under rotation, the result is the box around the
     * turned rectangle.
     */
    public static RectF measureBounds(Rectangle2 rect, RenderContext renderContext, Canvas canvas) {
        final PathData pathData = new PathData(rect.copy());
        pathData.transform(renderContext.getTransform());
        return pathData.getBounds(canvas);
    }

    /**
     * With fromTile, the tile's bitmap is returned as it is. Otherwise a new bitmap of the render
     * context's size gets the target bitmap drawn into it, and the caller receives that bitmap.
     */
    protected final Bitmap obtainBitmap(boolean fromTile, TileSource tileSource, RenderContext renderContext) {
        if (fromTile) {
            return tileSource.getBitmap();
        }
        final Bitmap bitmap = new Bitmap(renderContext.getWidth(), renderContext.getHeight());
        final Canvas fromImage = Canvas.fromImage(bitmap);
        try {
            fromImage.setLineCap(1);
            fromImage.setOffsetX(7);
            fromImage.drawImage(renderContext.getTargetBitmap(), new Rectangle2(0, 0, renderContext.getWidth(), renderContext.getHeight()));
        }
        finally {
            if (fromImage != null) {
                fromImage.dispose();
            }
        }
        return bitmap;
    }

    /**
     * Returns the source colour as an unsigned ARGB long for the pixel at index. Only for code 204
     * is it mixed with a neighbouring pixel.
     */
    private static long blendPixel(long rop, RenderContext renderContext, RectF bounds, int sourceWidth, int targetX, float[] inverse, int index, int sourceX, int sourceY, int sourceHeight, int targetY, int[] pixels) {
        if (pixels == null) {
            // Without source pixels the colour is the constant 0xFF000000.
            return 4278190080L;
        }
        long pixel = pixels[index] & 0xFFFFFFFFL;
        if (rop == 204L) {
            // When stretching, interpolate with the neighbouring source pixel
            if (bounds.getWidth() > sourceWidth) {
                final float exactX = transformPoint((float) targetX, 0.0f, inverse)[0];
                final long original = pixels[index] & 0xFFFFFFFFL;
                // The weight is how far the exact inverse-mapped position lies from the integer
                // column. Exact x 5.25 against column 5 gives 0.25, so red 100 with a neighbour
                // red of 200 becomes 100*0.75 + 200*0.25 = 125.
                final float fraction = MathHelper.abs(exactX - sourceX);
                if (exactX > sourceX) {
                    // The neighbour to the right is used when the exact position lies past the
                    // column. The check covers only the flat array, not the row end.
                    final int neighborIndex = sourceY * sourceWidth + sourceX + 1;
                    if (neighborIndex < pixels.length && neighborIndex >= 0) {
                        final long neighbor = pixels[neighborIndex] & 0xFFFFFFFFL;
                        // Alpha is kept from the current pixel; only red, green and blue are
                        // mixed.
                        pixel = (pixel & 0xFF000000L & 0xFFFFFFFFL | (TypeConverter.toByte((int) (pixel >> 16 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 16 & 0xFF) * fraction, 13) & 0xFF) << 16 & 0xFF0000 | (TypeConverter.toByte((int) (pixel >> 8 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 8 & 0xFF) * fraction, 13) & 0xFF) << 8 & 0xFF00 | (TypeConverter.toByte((int) (pixel & 0xFF) * (1.0f - fraction) + (int) (neighbor & 0xFF) * fraction, 13) & 0xFF) & 0xFF) & 0xFFFFFFFFL;
                    }
                }
                else if (exactX < sourceX) {
                    // The neighbour to the left is used when the exact position lies before the
                    // column.
                    final int neighborIndex = sourceY * sourceWidth + sourceX - 1;
                    if (neighborIndex < pixels.length && neighborIndex >= 0) {
                        final long neighbor = pixels[neighborIndex] & 0xFFFFFFFFL;
                        pixel = (pixel & 0xFF000000L & 0xFFFFFFFFL | (TypeConverter.toByte((int) (pixel >> 16 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 16 & 0xFF) * fraction, 13) & 0xFF) << 16 & 0xFF0000 | (TypeConverter.toByte((int) (pixel >> 8 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 8 & 0xFF) * fraction, 13) & 0xFF) << 8 & 0xFF00 | (TypeConverter.toByte((int) (pixel & 0xFF) * (1.0f - fraction) + (int) (neighbor & 0xFF) * fraction, 13) & 0xFF) & 0xFF) & 0xFFFFFFFFL;
                    }
                }
            }
            else if (bounds.getWidth() < sourceWidth) {
                if (renderContext.getStretchMode() == 4) {}
            }
            // The vertical pass mixes the already horizontally mixed colour with a neighbour read
            // raw from the array, one row below or above.
            if (bounds.getHeight() > sourceHeight) {
                final float exactY = transformPoint(0.0f, (float) targetY, inverse)[1];
                final long original = pixels[index] & 0xFFFFFFFFL;
                final float fraction = MathHelper.abs(exactY - sourceY);
                if (exactY > sourceY) {
                    final int neighborIndex = (sourceY + 1) * sourceWidth + sourceX;
                    if (neighborIndex < pixels.length && neighborIndex >= 0) {
                        final long neighbor = pixels[neighborIndex] & 0xFFFFFFFFL;
                        pixel = (pixel & 0xFF000000L & 0xFFFFFFFFL | (TypeConverter.toByte((int) (pixel >> 16 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 16 & 0xFF) * fraction, 13) & 0xFF) << 16 & 0xFF0000 | (TypeConverter.toByte((int) (pixel >> 8 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 8 & 0xFF) * fraction, 13) & 0xFF) << 8 & 0xFF00 | (TypeConverter.toByte((int) (pixel & 0xFF) * (1.0f - fraction) + (int) (neighbor & 0xFF) * fraction, 13) & 0xFF) & 0xFF) & 0xFFFFFFFFL;
                    }
                }
                else if (exactY < sourceY) {
                    final int neighborIndex = (sourceY - 1) * sourceWidth + sourceX;
                    if (neighborIndex < pixels.length && neighborIndex >= 0) {
                        final long neighbor = pixels[neighborIndex] & 0xFFFFFFFFL;
                        pixel = (pixel & 0xFF000000L & 0xFFFFFFFFL | (TypeConverter.toByte((int) (pixel >> 16 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 16 & 0xFF) * fraction, 13) & 0xFF) << 16 & 0xFF0000 | (TypeConverter.toByte((int) (pixel >> 8 & 0xFF) * (1.0f - fraction) + (int) (neighbor >> 8 & 0xFF) * fraction, 13) & 0xFF) << 8 & 0xFF00 | (TypeConverter.toByte((int) (pixel & 0xFF) * (1.0f - fraction) + (int) (neighbor & 0xFF) * fraction, 13) & 0xFF) & 0xFF) & 0xFFFFFFFFL;
                    }
                }
            }
        }
        // Rop codes other than 204 return the stored pixel unchanged.
        return pixel;
    }
}
