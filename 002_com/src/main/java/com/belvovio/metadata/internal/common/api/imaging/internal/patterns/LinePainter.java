/*
 * Paints either a fill pattern or two crossing gray-and-white dashed diagonals into pixel data
 * held as ARGB ints, long colors or packed indexed bytes. Each render entry point walks the
 * patterns array in order and uses the first TableReader whose width and height fit inside the
 * target size. Alpha-blended patterns go to a fill method and the others go to a draw method that
 * overwrites pixels. When no pattern fits, the two diagonals are drawn with Bresenham stepping
 * instead. An optional AngleRange is asked to prepare the buffer before any pixels are written.
 */
package com.belvovio.metadata.internal.common.api.imaging.internal.patterns;

import com.belvovio.metadata.internal.common.api.imaging.ColorMap;
import com.belvovio.metadata.internal.common.api.imaging.DataInfo;
import com.belvovio.metadata.internal.common.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.common.api.imaging.PixelFormat;
import com.belvovio.metadata.internal.common.api.imaging.Resolution;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.api.imaging.internal.arraybuffers.IntArrayBuffer;
import com.belvovio.metadata.internal.common.api.imaging.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.common.api.imaging.internal.colors.PaletteColorIndexer;
import com.belvovio.metadata.internal.common.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.images.RasterImage;
import com.belvovio.metadata.internal.common.api.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.pixelbuffers.Int32PixelWriter;
import com.belvovio.metadata.internal.common.api.imaging.internal.pixelbuffers.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.raster.RasterPixelAccess;

/// Class for drawing patterns or diagonal lines over Bitmap.
public class LinePainter
{
    /**
     * One of the three patterns placed in the default search order; it is checked last.
     */
    private final DiagonalPattern diagonalPattern = new DiagonalPattern();

    /**
     * Second pattern in the default search order, tried only when the vertical one does not fit.
     */
    private final ClutBase horizontalPattern = new ClutBase();

    /**
     * First pattern in the default search order, so it wins whenever the target is at least as
     * large as it.
     */
    private final ModuleContext verticalPattern = new ModuleContext();
    /**
     * Candidates in priority order; every selection loop stops at the first entry that fits, so
     * earlier entries shadow later ones of equal or smaller size.
     */
    private final TableReader[] patterns;
    /**
     * Parameter name reported by ArgumentNullException when a render method receives a null size
     * object.
     */
    private final String boundsArgName = "objectWithBounds";

    public LinePainter()
    {
        // Order matters: vertical, then horizontal, then diagonal, because selection takes the
        // first pattern that fits.
        patterns = new TableReader[] { verticalPattern, horizontalPattern, diagonalPattern };
    }

    public LinePainter(TableReader pattern)
    {
        // With a single candidate, any target smaller than this pattern in either dimension falls
        // back to the diagonal lines.
        patterns = new TableReader[] { pattern };
    }

    /**
     * Returns the field itself, not a copy, so assigning elements of the returned array changes
     * which patterns later renders consider.
     */
    public TableReader[] getPatterns()
    {
        return this.patterns;
    }

    /**
     * Selects the pattern to fill the supplied rectangle.
     *
     * @param bounds    The bounds.
     * @param pattern   The selected pattern.
     * @return          The correct rectangle
     */
    public DoubleIntPair selectPattern(DoubleIntPair bounds, TableReader[] pattern)
    {
        // Working on a copy leaves the caller's rectangle untouched and makes the result equal to
        // bounds when no pattern fits.
        DoubleIntPair transformedRect = bounds.copy();

        // The one-element array acts as an out parameter; clearing it first means a null slot
        // reliably signals that nothing fit.
        pattern[0] = null;

        for (TableReader p : this.patterns)
        {
            // Equal sizes count as a fit; the pattern must not exceed the bounds in either
            // direction.
            if (bounds.getWidth() >= p.getWidth() && bounds.getHeight() >= p.getHeight())
            {
                pattern[0] = p;
                // The result is anchored at (0,0) with the pattern's size, e.g. a 100x80 image and
                // an 8x8 pattern give (0,0,8,8), so only that corner region is read and written
                // afterwards.
                transformedRect = new DoubleIntPair(0, 0, p.getWidth(), p.getHeight());
                break;
            }
        }

        return transformedRect;
    }

