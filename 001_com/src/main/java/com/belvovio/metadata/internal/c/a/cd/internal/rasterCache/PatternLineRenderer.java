/*
 * Fills an area either with a pattern bitmap or with a two-colour X, on one of four targets: an
 * ARGB bitmap, an int pixel buffer, a 64-bit pixel array or a packed indexed byte buffer. Each
 * entry point walks the pattern list in order and uses the first pattern that fits the target's
 * size. Patterns that report isIndexed are alpha-blended or sent to the indexed writer. Other
 * patterns are enlarged through computeScale and expandBits, or converted, and then copied. When
 * no pattern fits, two Bresenham diagonals are drawn corner to corner, each alternating between
 * two default colours. All writes are clipped to a rectangle whose top-left maps to index 0 of the
 * target buffer, and the blend, copy and line branches first pass the region to an optional
 * BitmapCache.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterCache;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.LazyInstances.BitmapImage2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.bits.BitArray;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.buffers.IntArraySource;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.imagecore.CachedColorPalette;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.imagecore.ColorType;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.imagecore.DecodeDefaults;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.imagecore.ImagePalette;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.imagecore.ObjectWithBounds;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.pixels.ImageConverter;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.storage.IntArrayBuffer;

public class PatternLineRenderer {
    private final FillPattern fillPattern = new FillPattern();
    private final StripePattern stripePattern = new StripePattern();
    private final DotPattern dotPattern = new DotPattern();
    /**
     * Candidate patterns in priority order. Every search takes the first entry whose width and
     * height both fit, so later entries are used only when every earlier one is larger than the
     * target.
     */
    private final BitmapSource[] patterns;
    public PatternLineRenderer() {
        // Default priority is dot, then stripe, then fill; reordering this array changes which
        // pattern a given size selects.
        this.patterns = new BitmapSource[] {
            this.dotPattern,
            this.stripePattern,
            this.fillPattern
        };
    }
    /**
     * Limits the renderer to one pattern; when it does not fit, each render method falls back to
     * drawing the X lines.
     */
    public PatternLineRenderer(BitmapSource pattern) {
        this.patterns = new BitmapSource[] { pattern };
    }
    /**
     * Returns the array field itself, so a caller that writes into it changes which patterns later
     * calls consider.
     */
    public BitmapSource[] getPatterns() {
        return patterns;
    }
    /**
     * Returns a rectangle at the origin sized to the first fitting pattern, or a copy of bounds
     * when none fits. For example, bounds of 50x50 and a first fitting pattern of 32x32 give
     * (0,0,32,32).
     */
    public Rectangle fitPattern(Rectangle bounds) {
        Rectangle rectangle = bounds.Clone();
        for (BitmapSource pattern : patterns) {
            // A pattern qualifies only if neither dimension exceeds bounds; equal sizes count as a
            // fit.
            if (bounds.getWidth() >= pattern.getWidth() && bounds.getHeight() >= pattern.getHeight()) {
                rectangle = new Rectangle(0, 0, pattern.getWidth(), pattern.getHeight());
                break;
            }
        }
        return rectangle;
    }
    /**
     * Same search as fitPattern, but it also reports the chosen pattern through slot 0 of the
     * caller's array. That slot is reset to null first, so a miss leaves null there; the array
     * needs at least one element.
     */
    public Rectangle fitPatternAndReport(Rectangle bounds, BitmapSource[] fittedPattern) {
        Rectangle rectangle = bounds.Clone();
        fittedPattern[0] = null;
        for (BitmapSource pattern : patterns) {
            if (bounds.getWidth() >= pattern.getWidth() && bounds.getHeight() >= pattern.getHeight()) {
                fittedPattern[0] = pattern;
                rectangle = new Rectangle(0, 0, pattern.getWidth(), pattern.getHeight());
                break;
            }
        }
        return rectangle;
    }
    public void renderBitmap(BitmapImage2 bitmap, IColorPalette colorPalette, BitmapCache updateCache) {
        BitmapSource[] patternRef = { null };
        // When a pattern fits, bounds shrinks to that pattern's size at the origin, so only that
        // corner is read, drawn and written back; otherwise bounds covers the whole bitmap.
        Rectangle bounds = fitPatternAndReport(new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), patternRef);
        BitmapSource pattern = patternRef[0];
        // The buffer is row-major with rows of bounds.getWidth() pixels, matching the index
        // formula the blend, copy and line writers use.
        IntArrayBuffer pixels = new IntArrayBuffer(new int[bounds.getWidth() * bounds.getHeight()]);
        // The region is read first so that blendPattern composites over the bitmap's current
        // pixels rather than over zeros.
        ImageConverter.readPixels(bitmap, (int[]) pixels.getArray(), bounds);
        if (pattern != null) {
            if (pattern.isIndexed()) {
                blendPattern(bounds, pixels, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
            } else {
                copyPattern(bounds, pixels, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
            }
        } else {
            // No pattern fits, so bounds equals the full bitmap and both diagonals run end to end;
            // updateCache is not used on this path.
            drawLine(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, bounds, colorPalette, pixels);
            drawLine(bitmap.getWidth() - 1, 0, 0, bitmap.getHeight() - 1, bounds, colorPalette, pixels);
        }
        // The drawing above changed only the local buffer, so this write-back is what updates the
        // bitmap.
        ImageConverter.writePixels(bitmap, (int[]) pixels.getArray(), bounds, colorPalette);
    }
    /**
     * Draws into a buffer that holds visibleBounds row by row. The pattern is chosen by the
     * object's full size, not by the visible part.
     */
    public void renderToSurface(PixelBuffer surface, Rectangle visibleBounds, ObjectWithBounds objectWithBounds, IColorPalette colorPalette, BitmapCache updateCache) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean usePattern = false;
        for (BitmapSource pattern : patterns) {
            if (objectWithBounds.getWidth() >= pattern.getWidth() && objectWithBounds.getHeight() >= pattern.getHeight()) {
                if (pattern.isIndexed()) {
                    blendPattern(visibleBounds, surface, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
                } else {
                    copyPattern(visibleBounds, surface, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
                }

                usePattern = true;
                break;
            }
        }

        // Lines are drawn when no pattern fit, and also when a pattern was drawn but the object is
        // wider or taller than 1000. For example, a 1200x800 object gets its pattern and then the
        // X over it, while an 800x800 object gets only the pattern.
        if (!(usePattern && objectWithBounds.getWidth() <= 1000 && objectWithBounds.getHeight() <= 1000)) {
            // The cache receives the visible region before the lines change it; a pattern writer
            // above may already have passed it once.
            if (updateCache != null) {
                updateCache.writeRegion(visibleBounds, surface);
            }

            // Line coordinates are in object space, spanning 0..width-1 and 0..height-1; drawLine
            // skips every point outside visibleBounds.
            drawLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, visibleBounds, colorPalette, surface);
            drawLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, visibleBounds, colorPalette, surface);
        }

    }
    /**
     * Same selection as renderToSurface, but for a 64-bit-per-pixel array, and the X is drawn only
     * when no pattern fits, with no size threshold.
     */
    public void renderToLongArray(long[] surface, Rectangle visibleBounds, ObjectWithBounds objectWithBounds, IColorPalette colorPalette, BitmapCache updateCache) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean usePattern = false;
        for (BitmapSource pattern : patterns) {
            // Skips patterns larger than the object in either dimension; the first one that passes
            // is used and ends the loop.
            if (objectWithBounds.getWidth() < pattern.getWidth() || objectWithBounds.getHeight() < pattern.getHeight()) {
                continue;
            }

            if (pattern.isIndexed()) {
                blendPatternToLongs(visibleBounds, surface, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
            } else {
                copyPatternToLongs(visibleBounds, surface, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), colorPalette, updateCache);
            }

            usePattern = true;
            break;
        }

        if (!usePattern) {
            if (updateCache != null) {
                updateCache.updateLongPixels(visibleBounds, surface);
            }

            drawLineToLongs(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, visibleBounds, colorPalette, surface);
            drawLineToLongs(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, visibleBounds, colorPalette, surface);
        }

    }
    /**
     * Packed variant: rows of imagePalette.getStride() bytes in packedBits start at the top of
     * visibleBounds, and systemPalette is passed on to the indexed colour conversion.
     */
    public void renderToPackedBits(byte[] packedBits, ImagePalette imagePalette, Rectangle visibleBounds, ObjectWithBounds objectWithBounds, BitmapCache updateCache, Object systemPalette) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean usePattern = false;
        for (BitmapSource pattern : patterns) {
            if (objectWithBounds.getWidth() < pattern.getWidth() || objectWithBounds.getHeight() < pattern.getHeight()) {
                continue;
            }

            if (pattern.isIndexed()) {
                drawPackedPattern(visibleBounds, packedBits, imagePalette, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), updateCache);
            } else {
                // These patterns go through IndexedBitmapConverter, which writes them in the
                // palette's pixel format.
                drawPackedPatternTiles(visibleBounds, packedBits, imagePalette, pattern.toRectangle(), pattern.getPixelFormat(), pattern.getData(), updateCache, systemPalette);
            }

            usePattern = true;
            break;
        }

        if (!usePattern) {
            if (updateCache != null) {
                // The cache gets the packed region and palette before the lines overwrite it.
                updateCache.updatePackedPixels(packedBits, visibleBounds, imagePalette);
            }

            drawLineToPackedBits(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, visibleBounds, packedBits, imagePalette, systemPalette);
            drawLineToPackedBits(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, visibleBounds, packedBits, imagePalette, systemPalette);
        }

    }
    // Bresenham line whose pixels alternate between two colors by their distance from the end point.
    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle clipBounds, IColorPalette colorPalette, PixelBuffer surface) {
        // num2 and y2Ext are the x and y distances; num4 and num5 are the unit steps toward the
        // end point on each axis.
        int num2 = MathUtils.abs(x2 - x1);
        int y2Ext = MathUtils.abs(y2 - y1);
        int num4 = x1 < x2 ? 1 : -1;
        int num5 = y1 < y2 ? 1 : -1;
        // The Bresenham error term is a long, so the doubling below is done in 64 bits.
        long error = (long) num2 - y2Ext;
        int firstColor = DecodeDefaults.getPrimaryArgb();
        int secondColor = DecodeDefaults.getSecondaryArgb();

        // With a palette, both colours are replaced by their nearest palette entries, so the line
        // uses only colours the palette holds.
        if (colorPalette != null) {
            firstColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(firstColor));
            secondColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(secondColor));
        }

        boolean drawing = true;
        int width = MathUtils.abs(x1 - x2) + 1;
        int height = MathUtils.abs(y1 - y2) + 1;
        double diagonalLength = MathUtils.max(width, height);
        // step is the Euclidean length of one Bresenham step along the major axis. A 4x4 diagonal
        // gives sqrt(32)/4 ≈ 1.414; a 10x1 line gives sqrt(101)/10 ≈ 1.005.
        double step = Math.sqrt((double) (width * width) + height * height) / diagonalLength;

        while (drawing) {
            if (clipBounds.contains(x1, y1)) {
                int xOffset = x1 - x2;
                int yOffset = y1 - y2;
                // Distance to the end point divided by step approximates the number of steps left.
                // For the 4x4 diagonal at (0,0) it is sqrt(18)/1.414 = 3, so about 3.5 is
                // converted; each step toward the end lowers it by one, flipping the parity that
                // picks the colour.
                int stipple = TypeConverter.toInt32(Math.sqrt((double) (xOffset * xOffset) + yOffset * yOffset) / step + 0.5);
                int color = stipple % 2 == 0 ? firstColor : secondColor;
                // Index into a buffer covering clipBounds row by row. For example, clip
                // (10,20,100,50) and point (15,22) give 5 + 2*100 = 205.
                int index = x1 - clipBounds.getLeft() + (y1 - clipBounds.getTop()) * clipBounds.getWidth();
                surface.setPixel(index, color);
            }

            // The loop stops only after the end point itself has been handled, so both endpoints
            // are drawn and a zero-length line draws one pixel.
            if (x1 == x2 && y1 == y2) {
                drawing = false;
            } else {
                // x advances when 2*error > -dy and y advances when 2*error < dx; both can advance
                // in one iteration, which makes a diagonal move.
                long error2 = 2L * error;
                if (error2 > -y2Ext) {
                    error -= y2Ext;
                    x1 += num4;
                }

                if (error2 < num2) {
                    error += num2;
                    y1 += num5;
                }
            }
        }

    }
    /**
     * Same walk and colour alternation as drawLine, but it writes 64-bit pixels straight into a
     * long array laid out over clipBounds.
     */
    private static void drawLineToLongs(int x1, int y1, int x2, int y2, Rectangle clipBounds, IColorPalette colorPalette, long[] surface) {
        int num2 = MathUtils.abs(x2 - x1);
        int y2Ext = MathUtils.abs(y2 - y1);
        int num4 = x1 < x2 ? 1 : -1;
        int num5 = y1 < y2 ? 1 : -1;
        long error = (long) num2 - y2Ext;
        int firstColor = DecodeDefaults.getPrimaryArgb();
        int secondColor = DecodeDefaults.getSecondaryArgb();

        if (colorPalette != null) {
            firstColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(firstColor));
            secondColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(secondColor));
        }

        // Colours are widened only after palette snapping, so the nearest-entry search runs on the
        // 32-bit values.
        long firstColorLong = DecodeDefaults.toArgb64(firstColor);
        long secondColorLong = DecodeDefaults.toArgb64(secondColor);
        boolean drawing = true;
        int width = MathUtils.abs(x1 - x2) + 1;
        int height = MathUtils.abs(y1 - y2) + 1;
        double diagonalLength = MathUtils.max(width, height);
        double step = Math.sqrt((double) (width * width) + height * height) / diagonalLength;

        while (drawing) {
            if (clipBounds.contains(x1, y1)) {
                int xOffset = x1 - x2;
                int yOffset = y1 - y2;
                int stipple = TypeConverter.toInt32(Math.sqrt((double) (xOffset * xOffset) + yOffset * yOffset) / step + 0.5);
                long color = stipple % 2 == 0 ? firstColorLong : secondColorLong;
                int index = x1 - clipBounds.getLeft() + (y1 - clipBounds.getTop()) * clipBounds.getWidth();
                surface[index] = color;
            }

            if (x1 == x2 && y1 == y2) {
                drawing = false;
            } else {
                long error2 = 2L * error;
                if (error2 > -y2Ext) {
                    error -= y2Ext;
                    x1 += num4;
                }

                if (error2 < num2) {
                    error += num2;
                    y1 += num5;
                }
            }
        }

    }
    /**
     * Same walk as drawLine, for a packed indexed buffer. The two colours come from
     * IndexedBitmapConverter, and each pixel is written as pixelFormatBpp bits.
     */
    private static void drawLineToPackedBits(int x1, int y1, int x2, int y2, Rectangle clipBounds, byte[] packedBits, ImagePalette imagePalette, Object systemPalette) {
        int num2 = MathUtils.abs(x2 - x1);
        int y2Ext = MathUtils.abs(y2 - y1);
        int num4 = x1 < x2 ? 1 : -1;
        int num5 = y1 < y2 ? 1 : -1;
        long error = (long) num2 - y2Ext;
        int[] firstColor = null;
        byte[][] firstColorBytes = null;
        byte firstColorByte1 = (byte) 255;
        int pixelFormatBpp = imagePalette.getPixelFormat().getBitsPerPixel();
        // Sub-byte formats use left-aligned packed colors; byte-aligned formats copy whole pixel bytes.
        if (!ColorType.areEqual(imagePalette.getPixelFormat(), ColorType.getPrimaryByteFormat()) && !ColorType.areEqual(imagePalette.getPixelFormat(), ColorType.getSecondaryByteFormat())) {
            firstColor = IndexedBitmapConverter.getPackedColors(firstColorByte1, imagePalette, systemPalette);
            // Moves each pixel value into the top bits of the int so the write loop can take bits
            // from the high end; with 4 bpp, a value held in bits 0-3 ends in bits 28-31.
            firstColor[0] <<= 32 - pixelFormatBpp;
            firstColor[1] <<= 32 - pixelFormatBpp;
        } else {
            firstColorBytes = IndexedBitmapConverter.getColorBytes(DecodeDefaults.getPrimaryArgb(), DecodeDefaults.getSecondaryArgb(), firstColorByte1, imagePalette, systemPalette);
        }

        // packedBits starts at the clip's top row and at the byte holding the clip's left edge,
        // hence y1 - top for the row and the subtraction of left*bpp/8 for the byte.
        int bytesPerRow = imagePalette.getStride();
        int rowIndex = clipBounds.getTop();
        int byteIndex = clipBounds.getLeft() * pixelFormatBpp / 8;
        boolean drawing = true;
        int width = MathUtils.abs(x1 - x2) + 1;
        int height = MathUtils.abs(y1 - y2) + 1;
        double diagonalLength = MathUtils.max(width, height);
        double step = Math.sqrt((double) (width * width) + height * height) / diagonalLength;

        while (drawing) {
            if (clipBounds.contains(x1, y1)) {
                int xOffset = x1 - x2;
                int yOffset = y1 - y2;
                int stipple = TypeConverter.toInt32(Math.sqrt((double) (xOffset * xOffset) + yOffset * yOffset) / step + 0.5);
                // Here color is an index, 0 or 1, into the two-entry colour arrays prepared above.
                int color = stipple % 2 == 0 ? 0 : 1;
                // srcOffset is the pixel's bit position in its row, duplicate is the bit offset
                // inside the first byte, and count is how many bits fit there. With 1 bpp and
                // x1=5, these are bit 5, count 1 and bitsLeft 3.
                int srcOffset = x1 * pixelFormatBpp;
                int destOffset = (y1 - rowIndex) * bytesPerRow + (srcOffset / 8 - byteIndex);
                int remaining = pixelFormatBpp;
                int duplicate = srcOffset % 8;
                int count = MathUtils.min(8 - duplicate, remaining);
                int bitsLeft = 8 - duplicate;

                if (firstColor != null) {
                    int colorBits = firstColor[color];
                    while (count > 0) {
                        // Moves the next bits from the top of colorBits into the low bitsLeft bits
                        // of a byte, and mask keeps only the count bits being written, most
                        // significant first. In the 1 bpp, x1=5 case, bit 31 lands on bit 2 and
                        // mask is 0b100, so only that bit of the byte changes.
                        byte shifted = (byte) (colorBits >> 32 - bitsLeft);
                        int mask = (1 << bitsLeft) - 1 & ~((1 << bitsLeft - count) - 1);
                        packedBits[destOffset] = (byte) ((byte) (packedBits[destOffset] & 255 & ~mask) & 255 | (byte) (shifted & 255 & mask) & 255);
                        // Consumed bits are shifted out, and each later byte is filled from its
                        // top bit, so a pixel wider than the space left in one byte continues into
                        // the next.
                        colorBits <<= count;
                        bitsLeft = 8;
                        remaining -= count;
                        count = MathUtils.min(8, remaining);
                        destOffset++;
                    }
                } else {
                    byte[] sourceBytes = firstColorBytes[color];
                    int i = 0;

                    // Byte-aligned formats copy every byte of the chosen colour in order,
                    // advancing destOffset per byte.
                    for (int j = imagePalette.getPixelFormat().getBytesPerPixel(); i < j; destOffset++) {
                        packedBits[destOffset] = sourceBytes[i];
                        ++i;
                    }
                }
            }

            if (x1 == x2 && y1 == y2) {
                drawing = false;
            } else {
                long error2 = 2 * error;
                if (error2 > -y2Ext) {
                    error -= y2Ext;
                    x1 += num4;
                }

                if (error2 < num2) {
                    error += num2;
                    y1 += num5;
                }
            }
        }

    }
    /**
     * Composites the pattern as foreground over the existing surface pixels, within the overlap of
     * clip and pattern.
     */
    private static void blendPattern(Rectangle clipBounds, PixelBuffer surface, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, IColorPalette colorPalette, BitmapCache updateCache) {
        Rectangle intersectBounds = Rectangle.intersect(clipBounds, patternBounds);
        // Runs only when the overlap is non-empty and starts at non-negative coordinates;
        // otherwise neither the surface nor the cache is touched.
        if (intersectBounds.getX() >= 0 && intersectBounds.getY() >= 0 && intersectBounds.getWidth() > 0 && intersectBounds.getHeight() > 0) {
            CachedColorPalette fillColor = null;
            int num = 0;
            // With a non-empty palette, num becomes the palette colour nearest to 0 and every
            // written pixel is snapped to a palette entry; an empty palette is treated like no
            // palette.
            if (colorPalette != null && colorPalette.getEntriesCount() != 0) {
                fillColor = new CachedColorPalette(colorPalette);
                num = colorPalette.getArgb32Color(fillColor.getNearestColorIndex(num));
            }

            // The pattern bitmap is built without a palette and read only for the overlap, giving
            // one ARGB value per overlap pixel, row by row.
            MonochromeBitmap pattern = new MonochromeBitmap(patternPixelFormat, patternData, patternBounds, (IColorPalette)null);
            if (updateCache != null) {
                updateCache.writeRegion(clipBounds, surface);
            }

            Rectangle surfaceBounds = intersectBounds.Clone();
            // Shifts the overlap into clip-relative coordinates, because surface index 0 is the
            // clip's top-left.
            surfaceBounds.offset(-clipBounds.getX(), -clipBounds.getY());
            int startIndex = surfaceBounds.getX() + surfaceBounds.getY() * surfaceBounds.getWidth();
            int[] pixels = pattern.readPixels(intersectBounds);

            for (int i = 0; i < intersectBounds.getHeight(); ++i) {
                int offset = i * intersectBounds.getWidth();
                int byteOffset = startIndex;

                for (int j = 0; j < intersectBounds.getWidth(); ++j) {
                    int grey = surface.getPixel(byteOffset);
                    int patternAlpha = grey >> 24;
                    int red = grey >> 16 & 255;
                    int green = grey >> 8 & 255;
                    int blue = grey & 255;
                    // Source-over compositing: output alpha = fa + ba*(1-fa), and each channel =
                    // (fc*fa + bc*ba*(1-fa)) / output alpha, with fa taken from the unsigned
                    // patternPixelFormat value. When fa is 1, output alpha is 1 and each channel
                    // equals the pattern's.
                    double foregroundAlpha = (patternPixelFormat & 255) / 255.0D;
                    double backgroundAlpha = (double)patternAlpha / 255.0D;
                    double backgroundRatio = 1.0D - foregroundAlpha;
                    double calculatedAlpha = foregroundAlpha + backgroundAlpha * backgroundRatio;
                    // When both alphas are zero the output alpha is 0 and the channel formulas
                    // would divide by it, so the pixel gets num instead.
                    if ((patternPixelFormat & 255) != 0 || patternAlpha != 0) {
                        byte calculatedRed = TypeConverter.toByte(((pixels[offset] >> 16 & 255) * foregroundAlpha + (double)red * backgroundAlpha * backgroundRatio) / calculatedAlpha);
                        byte calculatedGreen = TypeConverter.toByte(((pixels[offset] >> 8 & 255) * foregroundAlpha + (double)green * backgroundAlpha * backgroundRatio) / calculatedAlpha);
                        byte calculatedBlue = TypeConverter.toByte(((pixels[offset] & 0xFF) * foregroundAlpha + (double)blue * backgroundAlpha * backgroundRatio) / calculatedAlpha);
                        int color = (TypeConverter.toByte(calculatedAlpha * 255.0D) & 0xFF) << 24 | (calculatedRed & 255) << 16 | (calculatedGreen & 255) << 8 | calculatedBlue & 255;
                        if (fillColor != null) {
                            surface.setPixel(byteOffset, colorPalette.getArgb32Color(fillColor.getNearestColorIndex(color)));
                        } else {
                            surface.setPixel(byteOffset, color);
                        }
                    } else if (fillColor != null) {
                        surface.setPixel(byteOffset, colorPalette.getArgb32Color(fillColor.getNearestColorIndex(num)));
                    } else {
                        surface.setPixel(byteOffset, num);
                    }

                    ++byteOffset;
                    ++offset;
                }

                // Surface rows advance by the clip width because the surface buffer spans the
                // whole clip area.
                startIndex += clipBounds.getWidth();
            }

        }
    }
    private static void blendPatternToLongs(Rectangle clipBounds, long[] surface, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, IColorPalette colorPalette, BitmapCache updateCache) {
        throw new NotImplementedException();
    }
    /**
     * Copies an enlarged pattern without blending: the pattern bits are magnified by computeScale,
     * the scaled rectangle is intersected with the clip, and the matching rows are copied in.
     */
    private static void copyPattern(Rectangle clipBounds, PixelBuffer surface, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, IColorPalette colorPalette, BitmapCache updateCache) {
        int scale = computeScale(clipBounds.Clone(), patternBounds.Clone());
        // intersectBounds keeps the pattern's origin with width and height multiplied by scale,
        // and scaledPatternData holds the matching enlarged bits.
        Rectangle intersectBounds = scaleRectangle(patternBounds.Clone(), scale).Clone();
        byte[] scaledPatternData = expandBits(patternBounds.Clone(), patternData, scale);
        Rectangle surfaceBounds = Rectangle.intersect(clipBounds, intersectBounds);
        if (surfaceBounds.getX() >= 0 && surfaceBounds.getY() >= 0 && surfaceBounds.getWidth() > 0 && surfaceBounds.getHeight() > 0) {
            // The palette is passed to the bitmap here, whereas blendPattern passes none and snaps
            // colours itself.
            MonochromeBitmap pattern = new MonochromeBitmap(patternPixelFormat, scaledPatternData, intersectBounds, colorPalette);
            int idx = 0;
            if (updateCache != null) {
                updateCache.writeRegion(clipBounds, surface);
            }

            Rectangle adjustedSurfaceBounds = surfaceBounds.Clone();
            adjustedSurfaceBounds.offset(-clipBounds.getX(), -clipBounds.getY());
            int dstIdx = adjustedSurfaceBounds.getX() + adjustedSurfaceBounds.getY() * adjustedSurfaceBounds.getWidth();
            int[] pixels = pattern.readPixels(surfaceBounds);

            for (int y = 0; y < surfaceBounds.getHeight(); ++y) {
                // Each row copies surfaceBounds.getWidth() pixels. The source advances by that
                // width because pixels covers only the overlap; the destination advances by the
                // clip width.
                IntArraySource.copy(pixels, idx, surface, dstIdx, surfaceBounds.getWidth());
                idx += surfaceBounds.getWidth();
                dstIdx += clipBounds.getWidth();
            }

        }
    }
    /**
     * 64-bit counterpart of copyPattern: it intersects the clip with patternBounds as given, reads
     * the pattern at that size, widens each pixel to 64 bits and copies rows into the long array.
     */
    private static void copyPatternToLongs(Rectangle clipBounds, long[] surface, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, IColorPalette colorPalette, BitmapCache updateCache) {
        int scale = computeScale(clipBounds.Clone(), patternBounds.Clone());
        scaleRectangle(patternBounds.Clone(), scale).Clone();
        expandBits(patternBounds.Clone(), patternData, scale);
        Rectangle surfaceBounds = Rectangle.intersect(clipBounds, patternBounds);
        int height = surfaceBounds.getHeight();
        int width = surfaceBounds.getWidth();
        if (!(surfaceBounds.getX() < 0 || surfaceBounds.getY() < 0 || width <= 0 || height <= 0)) {
            MonochromeBitmap pattern = new MonochromeBitmap(patternPixelFormat, patternData, patternBounds, colorPalette);
            int idx = 0;
            if (updateCache != null) {
                updateCache.updateLongPixels(clipBounds, surface);
            }

            Rectangle adjustedSurfaceBounds = surfaceBounds.Clone();
            adjustedSurfaceBounds.offset(-clipBounds.getX(), -clipBounds.getY());
            int dstIdx = adjustedSurfaceBounds.getX() + adjustedSurfaceBounds.getY() * adjustedSurfaceBounds.getWidth();
            long[] pixels = DecodeDefaults.toArgb64Array(pattern.readPixels(surfaceBounds));

            for (int y = 0; y < height; ++y) {
                System.arraycopy(pixels, idx, surface, dstIdx, width);
                idx += width;
                dstIdx += clipBounds.getWidth();
            }

        }
    }
    private static void drawPackedPattern(Rectangle clipBounds, byte[] packedBits, ImagePalette imagePalette, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, BitmapCache updateCache) {
        throw new NotImplementedException();
    }
    /**
     * Writes the pattern at its given size into the packed buffer via IndexedBitmapConverter,
     * limited to the overlap of clip and pattern.
     */
    private static void drawPackedPatternTiles(Rectangle clipBounds, byte[] packedBits, ImagePalette imagePalette, Rectangle patternBounds, byte patternPixelFormat, byte[] patternData, BitmapCache updateCache, Object systemPalette) {
        int scale = computeScale(clipBounds.Clone(), patternBounds.Clone());
        scaleRectangle(patternBounds.Clone(), scale).Clone();
        expandBits(patternBounds.Clone(), patternData, scale);
        Rectangle surfaceBounds = Rectangle.intersect(clipBounds, patternBounds);
        if (surfaceBounds.getX() >= 0 && surfaceBounds.getY() >= 0 && surfaceBounds.getWidth() > 0 && surfaceBounds.getHeight() > 0) {
            IndexedBitmapConverter pattern = new IndexedBitmapConverter(patternPixelFormat, patternData, patternBounds, imagePalette, systemPalette);
            boolean flag = updateCache != null;
            if (flag) {
                updateCache.updatePackedPixels(packedBits, clipBounds, imagePalette);
            }

            pattern.writePixels(surfaceBounds, packedBits, clipBounds);
        }
    }
    // Pattern magnification between 1 and 5, based on how many times the pattern fits into the clip area.
    private static int computeScale(Rectangle clipBounds, Rectangle patternBounds) {
        // Both ratios use integer division before the cast; the smaller one is divided by 4,
        // rounded and clamped to 1..5. Clip 96x128 with pattern 8x8 gives 12 and 16, so 12/4 = 3
        // and the scale is 3. Clip 200x300 gives min 25, so 6.25 rounds to 6 and is clamped to 5.
        // Clip 8x8 gives 0.25, which becomes 1.
        return MathUtils.min(5, MathUtils.max(1, TypeConverter.toInt32(MathUtils.round(MathUtils.min((double)(clipBounds.getWidth() / patternBounds.getWidth()), (double)(clipBounds.getHeight() / patternBounds.getHeight())) / 4.0F, 0))));
    }
    /**
     * Keeps the origin and multiplies only width and height, so the rectangle grows right and
     * down; (2,3,8,8) with scale 3 becomes (2,3,24,24).
     */
    private static Rectangle scaleRectangle(Rectangle rect, int scale) {
        return new Rectangle(rect.getX(), rect.getY(), rect.getWidth() * scale, rect.getHeight() * scale);
    }
    /**
     * Nearest-neighbour enlargement of a one-bit-per-pixel image stored row-major in rows of
     * exactly bounds.getWidth() bits, with no padding. Destination bit (x, y) copies source bit
     * (x/scale, y/scale), so with scale 2 the row bits a b become a a b b and each row is emitted
     * twice.
     */
    private static byte[] expandBits(Rectangle bounds, byte[] data, int scale) {
        BitArray src = new BitArray(data);
        BitArray dest = new BitArray(src.getLength() * scale * scale);
        int dstIndex = 0;

        for (int y = 0; y < bounds.getHeight() * scale; ++y) {
            int srcY = y / scale;

            for (int x = 0; x < bounds.getWidth() * scale; ++x) {
                int srcX = x / scale;
                dest.set(dstIndex++, src.get(srcY * bounds.getWidth() + srcX));
            }
        }

        return packBits(dest);
    }
    /**
     * Packs the bits into (length-1)/8+1 bytes: 9 bits need 2 bytes and 16 bits need 2. A length
     * of 0 still yields 1 byte, because -1/8 is 0 in Java.
     */
    public static byte[] packBits(BitArray bits) {
        byte[] bytes = new byte[(bits.getLength() - 1) / 8 + 1];
        bits.copyTo(bytes, 0);
        return bytes;
    }
}
