/*
 * Renders a pattern into an ARGB pixel buffer or into packed raw image bytes, using the first
 * PixelSource in an ordered list whose width and height both fit the target. The no-argument
 * constructor tries three built-in sources in a fixed order, and the other constructor uses one
 * given source. A fitting source with data is alpha-blended over the target, while one without
 * data is copied in as ARGB or upscaled and merged into raw bytes by RawDataBlender. When nothing
 * fits, renderPixels and renderRawData first write the target to the RasterCache, and all three
 * render methods draw an X of two diagonal lines in alternating colors. renderImage wraps the ARGB
 * path by reading pixels from a BitmapImage2 and writing them back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IObjectWithBounds;
import com.belvovio.metadata.internal.c.a.cd.RawDataSettings;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.bitmap.BitmapImage2;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.collections.BitArray;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.palette.StripeColors;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.runtime.AssemblyInfo;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.system.ArrayHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.system.TypeHelper;

public class PatternDitherer {

    private final BlobFunction patternA = new BlobFunction();
    private final LayoutBase patternB = new LayoutBase();
    private final PreferredPattern patternC = new PreferredPattern();
    /**
     * Every fit search below walks this array in order and stops at the first match, so the order
     * of the array sets the priority.
     */
    private final PixelSource[] strategies;

    public PatternDitherer() {
        // Earlier entries win, so patternC is used whenever it fits, then patternB, then patternA.
        strategies = new PixelSource[]{patternC, patternB, patternA};
    }

    public PatternDitherer(PixelSource pixelSource) {
        strategies = new PixelSource[]{pixelSource};
    }

    /**
     * Returns the live array, not a copy, so writing into it changes which sources later calls
     * try.
     */
    public PixelSource[] getStrategies() {
        return strategies;
    }

    /**
     * Finds the size of the first strategy that fits into the given bounds.
     *
     * @param bounds the bounds to place the strategy in.
     * @return The strategy bounds at 0,0, or a copy of the given bounds if no strategy fits.
     */
    public Rectangle findFittingSize(Rectangle bounds) {
        // A source fits when it is no wider and no taller than bounds, with equality allowed. For
        // example, a 64x64 source fits 64x80 but not 63x80. Only sizes are compared; the position
        // of bounds plays no part.
        Rectangle spaceRectangle = bounds.Clone();
        for (PixelSource strategy : strategies) {
            if (bounds.getWidth() >= strategy.getWidth() &&
                    bounds.getHeight() >= strategy.getHeight()) {
                spaceRectangle = new Rectangle(0, 0, strategy.getWidth(), strategy.getHeight());
                break;
            }
        }
        return spaceRectangle;
    }

    /**
     * Finds the first strategy that fits into the given bounds and its size.
     *
     * @param bounds   The bounds to place the strategy in.
     * @param strategy Receives the first strategy that fits the bounds, or null.
     * @return The bounds of the strategy within a coordinate system with 0,0 at its upper-left corner,
     * or a copy of the given bounds if no strategy fits.
     */
    public Rectangle findFittingSizeAndStrategy(Rectangle bounds, PixelSource[] strategy) {
        Rectangle spaceRectangle = bounds.Clone();
        // The caller passes a one-element array as an out-parameter. Slot 0 is cleared first so
        // that it reads null when no source fits, and the array must not be empty.
        strategy[0] = null;
        for (PixelSource strat : strategies) {
            if (bounds.getWidth() >= strat.getWidth() &&
                    bounds.getHeight() >= strat.getHeight()) {
                strategy[0] = strat;
                spaceRectangle = new Rectangle(0, 0, strat.getWidth(), strat.getHeight());
                break;
            }
        }
        return spaceRectangle;
    }

    public final void renderImage(BitmapImage2 image, IColorPalette oldPalette, RasterCache rasterData) {
        PixelSource strategy = null;
        Rectangle rect = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        Rectangle strategyBounds; // Set in the following call to findFittingSizeAndStrategy
        // The one-element array carries the chosen source back out of findFittingSizeAndStrategy.
        PixelSource[] wrapperVar0 = new PixelSource[]{strategy};
        strategyBounds = findFittingSizeAndStrategy(rect.Clone(), wrapperVar0).Clone();
        strategy = wrapperVar0[0];
        // With no fitting source, strategyBounds equals the whole image, so the scale is 1. For
        // example, a 300x200 image against itself gives quotients 1 and 1, and 1/4 rounds to 0,
        // which is clamped up to 1.
        int scaleFactor = computeScale(rect.Clone(), strategyBounds.Clone());
        // The 0,0 origin is kept, so the region worked on is anchored at the image's top-left
        // corner and covers the whole image when nothing fits.
        Rectangle scaledStrategyBounds = scaleRectangle(strategyBounds.Clone(), scaleFactor).Clone();
        byte[] scaledData = null;
        if (strategy != null) {
            // Only the upscaled bits feed copyPixels below; the blend path uses the source's own
            // bounds and original data.
            scaledData = scaleBytes(strategyBounds.Clone(), strategy.getData(), scaleFactor);
        }
        int[] argbData; // Filled by the following call to readPixels
        // The buffer is row-major with the scaled width as its stride, which the helpers' index
        // math expects.
        argbData = new int[scaledStrategyBounds.getWidth() * scaledStrategyBounds.getHeight()];
        PixelConverter.readPixels(image, argbData, scaledStrategyBounds.Clone());
        if (strategy != null) {
            if (strategy.hasData()) {
                blendPixels(scaledStrategyBounds.Clone(), argbData, strategy.getBounds().Clone(), strategy.getBitDepth(), strategy.getData(), oldPalette, rasterData);
            } else {
                copyPixels(scaledStrategyBounds.Clone(), argbData, scaledStrategyBounds.Clone(), strategy.getBitDepth(), scaledData, oldPalette, rasterData);
            }
        } else {
            // No source fits, so the two diagonals are drawn corner to corner to form an X over
            // the whole image.
            drawLineArgb(0, 0, image.getWidth() - 1, image.getHeight() - 1, scaledStrategyBounds.Clone(), oldPalette, argbData);
            drawLineArgb(image.getWidth() - 1, 0, 0, image.getHeight() - 1, scaledStrategyBounds.Clone(), oldPalette, argbData);
        }
        // Writes the buffer back over the same region read earlier, passing oldPalette along.
        PixelConverter.writePixels(image, argbData, scaledStrategyBounds.Clone(), oldPalette);
    }

    /**
     * Renders the pixels using the strategy defined in this instance.
     *
     * @param data             The pixels to render into.
     * @param rect             The bounds of the pixels.
     * @param objectWithBounds The object whose size selects the strategy.
     * @param srgbPalette      The sRGB palette.
     * @param rasterData       A cached raster to paint on if needed.
     */
    public void renderPixels(int[] data, Rectangle rect, IObjectWithBounds objectWithBounds, IColorPalette srgbPalette, RasterCache rasterData) {
        // Checked first because its size selects the source and its runtime type is inspected
        // below.
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean rendered = false;
        // Unlike renderImage, nothing is upscaled here; the source's own bounds are intersected
        // with rect.
        for (PixelSource strategy : strategies) {
            if (objectWithBounds.getWidth() >= strategy.getWidth() &&
                    objectWithBounds.getHeight() >= strategy.getHeight()) {
                if (strategy.hasData()) {
                    // Outside the expected assembly the buffer is filled with a fixed pattern instead
                    if (TypeHelper.getType(objectWithBounds).getAssembly() != AssemblyInfo.getExecuting()) {
                        int blue = 0;
                        int green = 0;
                        int red = 0;
                        int err = StripeColors.getEven();
                        int clear = StripeColors.getOdd();
                        // Indices with remainder 0, 2 and 1 mod 3 receive blue, green and red, all
                        // of which are set to zero above.
                        for (int i = 0; i < data.length; i++) {
                            if (i % 3 == 0) {
                                data[i] = blue;
                            } else if ((i + 1) % 3 == 0) {
                                data[i] = green;
                            } else if ((i + 2) % 3 == 0) {
                                data[i] = red;
                            } else if (i % 4 == 0) {
                                data[i] = err;
                            } else {
                                data[i] = clear;
                            }
                        }
                    } else {
                        // In the same assembly, the source is composited over data using the
                        // source's alpha.
                        blendPixels(rect.Clone(), data, strategy.getBounds().Clone(), strategy.getBitDepth(), strategy.getData(), srgbPalette, rasterData);
                    }
                } else {
                    // A source without data is copied in through the palette-aware reader, with no
                    // blending.
                    copyPixels(rect.Clone(), data, strategy.getBounds().Clone(), strategy.getBitDepth(), strategy.getData(), srgbPalette, rasterData);
                }
                // Only the first fitting source is used.
                rendered = true;
                break;
            }
        }
        if (!rendered) {
            // If a cache was given, the untouched pixels are saved to it before the fallback X is
            // drawn.
            if (rasterData != null) {
                rasterData.writeIntPixels(rect.Clone(), data);
            }
            // Line endpoints are in objectWithBounds coordinates, while rect positions and clips
            // the writes. Points outside rect are skipped but still walked.
            drawLineArgb(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, rect.Clone(), srgbPalette, data);
            drawLineArgb(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, rect.Clone(), srgbPalette, data);
        }
    }

    /**
     * Renders the pixels using the strategy defined in this instance.
     *
     * @param data                The raw image data to render into.
     * @param sourceImageSettings The source image settings.
     * @param rect                The bounds of the source image.
     * @param objectWithBounds    The object whose size selects the strategy.
     * @param rasterData          A cached raster to paint on if needed.
     * @param palette             The palette object passed on to the raw data writer.
     */
    public void renderRawData(byte[] data, RawDataSettings sourceImageSettings, Rectangle rect, IObjectWithBounds objectWithBounds, RasterCache rasterData,
                              Object palette) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean rendered = false;
        for (PixelSource strategy : strategies) {
            if (objectWithBounds.getWidth() >= strategy.getWidth() &&
                    objectWithBounds.getHeight() >= strategy.getHeight()) {
                if (strategy.hasData()) {
                    // Outside the expected assembly the buffer is filled with a fixed pattern instead
                    if (TypeHelper.getType(objectWithBounds).getAssembly() != AssemblyInfo.getExecuting()) {
                        Color blue = Color.getEmpty().Clone();
                        Color green = Color.fromArgb(0).Clone();
                        Color red = Color.fromArgb(0, 0, 0, 0).Clone();
                        Color err = Color.getWhite().Clone();
                        Color clear = Color.getBlack().Clone();
                        // Each byte comes from one component of one of the five colors, picked by
                        // the same mod 3 rule as in renderPixels.
                        for (int i = 0; i < data.length; i++) {
                            if (i % 3 == 0) {
                                data[i] = blue.getA();
                            } else if ((i + 1) % 3 == 0) {
                                data[i] = green.getR();
                            } else if ((i + 2) % 3 == 0) {
                                data[i] = red.getG();
                            } else if (i % 4 == 0) {
                                data[i] = err.getB();
                            } else {
                                data[i] = clear.getA();
                            }
                        }
                    } else {
                        unsupportedRawBlend(rect.Clone(), data, sourceImageSettings, strategy.getBounds().Clone(), strategy.getBitDepth(), strategy.getData(),
                                rasterData);
                    }
                } else {
                    // A source without data is upscaled by computeScale and merged into the raw
                    // bytes by RawDataBlender.
                    blendRawData(rect.Clone(), data, sourceImageSettings, strategy.getBounds().Clone(), strategy.getBitDepth(), strategy.getData(),
                            rasterData, palette);
                }
                rendered = true;
                break;
            }
        }
        if (!rendered) {
            if (rasterData != null) {
                // The raw bytes are saved to the cache, together with their format, before the
                // fallback X is drawn.
                rasterData.writeBytePixels(data, rect.Clone(), sourceImageSettings);
            }
            // This is the same X as in renderPixels, but written as packed raw pixel values in the
            // target format.
            drawLineRaw(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, rect.Clone(), data, sourceImageSettings, palette);
            drawLineRaw(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, rect.Clone(), data, sourceImageSettings, palette);
        }
    }

    /**
     * Draws a Bresenham line whose color alternates along its length.
     */
    private static void drawLineArgb(int x0, int y0, int x1, int y1, Rectangle bounds, IColorPalette old,
                                     int[] data) {
        // Integer Bresenham: dx and dy are the spans, sx and sy the step directions, and err the
        // running error. Each iteration may step x, y or both.
        int dx = MathUtils.abs(x1 - x0);
        int dy = MathUtils.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        long err = dx - dy;
        ColorPalette2 search = null;
        if (old != null) {
            // With a palette, each stripe color is replaced by its nearest palette entry, so an
            // indexed target only receives colors it contains.
            search = new ColorPalette2(old);
        }
        int w = MathUtils.abs(x0 - x1) + 1;
        int h = MathUtils.abs(y0 - y1) + 1;
        int max = MathUtils.max(w, h);
        // ratio is the diagonal of the w by h box divided by its longer side, so a Euclidean
        // distance divided by ratio approximates how many Bresenham steps remain to the endpoint.
        double ratio = MathUtils.sqrt(w * w + h * h) / max;
        int digit = StripeColors.getEven();
        int nonDigit = StripeColors.getOdd();
        long err1;
        while (true) {
            if (bounds.contains(x0, y0)) {
                int num16 = x0 - x1;
                int num17 = y0 - y1;
                int i = TypeConverter.toInt32(MathUtils.sqrt(num16 * num16 + num17 * num17) / ratio + 0.5);
                int drawColor;
                if (i % 2 == 0) {
                    drawColor = digit;
                } else {
                    drawColor = nonDigit;
                }
                // This is a row-major index relative to bounds, so data must hold bounds width
                // times height entries.
                int j = (x0 - bounds.getLeft()) + (y0 - bounds.getTop()) * bounds.getWidth();
                if (search != null) {
                    data[j] = old.getArgb32Color(search.getNearestColorIndex(drawColor));
                } else {
                    data[j] = drawColor;
                }
            }
            // The end test follows the write so that the endpoint itself is drawn, and it runs
            // whether or not the point lay inside bounds.
            if (x0 == x1 && y0 == y1) {
                break;
            }
            // Computed in long so that doubling a large err cannot overflow.
            err1 = err * 2L;
            // Both tests can pass in one iteration, which gives a diagonal step.
            if (err1 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (err1 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Draws a Bresenham line into raw pixel data, alternating between two raw pixel values.
     */
    private static void drawLineRaw(int x0, int y0, int x1, int y1, Rectangle bounds,
                                    byte[] data, RawDataSettings newSettings, Object palette) {
        int dx = MathUtils.abs(x1 - x0);
        int dy = MathUtils.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        long err = dx - dy;
        // These are two raw pixel values in the target format; entry 0 or 1 is picked by the same
        // parity rule as in drawLineArgb.
        int[] rawColors = RawDataBlender.getRawColors((byte) -1, newSettings, palette);
        int bitsPerPixel = newSettings.getPixelDataFormat().getBitsPerPixel();
        // For 32 bits per pixel the shift is 0, and for 1 bit per pixel it is 31.
        int rpShift = 32 - bitsPerPixel;
        // Align both pixel values to the most significant bits
        rawColors[0] <<= rpShift;
        rawColors[1] <<= rpShift;
        int lineSize = newSettings.getLineSize();
        int top = bounds.getTop();
        // This is the byte offset of the bounds' left edge within a row. data begins at that byte
        // of the top row, so the index below subtracts it.
        int left = bounds.getLeft() * bitsPerPixel / 8;
        int w = MathUtils.abs(x0 - x1) + 1;
        int h = MathUtils.abs(y0 - y1) + 1;
        int max = MathUtils.max(w, h);
        double ratio = MathUtils.sqrt(w * w + h * h) / (double) max;
        while (true) {
            if (bounds.contains(x0, y0)) {
                int num16 = x0 - x1;
                int num17 = y0 - y1;
                int i = TypeConverter.toInt32(MathUtils.sqrt(num16 * num16 + num17 * num17) / ratio + 0.5);
                int drawColor;
                if (i % 2 == 0) {
                    drawColor = 0;
                } else {
                    drawColor = 1;
                }
                // The bit position of x0 is counted from the start of the row, not from the
                // bounds.
                int bitIndex = x0 * bitsPerPixel;
                // This is the byte holding the pixel's first bit. Rows are lineSize bytes apart,
                // counted from the top row of bounds.
                int inputStart = (y0 - top) * lineSize + bitIndex / 8 - left;
                long rawPixel = rawColors[drawColor] & 0xffffffffL;
                int bit = bitsPerPixel;
                // bitOffset is where the pixel starts inside its first byte. digit is how many of
                // its bits fit in that byte, and curCh is how many bits remain from that point to
                // the end of the byte.
                int bitOffset = bitIndex % 8;
                int digit = MathUtils.min(8 - bitOffset, bit);
                int curCh = 8 - bitOffset;
                // Write the pixel bits byte by byte, most significant bits first
                while (digit > 0) {
                    // value moves the next curCh bits of rawPixel to the low end. Example for 1
                    // bpp at x0=10: byte 1, bitOffset 2, curCh 6 and digit 1, so the pixel takes
                    // the third bit from the top.
                    byte value = (byte) (((rawPixel & 0xffffffffL) >> (32 - curCh)) & 0xffffffffL);
                    // The mask covers bits curCh-digit through curCh-1, the slots this pixel
                    // occupies, and only those bits are replaced. Example for 4 bpp at x0=3:
                    // bitIndex 12, byte 1, digit and curCh 4, and mask 0x0F, so the pixel lands in
                    // the low nibble.
                    int mask = ((1 << curCh) - 1) & ~((1 << (curCh - digit)) - 1);
                    data[inputStart] = (byte) (((byte) (data[inputStart] & 0xff & ~mask) & 0xff) | ((byte) (value & 0xff & mask) & 0xff));
                    // The bits just written are dropped. Later bytes are filled from their top
                    // bit, which is why curCh becomes 8.
                    rawPixel = ((rawPixel & 0xffffffffL) << (digit & 0x1f)) & 0xffffffffL;
                    curCh = 8;
                    bit -= digit;
                    digit = MathUtils.min(8, bit);
                    inputStart++;
                }
            }

            // As in drawLineArgb, the end test follows the write, so the endpoint is drawn.
            if (x0 == x1 && y0 == y1) break;
            long step = err * 2L;
            if (step > -dy)
            {
                err -= dy;
                x0 += sx;
            }

            if (step < dx)
            {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Composites the source over a destination-sized ARGB buffer where the two rectangles overlap.
     * strategyBitDepth serves as the source opacity on a 0 to 255 scale.
     */
    private static void blendPixels(Rectangle destinationBounds, int[] argbDestination,
                                    Rectangle strategyBounds, byte strategyBitDepth, byte[] strategyData, IColorPalette oldPalette, RasterCache rasterData) {
        Rectangle intersection = Rectangle.intersect(destinationBounds.Clone(), strategyBounds.Clone()).Clone();
        // An empty overlap, or one that starts left of or above the origin, leaves the buffer
        // untouched.
        if (intersection.getX() < 0 ||
                intersection.getY() < 0 ||
                intersection.getWidth() <= 0 ||
                intersection.getHeight() <= 0) {
            return;
        }
        ColorPalette2 search = null;
        int defaultColor = 0;
        // An empty palette is treated like no palette. Otherwise every result is snapped to its
        // nearest entry, starting with the fully transparent default 0.
        if (oldPalette != null && oldPalette.getEntriesCount() != 0)
        {
            search = new ColorPalette2(oldPalette);
            defaultColor = oldPalette.getArgb32Color(search.getNearestColorIndex(defaultColor));
        }
        // The reader gets no palette here, unlike in copyPixels. Its result is indexed below as
        // rows of intersection width.
        OneBppIndexedReader sourceReader = new OneBppIndexedReader(strategyBitDepth, strategyData, strategyBounds.Clone(), null);
        if (rasterData != null) {
            // If a cache was given, the destination is saved to it before blending.
            rasterData.writeIntPixels(destinationBounds.Clone(), argbDestination);
        }
        Rectangle offsetIntersection = intersection.Clone();
        offsetIntersection.offset(-destinationBounds.getX(), -destinationBounds.getY());
        int destIndex = offsetIntersection.getX() + offsetIntersection.getY() * offsetIntersection.getWidth();
        int[] srcPixels = sourceReader.readPixels(intersection.Clone());
        for (int y = 0; y < intersection.getHeight(); y++) {
            int srcIndex = y * intersection.getWidth();
            int startDestIndex = destIndex;
            for (int x = 0; x < intersection.getWidth(); x++) {
                int dstA = (argbDestination[destIndex] >> 24);
                int dstR = (argbDestination[destIndex] >> 16) & 0xff;
                int dstG = (argbDestination[destIndex] >> 8) & 0xff;
                int dstB = ((argbDestination[destIndex])) & 0xff;
                // Source-over compositing: the output alpha is sA plus dA times (1 - sA), and each
                // channel is the alpha-weighted sum divided by it. Example with bit depth 51 and
                // dstA 0: sA=0.2, the sum is 0.2, each channel equals the source channel, and newA
                // is 51.
                double pctSrcA = (strategyBitDepth & 0xff) / 255d;
                double pctDstA = dstA / 255d;
                double pctAlphaSum = pctSrcA + pctDstA * (1d - pctSrcA);
                // When both alphas are zero the sum is zero, so this test sends that case to the
                // default color instead of dividing by zero.
                if ((strategyBitDepth & 0xff) != 0 || dstA != 0)
                {
                    byte newR = TypeConverter.toByteWrapped(((((srcPixels[srcIndex] >> 16) & 0xff) * pctSrcA) + (dstR * pctDstA) * (1d - pctSrcA)) / pctAlphaSum);
                    byte newG = TypeConverter.toByteWrapped(((((srcPixels[srcIndex] >> 8) & 0xff) * pctSrcA) + (dstG * pctDstA) * (1d - pctSrcA)) / pctAlphaSum);
                    byte newB = TypeConverter.toByteWrapped((((srcPixels[srcIndex] & 0xff) * pctSrcA) + (dstB * pctDstA) * (1d - pctSrcA)) / pctAlphaSum);
                    byte newA = TypeConverter.toByteWrapped(pctAlphaSum * 255d);
                    int color = ((newA & 0xff) << 24) | ((newR & 0xff) << 16) | ((newG & 0xff) << 8) | ((newB & 0xff) << 0);
                    if (search != null)
                    {
                        argbDestination[destIndex] = oldPalette.getArgb32Color(search.getNearestColorIndex(color));
                    }
                    else
                    {
                        argbDestination[destIndex] = color;
                    }
                }
                else
                {
                    if (search != null)
                    {
                        argbDestination[destIndex] = oldPalette.getArgb32Color(search.getNearestColorIndex(defaultColor));
                    }
                    else
                    {
                        argbDestination[destIndex] = defaultColor;
                    }
                }
                destIndex++;
                srcIndex++;
            }
            // Rows advance by the destination width because argbDestination spans
            // destinationBounds, while the rows of srcPixels are only as wide as the intersection.
            destIndex = startDestIndex + destinationBounds.getWidth();
        }
    }

    /**
     * Overwrites the overlapping area of a destination-sized ARGB buffer with the source's pixels,
     * read through the given palette, with no blending.
     */
    private static void copyPixels(Rectangle destinationBounds, int[] argbDestination,
                                   Rectangle strategyBounds, byte strategyBitDepth, byte[] strategyData, IColorPalette palette, RasterCache rasterData) {
        Rectangle intersection = Rectangle.intersect(destinationBounds.Clone(), strategyBounds.Clone()).Clone();
        if (intersection.getX() < 0 ||
                intersection.getY() < 0 ||
                intersection.getWidth() <= 0 ||
                intersection.getHeight() <= 0) {
            return;
        }
        OneBppIndexedReader sourceReader = new OneBppIndexedReader(strategyBitDepth, strategyData, strategyBounds.Clone(), palette);
        int srcIndex = 0;
        if (rasterData != null) {
            rasterData.writeIntPixels(destinationBounds.Clone(), argbDestination);
        }
        Rectangle offsetIntersection = intersection.Clone();
        offsetIntersection.offset(-destinationBounds.getX(), -destinationBounds.getY());
        int destIndex = offsetIntersection.getX() + offsetIntersection.getY() * offsetIntersection.getWidth();
        int[] srcPixels = sourceReader.readPixels(intersection.Clone());
        for (int y = 0; y < intersection.getHeight(); y++) {
            // Copies one row of intersection width. Source rows are packed together, while
            // destination rows are spaced by the destination width.
            ArrayHelper.copy(srcPixels, srcIndex, argbDestination, destIndex, intersection.getWidth());
            srcIndex += intersection.getWidth();
            destIndex += destinationBounds.getWidth();
        }
    }

    /**
     * The raw-byte counterpart first upscales the source by computeScale, so a small pattern grows
     * with the target up to five times.
     */
    private static void blendRawData(Rectangle destinationBounds, byte[] destinationData, RawDataSettings settings,
                                     Rectangle strategyBounds, byte strategyBitDepth, byte[] strategyData, RasterCache rasterData, Object palette)
    {
        int scale = computeScale(destinationBounds.Clone(), strategyBounds.Clone());
        Rectangle scaledStrategyBounds = scaleRectangle(strategyBounds.Clone(), scale).Clone();
        byte[] scaledStrategyData = scaleBytes(strategyBounds.Clone(), strategyData, scale);
        Rectangle intersection = Rectangle.intersect(destinationBounds.Clone(), scaledStrategyBounds.Clone()).Clone();
        if (intersection.getX() < 0 ||
            intersection.getY() < 0 ||
            intersection.getWidth() <= 0 ||
            intersection.getHeight() <= 0) {
            return;
        }
        // Built on the scaled data and bounds so that its coordinates match the intersection
        // passed to blend.
        RawDataBlender sourceRawData = new RawDataBlender(strategyBitDepth, scaledStrategyData, scaledStrategyBounds.Clone(), settings, palette);

        if (rasterData != null) {
            // If a cache was given, the raw bytes are saved to it, together with their format,
            // before they change.
            rasterData.writeBytePixels(destinationData, destinationBounds.Clone(), settings);
        }
        sourceRawData.blend(intersection.Clone(), destinationData, destinationBounds.Clone());
    }

    private static void unsupportedRawBlend(Rectangle destinationBounds, byte[] destinationData, RawDataSettings settings,
                                            Rectangle strategyBounds, byte strategyBitDepth, byte[] strategyData, RasterCache rasterData)
    {
        throw new NotImplementedException();
    }

    /**
     * The quotients use integer division before the cast, so 99/50 counts as 1. The smaller
     * quotient is quartered, rounded and clamped to 1..5. Example: a 400x300 destination and a
     * 40x40 source give 10 and 7, and 7/4=1.75 rounds to 2. A smaller quotient of 24 or more would
     * round to 6 or above and is clamped to 5.
     */
    private static int computeScale(Rectangle destinationBounds, Rectangle strategyBounds)
    {
        return MathUtils.min(5, MathUtils.max(1, TypeConverter.toInt32(MathUtils.round(
            MathUtils.min(
                (double) (destinationBounds.getWidth() / strategyBounds.getWidth()),
                (double) (destinationBounds.getHeight() / strategyBounds.getHeight())
            ) / 4.0, 0))));
    }

    /**
     * Only the size grows; the origin stays put, so scaling is about the top-left corner.
     */
    private static Rectangle scaleRectangle(Rectangle bounds, int scale)
    {
        return new Rectangle(
            bounds.getX(), bounds.getY(),
            bounds.getWidth() * scale, bounds.getHeight() * scale);
    }

    /**
     * Nearest-neighbour upscale of a one-bit-per-pixel mask. Bits are indexed row-major at bounds
     * width with no row padding, and each source bit fills a scale by scale block. Example: width
     * 2, height 1 and scale 2 turn bits a b into two rows of a a b b, 8 bits in all.
     */
    private static byte[] scaleBytes(Rectangle bounds, byte[] bytes, int scale)
    {
        BitArray pixels = new BitArray(bytes);
        // Sized from the whole input bit count, including any padding bits of the last byte. Only
        // the first width times height times scale squared bits are filled.
        BitArray result = new BitArray(pixels.getLength() * scale * scale);

        for (int y = 0, i = 0; y < bounds.getHeight() * scale; y++) {
            int sourceRow = y / scale;
            for (int x = 0; x < bounds.getWidth() * scale; x++) {
                int sourceCol = x / scale;
                boolean value;
                value = pixels.get(sourceRow * bounds.getWidth() + sourceCol);

                result.set(i++, value);
            }
        }

        return packBits(result);
    }

    /**
     * Packs the bits into (n - 1) / 8 + 1 bytes, so 8 bits give 1 byte and 9 give 2. The bit order
     * within each byte follows BitArray.copyTo.
     */
    public static byte[] packBits(BitArray bits) {
        byte[] buffer = new byte[(bits.getLength() - 1) / 8 + 1];
        bits.copyTo(buffer, 0);
        return buffer;
    }

}