    /**
     * Reads the selected region of the raster as ARGB, paints into it and writes it back; the
     * region is the whole image for the diagonal fallback and the pattern-sized top-left corner
     * otherwise.
     */
    public void render(RasterImage raster, ColorMap palette, AngleRange angleRange)
    {
        // select correct pattern
        TableReader[] pattern = new TableReader[1];
        pattern[0] = null;
        // bounds decides the buffer size below, so a found pattern shrinks the working buffer to
        // the pattern's width times height.
        DoubleIntPair bounds = selectPattern(new DoubleIntPair(0, 0, raster.getWidth(), raster.getHeight()), pattern);

        // Create buffer to apply argb transformations
        IntArrayBuffer buffer = new IntArrayBuffer(new int[bounds.getWidth() * bounds.getHeight()]);

        // Read the region of the image into the buffer
        RasterPixelAccess.readArgb(raster, (int[]) buffer.getArray(), bounds);

        // The buffer already holds the raster's pixels at this point, so the fill path blends over
        // them while the draw path replaces them.
        if (pattern[0] != null)
        {
            // Use alpha of original pattern
            if (pattern[0].isAlphaBlended())
            {
                // Alpha-blended patterns are composited over the pixels just read from the raster.
                fillPatternArgb(
                        bounds, buffer, pattern[0].getBounds(), pattern[0].getAlpha(),
                        pattern[0].getPatternData(), palette, angleRange);
            }
            else
            {
                // Non-blended patterns are copied straight over the buffer region.
                drawPatternArgb(
                        bounds, buffer, pattern[0].getBounds(), pattern[0].getAlpha(),
                        pattern[0].getPatternData(), palette, angleRange);
            }
        }
        else
        {
            // Draw diagonal lines
            drawLineArgb(0, 0, raster.getWidth() - 1, raster.getHeight() - 1, bounds, palette, buffer);
            // Second diagonal runs top-right to bottom-left so it crosses the first; pixels where
            // both pass take the color of the later line.
            drawLineArgb(raster.getWidth() - 1, 0, 0, raster.getHeight() - 1, bounds, palette, buffer);
        }

        // Writing back uses the same bounds as the read, so only the region that was read is
        // replaced, with the palette passed along for the write.
        RasterPixelAccess.writeArgb(raster, (int[]) buffer.getArray(), bounds, palette);
    }

    /**
     * bounds is the area the buffer covers and objectWithBounds supplies the size used both for
     * the pattern fit test and for the diagonal end points; points outside bounds are skipped when
     * lines are drawn.
     */
    public void renderToArgbBuffer(Rgb4BitPaletteConverter buffer,
                                   DoubleIntPair bounds, Resolution objectWithBounds,
                                   ColorMap palette, AngleRange angleRange)
    {
        // Checked before the loop because the fit test and the line end points both read its width
        // and height.
        if (objectWithBounds == null)
        {
            throw new ArgumentNullException(boundsArgName);
        }

        // Find the correct pattern
        boolean hasPatternFound = false;

        for (TableReader p : this.patterns)
        {
            // A pattern is skipped when it is larger than the object in either dimension.
            if (objectWithBounds.getWidth() < p.getWidth() ||
                    objectWithBounds.getHeight() < p.getHeight())
            {
                continue;
            }

            if (p.isAlphaBlended())
            {
                fillPatternArgb(bounds, buffer, p.getBounds(), p.getAlpha(), p.getPatternData(), palette, angleRange);
            }
            else
            {
                drawPatternArgb(bounds, buffer, p.getBounds(), p.getAlpha(), p.getPatternData(), palette, angleRange);
            }

            // Only the first fitting pattern is painted; the flag tells the fallback below that
            // the buffer was already handled.
            hasPatternFound = true;
            break;
        }

        // If pattern is not found, simply draw diagonal lines as pattern
        if (!hasPatternFound)
        {
            // The pattern methods call prepare themselves, so the fallback must call it here to
            // give the lines the same preparation.
            if (angleRange != null)
            {
                angleRange.prepareArgb(bounds, buffer);
            }

            // The end points run from (0,0) to (width-1,height-1) of the object, so both diagonals
            // are corner to corner; drawLineArgb skips points outside bounds.
            drawLineArgb(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, palette, buffer);
            drawLineArgb(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, palette, buffer);
        }
    }

    /**
     * Same selection and fallback as renderToArgbBuffer, but pixels are long colors in a plain
     * array and patterns are written through the long variants.
     */
    public void renderToLongBuffer(long[] buffer,
                                   DoubleIntPair bounds, Resolution objectWithBounds,
                                   ColorMap palette, AngleRange angleRange)
    {
        if (objectWithBounds == null)
        {
            throw new ArgumentNullException(boundsArgName);
        }

        // Find the correct pattern
        boolean hasPatternFound = false;

        for (TableReader p : this.patterns)
        {
            if (objectWithBounds.getWidth() < p.getWidth() ||
                    objectWithBounds.getHeight() < p.getHeight())
            {
                continue;
            }

            if (p.isAlphaBlended())
            {
                fillPatternLong(bounds, buffer, p.getBounds(), p.getAlpha(), p.getPatternData(), palette, angleRange);
            }
            else
            {
                drawPatternLong(bounds, buffer, p.getBounds(), p.getAlpha(), p.getPatternData(), palette, angleRange);
            }

            hasPatternFound = true;
            break;
        }

        // If pattern is not found, simply draw diagonal lines as pattern
        if (!hasPatternFound)
        {
            if (angleRange != null)
            {
                angleRange.prepareLong(bounds, buffer);
            }

            drawLineLong(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, palette, buffer);
            drawLineLong(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, palette, buffer);
        }
    }

    /**
     * Indexed variant: info gives the pixel format and line size of the packed bytes, and
     * reversePalette with paletteColorsCount are forwarded to the draw and line paths for color
     * lookup.
     */
    public void renderToIndexedBuffer(byte[] buffer, DataInfo info,
                                      DoubleIntPair bounds, Resolution objectWithBounds,
                                      AngleRange angleRange, Object reversePalette, int paletteColorsCount)
    {
        if (objectWithBounds == null)
        {
            throw new ArgumentNullException(boundsArgName);
        }

        // Find the correct pattern
        boolean hasPatternFound = false;

        for (TableReader p : this.patterns)
        {
            if (objectWithBounds.getWidth() < p.getWidth() ||
                    objectWithBounds.getHeight() < p.getHeight())
            {
                continue;
            }

            if (p.isAlphaBlended())
            {
                fillPatternIndexed(bounds, buffer, info, p.getBounds(), p.getAlpha(), p.getPatternData(), angleRange);
            }
            else
            {
                drawPatternIndexed(bounds, buffer, info, p.getBounds(), p.getAlpha(), p.getPatternData(), angleRange, reversePalette, paletteColorsCount);
            }

            hasPatternFound = true;
            break;
        }

        // If pattern is not found, simply draw diagonal lines as pattern
        if (!hasPatternFound)
        {
            if (angleRange != null)
            {
                angleRange.prepareIndexed(buffer, bounds, info);
            }

            drawLineIndexed(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, buffer, info, reversePalette, paletteColorsCount);
            drawLineIndexed(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, buffer, info, reversePalette, paletteColorsCount);
        }
    }

    /**
     * Bresenham line from (x0,y0) to (x1,y1) that colors each point gray or white by the parity of
     * its rounded step distance to the end point, giving a dashed line whose dashes are one step
     * long.
     */
    private static void drawLineArgb(int x0, int y0, int x1, int y1,
                                     DoubleIntPair bounds, ColorMap palette, Rgb4BitPaletteConverter buffer)
    {
        int absDeltaX = MathHelper.abs(x1 - x0);
        int absDeltaY = MathHelper.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        // Held as long so that doubling it below cannot overflow for very large deltas.
        long error = (long)absDeltaX - absDeltaY;

        // Calculate diagon length and factor for pattern
        int dx = MathHelper.abs(x0 - x1) + 1;
        int dy = MathHelper.abs(y0 - y1) + 1;
        int longSide = MathHelper.max(dx, dy);
        // factor is the diagonal length per step along the long side; for (0,0)-(3,3) dx=dy=4,
        // longSide=4 and factor=sqrt(32)/4, about 1.414.
        double factor = Math.sqrt((double)(dx * dx) + dy * dy) / longSide;

        // Initialize colours
        int grayArgbColor = ColorUtils.getGrayColor();
        int whiteArgbColor = ColorUtils.getWhiteColor();

        // Snapping both colors to palette entries keeps the line inside the palette the buffer
        // will be written with.
        if (palette != null)
        {
            // Find nearest colours
            grayArgbColor = palette.getArgb32Color(
                    palette.getNearestColorIndex(grayArgbColor));

            whiteArgbColor = palette.getArgb32Color(
                    palette.getNearestColorIndex(whiteArgbColor));
        }

        boolean requiresContinue;

        do
        {
            if (bounds.contains(x0, y0))
            {
                // Euclidean distance to the end divided by factor approximates the number of steps
                // left. For (0,0)-(3,3), the points (3,3), (2,2), (1,1) and (0,0) give 0.5, 1.5,
                // 2.5 and 3.5, so consecutive points alternate color.
                int pointLength = ObjectConverter.doubleToInt(Math.sqrt(
                        (double)((x0 - x1) * (x0 - x1)) + (y0 - y1) *
                                (y0 - y1)) / factor + 0.5);

                int argbColor = pointLength % 2 == 0 ? grayArgbColor : whiteArgbColor;

                // Row-major index relative to bounds; the contains check above keeps it in range.
                buffer.set(
                        (x0 - bounds.getLeft()) +
                                (y0 - bounds.getTop()) * bounds.getWidth(),
                        argbColor
                );
            }

            // The end point is painted before this test, so the line includes both ends.
            requiresContinue = !(x0 == x1 && y0 == y1);

            if (!requiresContinue)
            {
                // Inside a do-while, continue jumps to the loop condition, which is now false, so
                // this ends the loop.
                continue;
            }

            // Standard Bresenham step; both branches may fire in one pass, giving a diagonal move.
            // For (0,0)-(3,3), error=0 and e2=0, so x and y both advance and error returns to 0.
            long e2 = error * 2;
            if (e2 > -absDeltaY)
            {
                error -= absDeltaY;
                x0 += stepX;
            }

            if (e2 < absDeltaX)
            {
                error += absDeltaX;
                y0 += stepY;
            }
        }
        while (requiresContinue);
    }

    /**
     * Same algorithm and coloring as drawLineArgb, but writes long colors into a plain array.
     */
    private static void drawLineLong(int x0, int y0, int x1, int y1,
                                     DoubleIntPair bounds, ColorMap palette, long[] buffer)
    {
        int absDeltaX = MathHelper.abs(x1 - x0);
        int absDeltaY = MathHelper.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        long error = (long)absDeltaX - absDeltaY;

        // Calculate diagon length and factor for pattern
        int dx = MathHelper.abs(x0 - x1) + 1;
        int dy = MathHelper.abs(y0 - y1) + 1;
        int longSide = MathHelper.max(dx, dy);
        double factor = Math.sqrt((double)(dx * dx) + dy * dy) / longSide;

        // Initialize colours
        int grayArgbColor = ColorUtils.getGrayColor();
        int whiteArgbColor = ColorUtils.getWhiteColor();

        if (palette != null)
        {
            // Find nearest colors
            grayArgbColor = palette.getArgb32Color(
                    palette.getNearestColorIndex(grayArgbColor));

            whiteArgbColor = palette.getArgb32Color(
                    palette.getNearestColorIndex(whiteArgbColor));
        }

        // Convert colors to long value
        long grayLongColor = ColorUtils.toLongColor(grayArgbColor);
        long whiteLongColor = ColorUtils.toLongColor(whiteArgbColor);

        do
        {
            if (bounds.contains(x0, y0))
            {
                int pointLength = ObjectConverter.doubleToInt(Math.sqrt(
                        (double)((x0 - x1) * (x0 - x1)) + (y0 - y1) *
                                (y0 - y1)) / factor + 0.5);

                long longColor = pointLength % 2 == 0 ? grayLongColor : whiteLongColor;

                buffer[
                        (x0 - bounds.getLeft()) +
                                (y0 - bounds.getTop()) * bounds.getWidth()
                        ] = longColor;
            }

            // Leaves the loop only after the end point has been written.
            if (x0 == x1 && y0 == y1)
            {
                break;
            }

            long e2 = error * 2;
            if (e2 > -absDeltaY)
            {
                error -= absDeltaY;
                x0 += stepX;
            }

            if (e2 < absDeltaX)
            {
                error += absDeltaX;
                y0 += stepY;
            }
        }
        while (true);
    }

    /**
     * Draws the same dashed diagonal into packed indexed or CMYK bytes, addressing each pixel by
     * bit offset within its row.
     */
    private static void drawLineIndexed(int x0, int y0, int x1, int y1,
                                        DoubleIntPair bounds, byte[] buffer, DataInfo info, Object reversePalette,
                                        int paletteColorsCount)
    {
        // Initialize variable for line drawing
        int absDeltaX = MathHelper.abs(x1 - x0);
        int absDeltaY = MathHelper.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        long error = (long)absDeltaX - absDeltaY;

        // Initialize colors
        int[] paletteColors = null;
        byte[][] paletteBytes = null;
        int bitsPerPixel = info.getPixelFormat().getBitsPerPixel();

        // CMYK formats get per-channel byte colors; every other format gets packed values of
        // bitsPerPixel bits.
        if (PixelFormat.areEqual(info.getPixelFormat(), PixelFormat.getCmyk()) || PixelFormat.areEqual(info.getPixelFormat(), PixelFormat.getCmyk5()))
        {
            paletteBytes = Arrays2.createChannelColors(ColorUtils.getGrayColor(),
                    ColorUtils.getWhiteColor(), (byte)-1, info, reversePalette, paletteColorsCount);
        }
        else
        {
            paletteColors = Arrays2.createPackedColors((byte)-1, info, reversePalette, paletteColorsCount);
            // Moves the color's bits to the top of the int; for 4 bits per pixel a value c becomes
            // c<<28, so the bits to write are always the highest ones.
            paletteColors[0] <<= (32 - bitsPerPixel);
            paletteColors[1] <<= (32 - bitsPerPixel);
        }

        // Initialize variable for data arrays offset
        int elementSize = info.getLineSize();
        int boundsYOffset = bounds.getTop();
        // Byte column of the bounds' left edge; subtracted later so offsets start at the buffer's
        // left edge.
        int boundsXOffset = bounds.getLeft() * bitsPerPixel / 8 /*byte*/;

        // Initialize variable for pattern
        int dx = MathHelper.abs(x0 - x1) + 1;
        int dy = MathHelper.abs(y0 - y1) + 1;
        int longSide = MathHelper.max(dx, dy);
        double factor = Math.sqrt((double)(dx * dx) + dy * dy) / longSide;

        boolean requiresContinue;

        do
        {
            if (bounds.contains(x0, y0))
            {
                int pointLength = ObjectConverter.doubleToInt(Math.sqrt(
                        (double)((x0 - x1) * (x0 - x1)) + (y0 - y1) *
                                (y0 - y1)) / factor + 0.5);

                // Even step distances take color 0 and odd ones color 1, the same alternation as
                // the ARGB line.
                int colorIndex = pointLength % 2 == 0 ? 0 : 1;
                int paletteDataOffset = x0 * bitsPerPixel;
                // Row offset from the top of bounds plus the byte holding the pixel's first bit,
                // shifted so the bounds' left edge is byte zero.
                int dataOffset = (y0 - boundsYOffset) * elementSize + paletteDataOffset / 8 /*byte*/ - boundsXOffset;
                int bitsLeft = bitsPerPixel;
                int bitsInByte = paletteDataOffset % 8 /*byte*/;
                int byteBits = MathHelper.min(8 - bitsInByte, bitsLeft);
                // Bits still free from the pixel's start to the low end of the current byte; for 4
                // bpp at x0=3 the bit offset is 12, so bitsInByte=4, remainingBits=4 and
                // byteBits=4.
                int remainingBits = 8 - bitsInByte;

                if (paletteColors != null)
                {
                    int paletteColor = paletteColors[colorIndex];

                    // Writes the pixel one byte slice at a time until all bitsPerPixel bits are
                    // placed, so pixels that straddle byte boundaries are handled.
                    while (byteBits > 0)
                    {
                        byte missingBits = (byte)(paletteColor >> (32 - remainingBits));
                        // Selects byteBits bits ending remainingBits from the low end: x0=3 at 4
                        // bpp gives 0x0F, the low nibble, and x0=2 (remainingBits=8) gives 0xF0,
                        // the high nibble.
                        int cleanMask = (1 << remainingBits) - 1 & ~((1 << remainingBits - byteBits) - 1);

                        // Clears the masked bits of the existing byte and ORs in the matching
                        // color bits, leaving neighboring pixels in the same byte unchanged.
                        buffer[dataOffset] = (byte)((byte)((byte)((byte)(buffer[dataOffset] & 255) & (byte)~cleanMask) & 255) |
                                (byte)((byte)(missingBits & 255) & (byte)cleanMask) & 255);

                        // Discards the bits just written; later slices start at the top of the
                        // next byte, so remainingBits resets to 8.
                        paletteColor <<= byteBits;
                        remainingBits = 8 /*byte*/;
                        bitsLeft -= byteBits;
                        byteBits = MathHelper.min(8 /*byte*/, bitsLeft);
                        dataOffset ++;
                    }
                }
                else
                {
                    int channelCount = info.getPixelFormat().getChannelsCount();
                    byte[] color = paletteBytes[colorIndex];

                    // For Cmyk filling by pixels
                    for (int j = 0; j < channelCount; j++)
                    {
                        // One byte per channel, written consecutively from the pixel's first byte.
                        buffer[dataOffset ++] = color[j];
                    }
                }
            }

            // Same end-point handling as the ARGB line: the last point is painted, then continue
            // ends the loop.
            requiresContinue = !(x0 == x1 && y0 == y1);

            if (!requiresContinue)
            {
                continue;
            }

            long e2 = error * 2;
            if (e2 > -absDeltaY)
            {
                error -= absDeltaY;
                x0 += stepX;
            }

            if (e2 < absDeltaX)
            {
                error += absDeltaX;
                y0 += stepY;
            }
        }
        while (requiresContinue);
    }

    /**
     * Composites an alpha-blended pattern over the ARGB buffer using a single constant pattern
     * alpha with the source-over rule, then optionally snaps each result to the nearest palette
     * color.
     */
    private static void fillPatternArgb(DoubleIntPair bounds, Rgb4BitPaletteConverter buffer,
                                        DoubleIntPair rect, byte alpha, byte[] pattern, ColorMap palette,
                                        final AngleRange angleRange)
    {
        // Find intersect of drawing rectangle and bounds.
        DoubleIntPair boundsIntersect = DoubleIntPair.intersect(bounds, rect);

        // Nothing to do, intersection is to small.
        if (boundsIntersect.getX() < 0 || boundsIntersect.getY() < 0 ||
                boundsIntersect.getWidth() <= 0 || boundsIntersect.getHeight() <= 0)
        {
            return;
        }

        // Non-null only when a non-empty palette was given; it switches every written pixel to
        // palette snapping.
        PaletteColorIndexer colorIndexResolver = null;
        int defaultColor = 0;

        // If color map was specified, pick nearest color from there
        if (palette != null && palette.getEntriesCount() != 0)
        {
            colorIndexResolver = new PaletteColorIndexer(palette);

            // Fallback color for pixels where both pattern and destination are fully transparent,
            // snapped when a palette exists.
            defaultColor = palette.getArgb32Color(colorIndexResolver.getNearestColorIndex(
                    defaultColor));
        }

        // Pattern source without palette
        Dimensions dimensions = new Dimensions(alpha, pattern, rect, null);

        // Let the callback prepare the buffer
        if (angleRange != null)
        {
            angleRange.prepareArgb(bounds, buffer);
        }

        // Calculates upper-left vertex offset in drawing area
        DoubleIntPair boundsInt = boundsIntersect.copy();
        // Converts the intersection to coordinates relative to bounds, the origin the buffer is
        // indexed from.
        boundsInt.offset(-bounds.getX(), -bounds.getY());
        int bufferOffset = boundsInt.getX() + boundsInt.getY() * boundsInt.getWidth();

        // Apply pattern pixel by pixel.
        int[] patternData = dimensions.getArgbPixels(boundsIntersect);

        // patternPixel keeps counting across rows because the pattern data covers exactly the
        // intersection, row-major, while the buffer row advances by the full bounds width.
        for (int row = 0, patternPixel = 0;
             row < boundsIntersect.getHeight(); row++, bufferOffset += bounds.getWidth())
        {
            // Column cursor for this row; bufferOffset stays at the row start so the next row is
            // found by adding the bounds width.
            int initialOffset = bufferOffset;

            for (int column = 0; column < boundsIntersect.getWidth(); column++,
                    patternPixel ++, initialOffset++)
            {
                // Get current destination pixel color
                int destPixel = buffer.get(initialOffset);
                // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                int destPixelAlpha = destPixel >>> 24;
                int dstR = (destPixel >> 16) & 255;
                int dstG = (destPixel >> 8) & 255;
                int dstB = destPixel & 255;

                // Intermediate variables for blending
                double normalizedAlphaA = (alpha & 255) / 255.0;
                double normalizedAlphaB = destPixelAlpha / 255.0;
                // For alpha 128 over an opaque pixel, A is about 0.502, B is 1 and alphaOut is 1,
                // so each channel becomes about half pattern and half destination.
                double normalizationScale = 1 - normalizedAlphaA;

                // Compute the resulting alpha value
                double alphaOut = normalizedAlphaA + normalizedAlphaB * normalizationScale;

                // At least one colour is not fully transparent
                if (!((alpha & 255) == 0 && destPixelAlpha == 0))
                {
                    // Reached only when at least one alpha is non-zero, so alphaOut is positive
                    // and the division is defined.
                    byte argbPixelOutR = ObjectConverter.doubleToUnsignedByte((((patternData[patternPixel] >> 16) &
                            255) * normalizedAlphaA + dstR * normalizedAlphaB * normalizationScale) / alphaOut);
                    byte argbPixelOutG = ObjectConverter.doubleToUnsignedByte((((patternData[patternPixel] >> 8) & 255)
                            * normalizedAlphaA + dstG * normalizedAlphaB * normalizationScale) / alphaOut);
                    byte argbPixelOutB = ObjectConverter.doubleToUnsignedByte(((patternData[patternPixel] & 255) *
                            normalizedAlphaA + dstB * normalizedAlphaB * normalizationScale) / alphaOut);

                    // The output alpha is rescaled to 0..255 and packed with the blended channels
                    // into one ARGB int.
                    int argb = ((ObjectConverter.doubleToUnsignedByte(alphaOut * 255.0) & 255) << 24) |
                            ((argbPixelOutR & 255) << 16) |
                            ((argbPixelOutG & 255) << 8) |
                            (argbPixelOutB & 255);

                    // Snapping goes through the resolver and back to an ARGB value, so the buffer
                    // holds only palette colors.
                    if (colorIndexResolver != null)
                    {
                        // If nearest color was found, pick it back
                        buffer.set(
                                initialOffset,
                                palette.getArgb32Color(colorIndexResolver.getNearestColorIndex(argb))
                        );
                    }
                    else
                    {
                        buffer.set(initialOffset, argb);
                    }
                }
                else if (colorIndexResolver != null)
                {
                    // Both sides fully transparent: alphaOut would be zero, so the default color
                    // is written instead of a blend.
                    buffer.set(
                            initialOffset,
                            palette.getArgb32Color(colorIndexResolver.getNearestColorIndex(defaultColor))
                    );
                }
                else
                {
                    buffer.set(initialOffset, defaultColor);
                }
            }
        }
    }

    private static void fillPatternLong(DoubleIntPair bounds, long[] buffer,
                                        DoubleIntPair rect, byte alpha, byte[] pattern,
                                        ColorMap palette, AngleRange angleRange)
    {
        throw new NotSupportedException();
    }

    /**
     * Copies the pattern's ARGB pixels over the intersected region without blending; unlike the
     * fill path, the palette is given to Dimensions when it is built.
     */
    private static void drawPatternArgb(DoubleIntPair bounds, Rgb4BitPaletteConverter buffer,
                                        DoubleIntPair rect, byte alpha, byte[] pattern, ColorMap palette,
                                        AngleRange angleRange)
    {
        // Find intersect of drawing rectangle and bounds.
        DoubleIntPair boundsIntersect = DoubleIntPair.intersect(bounds, rect);

        // Nothing to do, intersection is to small.
        if (boundsIntersect.getX() < 0 || boundsIntersect.getY() < 0 ||
                boundsIntersect.getWidth() <= 0 || boundsIntersect.getHeight() <= 0)
        {
            return;
        }

        Dimensions dimensions = new Dimensions(alpha, pattern, rect, palette);
        int sourceOffset = 0;

        // Let the callback prepare the buffer
        if (angleRange != null)
        {
            angleRange.prepareArgb(bounds, buffer);
        }

        // Calculates upper-left vertex offset in drawing area
        DoubleIntPair boundsInt = boundsIntersect.copy();
        boundsInt.offset(-bounds.getX(), -bounds.getY());
        int bufferOffset = boundsInt.getX() + boundsInt.getY() * boundsInt.getWidth();

        // Copy pattern row by row.
        int[] patternData = dimensions.getArgbPixels(boundsIntersect);

        // Source rows are packed at the intersection width while destination rows are a full
        // bounds width apart.
        for (int row = 0; row < boundsIntersect.getHeight(); row++)
        {
            Int32PixelWriter.write(patternData, sourceOffset, buffer, bufferOffset, boundsIntersect.getWidth());
            sourceOffset += boundsIntersect.getWidth();
            bufferOffset += bounds.getWidth();
        }
    }

    /**
     * Long-color version of drawPatternArgb: the ARGB pattern pixels are converted once, then
     * copied row by row.
     */
    private static void drawPatternLong(DoubleIntPair bounds, long[] buffer,
                                        DoubleIntPair rect, byte alpha, byte[] pattern, ColorMap palette,
                                        AngleRange angleRange)
    {
        // Find intersect of drawing rectangle and bounds.
        DoubleIntPair boundsIntersect = DoubleIntPair.intersect(bounds, rect);

        // Read once and reused for the empty check and as loop bounds.
        int intersectHeight = boundsIntersect.getHeight();
        int intersectWidth = boundsIntersect.getWidth();

        // Nothing to do, intersection is to small.
        if (boundsIntersect.getX() < 0 || boundsIntersect.getY() < 0 ||
                intersectWidth <= 0 || intersectHeight <= 0)
        {
            return;
        }

        Dimensions dimensions = new Dimensions(alpha, pattern, rect, palette);

        // Let the callback prepare the buffer
        if (angleRange != null)
        {
            angleRange.prepareLong(bounds, buffer);
        }

        // Calculates upper-left vertex offset in drawing area
        DoubleIntPair boundsInt = boundsIntersect.copy();
        boundsInt.offset(-bounds.getX(), -bounds.getY());
        int bufferOffset = boundsInt.getX() + boundsInt.getY() * boundsInt.getWidth();

        // Copy pattern row by row.
        long[] patternData = ColorUtils.toLongColors(dimensions.getArgbPixels(boundsIntersect));
        // Start of the packed, intersection-sized pattern rows.
        int sourceOffset = 0;

        int boundsWidth = bounds.getWidth();

        for (int row = 0; row < intersectHeight; row ++, sourceOffset += intersectWidth, bufferOffset += boundsWidth)
        {
            // System.arraycopy throws IndexOutOfBoundsException if a row would run past either
            // array.
            System.arraycopy(patternData, sourceOffset, buffer, bufferOffset, intersectWidth);
        }
    }

    private static void fillPatternIndexed(DoubleIntPair bounds, byte[] buffer, DataInfo info,
                                           DoubleIntPair rect, byte alpha, byte[] pattern, AngleRange angleRange)
    {
        throw new NotSupportedException();
    }

    /**
     * Writes a non-blended pattern into packed indexed bytes; the per-pixel work is done by
     * Arrays2.apply over the intersection.
     */
    private static void drawPatternIndexed(DoubleIntPair bounds, byte[] buffer, DataInfo info,
                                           DoubleIntPair rect, byte alpha, byte[] pattern, AngleRange angleRange,
                                           Object reversePalette, int paletteColorsCount)
    {
        // Find intersect of drawing rectangle and bounds.
        DoubleIntPair boundsIntersect = DoubleIntPair.intersect(bounds, rect);

        // Nothing to do, intersection is to small.
        if (boundsIntersect.getX() < 0 || boundsIntersect.getY() < 0 ||
                boundsIntersect.getWidth() <= 0 || boundsIntersect.getHeight() <= 0)
        {
            return;
        }

        // Holds everything needed to map pattern pixels to indexed values: alpha, data, rectangle,
        // pixel format and the palette lookup inputs.
        Arrays2 indexedBufApply = new Arrays2(
                alpha, pattern, rect, info,
                reversePalette, paletteColorsCount
        );

        // Preparation is optional; without an AngleRange the bytes are written without a prior
        // prepareIndexed call.
        boolean requiresAlpha = angleRange != null;

        if (requiresAlpha)
        {
            angleRange.prepareIndexed(buffer, bounds, info);
        }

        // Apply pattern pixel by pixel.
        indexedBufApply.apply(boundsIntersect, buffer, bounds);
    }
}
