/*
 * Paints a brush tip, or a fallback cross pattern, into a pixel region held as a Bitmap, a
 * PixelBuffer, a long array or a raw byte buffer. Each drawStroke overload picks the first tip in
 * the brushes array whose width and height both fit inside the target size. A tip whose isSolid is
 * true goes to a compositeBrushTip overload; any other tip goes to fillSpan, or to the paletted
 * compositeBrushTip for raw bytes. When no tip fits, two plotLine calls draw the diagonals in
 * alternating white and black pixels. The brushes array is fixed at construction and is shared by
 * every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.export.PixelCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelarrays.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ObjectWithBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;

public class BrushStroker {
    /**
     * The three default tips are held in fields so that the no-argument constructor can place them
     * in brushes.
     */
    private final BoundsCandidateC smallBrush = new BoundsCandidateC();
    private final BoundsCandidateB mediumBrush = new BoundsCandidateB();
    private final BoundsCandidateA largeBrush = new BoundsCandidateA();
    /**
     * Search order for every fit test: the first tip whose width and height are both no larger
     * than the target wins, so the order decides which tip is drawn.
     */
    private final BrushTip[] brushes;

    public BrushStroker() {
        // The default search order is largeBrush, then mediumBrush, then smallBrush.
        this.brushes = new BrushTip[]{this.largeBrush, this.mediumBrush, this.smallBrush};
    }

    public BrushStroker(BrushTip brushTip) {
        // With a single tip, any target smaller than that tip in either dimension falls through to
        // the diagonal-line fallback.
        this.brushes = new BrushTip[]{brushTip};
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter the search order of
     * later calls.
     */
    public BrushTip[] getBrushes() {
        return this.brushes;
    }

    /**
     * Returns a rectangle at the origin with the first fitting tip's size, or a clone of bounds
     * when no tip fits. For example, with tips of 10x10 and 5x5 in that order, an 8x12 target
     * skips the first tip (8 < 10) and yields 0,0,5,5.
     */
    public Rectangle2 fitBrushBounds(Rectangle2 bounds) {
        Rectangle2 adjusted = bounds.Clone();
        for (BrushTip brushTip : this.brushes) {
            if (bounds.getWidth() >= brushTip.getWidth() && bounds.getHeight() >= brushTip.getHeight()) {
                adjusted = new Rectangle2(0, 0, brushTip.getWidth(), brushTip.getHeight());
                break;
            }
        }
        return adjusted;
    }

    /**
     * Runs the same search as the single-argument form, but reports the chosen tip through
     * overBrush[0], which acts as an out parameter. The caller must pass an array of at least one
     * element.
     */
    public Rectangle2 fitBrushBounds(Rectangle2 bounds, BrushTip[] overBrush) {
        Rectangle2 adjusted = bounds.Clone();
        // Cleared first so that a miss leaves null rather than a value from an earlier call.
        overBrush[0] = null;
        for (BrushTip brushTip : this.brushes) {
            if (bounds.getWidth() >= brushTip.getWidth() && bounds.getHeight() >= brushTip.getHeight()) {
                overBrush[0] = brushTip;
                adjusted = new Rectangle2(0, 0, brushTip.getWidth(), brushTip.getHeight());
                break;
            }
        }
        return adjusted;
    }

    /**
     * Works on a copy: the fitted region is read from the bitmap, painted, and written back, so
     * the bitmap changes only at the final write.
     */
    public void drawStroke(Bitmap bmp, Palette paletteIfIndexed, BrushListener listener) {
        // This one-element array receives the chosen tip from fitBrushBounds.
        BrushTip[] outBrush = new BrushTip[]{null};
        Rectangle2 bounds = fitBrushBounds(new Rectangle2(0, 0, bmp.getWidth10(), bmp.getHeight11()), outBrush);
        BrushTip brush = outBrush[0];
        // Sized to the fitted rectangle, which is the tip's size when a tip fits and the whole
        // bitmap otherwise. The painters index it row-major with that rectangle's width as the
        // stride.
        IntArray pixels = new IntArray(new int[bounds.getWidth() * bounds.getHeight()]);
        PixelCopier.readPixels(bmp, (int[]) pixels.getArray(), bounds);
        if (brush != null) {
            // Solid tips are blended into the pixels that were read; other tips overwrite them.
            if (brush.isSolid()) {
                compositeBrushTip(bounds, pixels, brush.getBounds(), brush.getOpacity(), brush.getMask(), paletteIfIndexed, listener);
            } else {
                fillSpan(bounds, pixels, brush.getBounds(), brush.getOpacity(), brush.getMask(), paletteIfIndexed, listener);
            }
        } else {
            // Fallback: with no tip fitting, bounds covers the whole bitmap, and the two calls
            // draw the main diagonal and the anti-diagonal, forming a cross.
            plotLine(0, 0, bmp.getWidth10() - 1, bmp.getHeight11() - 1, bounds, paletteIfIndexed, pixels);
            plotLine(bmp.getWidth10() - 1, 0, 0, bmp.getHeight11() - 1, bounds, paletteIfIndexed, pixels);
        }
        // Writes the whole fitted region back, whichever branch ran.
        PixelCopier.writePixels(bmp, (int[]) pixels.getArray(), bounds, paletteIfIndexed);
    }

    /**
     * Paints straight into pixels, which are row-major with the width of bounds as the stride.
     * brushBounds only supplies the size used to pick a tip or to span the fallback diagonals.
     */
    public void drawStroke(PixelBuffer pixels, Rectangle2 bounds, ObjectWithBounds brushBounds, Palette paletteIfIndexed, BrushListener listener) {
        if (brushBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean drawn = false;
        // Same first-fit search as fitBrushBounds, repeated inline so that the matching tip is
        // used directly.
        for (BrushTip brushTip : this.brushes) {
            if (brushBounds.getWidth() >= brushTip.getWidth() && brushBounds.getHeight() >= brushTip.getHeight()) {
                if (brushTip.isSolid()) {
                    compositeBrushTip(bounds, pixels, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), paletteIfIndexed, listener);
                } else {
                    fillSpan(bounds, pixels, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), paletteIfIndexed, listener);
                }
                drawn = true;
                break;
            }
        }
        if (!drawn) {
            if (listener != null) {
                // The fallback notifies the listener here, because plotLine does not; the tip
                // painters call onStart themselves.
                listener.onStart(bounds, pixels);
            }
            // Line endpoints come from brushBounds, while plotLine clips every point against
            // bounds, so any part of the cross outside bounds is skipped.
            plotLine(0, 0, brushBounds.getWidth() - 1, brushBounds.getHeight() - 1, bounds, paletteIfIndexed, pixels);
            plotLine(brushBounds.getWidth() - 1, 0, 0, brushBounds.getHeight() - 1, bounds, paletteIfIndexed, pixels);
        }
    }

    /**
     * Long-array counterpart of the PixelBuffer overload. The fallback and the non-solid path
     * store colours converted with ArgbColorUtils.toLongChannels.
     */
    public void drawStroke(long[] argbPre, Rectangle2 bounds, ObjectWithBounds brushBounds, Palette paletteIfIndexed, BrushListener listener) {
        if (brushBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean drawn = false;
        for (BrushTip brushTip : this.brushes) {
            if (brushBounds.getWidth() >= brushTip.getWidth() && brushBounds.getHeight() >= brushTip.getHeight()) {
                if (brushTip.isSolid()) {
                    compositeBrushTip(bounds, argbPre, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), paletteIfIndexed, listener);
                } else {
                    fillSpan(bounds, argbPre, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), paletteIfIndexed, listener);
                }
                drawn = true;
                break;
            }
        }
        if (!drawn) {
            if (listener != null) {
                listener.onStart(bounds, argbPre);
            }
            plotLine(0, 0, brushBounds.getWidth() - 1, brushBounds.getHeight() - 1, bounds, paletteIfIndexed, argbPre);
            plotLine(brushBounds.getWidth() - 1, 0, 0, brushBounds.getHeight() - 1, bounds, paletteIfIndexed, argbPre);
        }
    }

    /**
     * Raw-byte counterpart: the pixel layout (bits per pixel, line size) comes from settings, and
     * paletteExData is passed through to the Indexed1BppConverter helpers.
     */
    public void drawStroke(byte[] bytes, RawDataSettings2 settings, Rectangle2 bounds, ObjectWithBounds brushBounds, BrushListener listener, Object paletteExData) {
        if (brushBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean drawn = false;
        for (BrushTip brushTip : this.brushes) {
            if (brushBounds.getWidth() >= brushTip.getWidth() && brushBounds.getHeight() >= brushTip.getHeight()) {
                if (brushTip.isSolid()) {
                    compositeBrushTip(bounds, bytes, settings, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), listener);
                } else {
                    // Non-solid tips on raw bytes use the overload that takes paletteExData.
                    compositeBrushTip(bounds, bytes, settings, brushTip.getBounds(), brushTip.getOpacity(), brushTip.getMask(), listener, paletteExData);
                }
                drawn = true;
                break;
            }
        }
        if (!drawn) {
            if (listener != null) {
                listener.onStart(bytes, bounds, settings);
            }
            plotLine(0, 0, brushBounds.getWidth() - 1, brushBounds.getHeight() - 1, bounds, bytes, settings, paletteExData);
            plotLine(brushBounds.getWidth() - 1, 0, 0, brushBounds.getHeight() - 1, bounds, bytes, settings, paletteExData);
        }
    }

    // Bresenham line whose pixels alternate between white and black by distance from the end point
    private static void plotLine(int x1, int y1, int x2, int y2, Rectangle2 bounds, Palette paletteIfIndexed, PixelBuffer pixels) {
        // dx and dy are absolute spans. The error term starts at dx - dy, and each step compares
        // twice the error with -dy and dx, so a step may move x, y or both; moving both gives a
        // diagonal step.
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        // Kept as a long so that doubling it at each step cannot overflow an int.
        long error = (long) dx - dy;
        int spanX = MathUtils.abs(x1 - x2) + 1;
        int spanY = MathUtils.abs(y1 - y2) + 1;
        int length = MathUtils.max(spanX, spanY);
        // step is the line's Euclidean length divided by its pixel count, so distance / step is
        // about how many pixels a point lies from the end. For example, from (0,0) to (4,0) the
        // spans are 5 and 1 and step = sqrt(26)/5 ≈ 1.02. The point (0,0) gives 4/1.02 + 0.5 ≈
        // 4.42, so 4, which is even and white; (1,0) gives 3/1.02 + 0.5 ≈ 3.44, so 3, which is odd
        // and black.
        double step = Math.sqrt((double) (spanX * spanX) + (spanY * spanY)) / length;
        int firstColor = ArgbColorUtils.getWhiteArgb();
        int secondColor = ArgbColorUtils.getBlackArgb();
        // Snapped to the nearest palette entries so that an indexed image only receives colours
        // present in its palette.
        if (paletteIfIndexed != null) {
            firstColor = paletteIfIndexed.getArgb32Color(paletteIfIndexed.getNearestColorIndex(firstColor));
            secondColor = paletteIfIndexed.getArgb32Color(paletteIfIndexed.getNearestColorIndex(secondColor));
        }
        boolean running = true;
        while (running) {
            // Points outside bounds are skipped, but stepping goes on, so a line may enter and
            // leave the region.
            if (bounds.contains(x1, y1)) {
                int offsetX = x1 - x2;
                int offsetY = y1 - y2;
                int distance = ValueConverter.doubleToInt((Math.sqrt((double) (offsetX * offsetX) + (offsetY * offsetY)) / step) + 0.5);
                // The index is row-major within bounds, with the width of bounds as the stride.
                pixels.setPixel((x1 - bounds.getLeft()) + ((y1 - bounds.getTop()) * bounds.getWidth()), (distance % 2) == 0 ? firstColor : secondColor);
            }
            // The end point is plotted before this check, so both ends are drawn whenever they lie
            // inside bounds.
            if ((x1 == x2) && (y1 == y2)) {
                running = false;
                continue;
            }
            long doubledError = error * 2;
            if (doubledError > -dy) {
                error -= dy;
                x1 += stepX;
            }
            if (doubledError < dx) {
                error += dx;
                y1 += stepY;
            }
        }
    }

    /**
     * Same walk and colour rule as the PixelBuffer version; only the store differs.
     */
    private static void plotLine(int x1, int y1, int x2, int y2, Rectangle2 bounds, Palette paletteIfIndexed, long[] argbPre) {
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        long error = (long) dx - dy;
        int spanX = MathUtils.abs(x1 - x2) + 1;
        int spanY = MathUtils.abs(y1 - y2) + 1;
        int length = MathUtils.max(spanX, spanY);
        double step = Math.sqrt((double) (spanX * spanX) + (spanY * spanY)) / length;
        int firstColor = ArgbColorUtils.getWhiteArgb();
        int secondColor = ArgbColorUtils.getBlackArgb();
        if (paletteIfIndexed != null) {
            firstColor = paletteIfIndexed.getArgb32Color(paletteIfIndexed.getNearestColorIndex(firstColor));
            secondColor = paletteIfIndexed.getArgb32Color(paletteIfIndexed.getNearestColorIndex(secondColor));
        }
        // Converted once up front rather than per pixel.
        long firstValue = ArgbColorUtils.toLongChannels(firstColor);
        long secondValue = ArgbColorUtils.toLongChannels(secondColor);
        do {
            if (bounds.contains(x1, y1)) {
                int offsetX = x1 - x2;
                int offsetY = y1 - y2;
                int distance = ValueConverter.doubleToInt((Math.sqrt((double) (offsetX * offsetX) + (offsetY * offsetY)) / step) + 0.5);
                argbPre[(x1 - bounds.getLeft()) + ((y1 - bounds.getTop()) * bounds.getWidth())] = (distance % 2) == 0 ? firstValue : secondValue;
            }
            if ((x1 == x2) && (y1 == y2)) {
                return;
            }
            long doubledError = error * 2;
            if (doubledError > -dy) {
                error -= dy;
                x1 += stepX;
            }
            if (doubledError < dx) {
                error += dx;
                y1 += stepY;
            }
        } while (true);
    }

    private static void plotLine(int x1, int y1, int x2, int y2, Rectangle2 bounds, byte[] bytes, RawDataSettings2 settings, Object paletteExData) {
        // Exactly one of these is filled. endpointBytes is used for CMYK and CMYKA and holds a
        // byte sequence for each colour; endpointBits is used for every other format and holds
        // each colour as a packed pixel value.
        int[] endpointBits = null;
        byte[][] endpointBytes = (byte[][]) null;
        int bitsPerPixel = settings.getPixelDataFormat().getBitsPerPixel();
        if (PixelFormat2.op_Equality(settings.getPixelDataFormat(), PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(settings.getPixelDataFormat(), PixelFormat2.getCmyka())) {
            endpointBytes = Indexed1BppConverter.buildPackedEndpoints(ArgbColorUtils.getWhiteArgb(), ArgbColorUtils.getBlackArgb(), (byte) 255, settings, paletteExData);
        } else {
            endpointBits = Indexed1BppConverter.findPaletteEndpoints((byte) 255, settings, paletteExData);
            // Left-aligns each packed value in the int so that the writer can take bits from the
            // top. For example, at 4 bits per pixel the shift is 28, which moves a value of 0xF to
            // 0xF0000000.
            int shift = 32 - bitsPerPixel;
            endpointBits[0] = endpointBits[0] << shift;
            endpointBits[1] = endpointBits[1] << shift;
        }
        int lineSize = settings.getLineSize();
        int top = bounds.getTop();
        // Byte offset of the region's left edge within a scan line. byteIndex subtracts it, so
        // column bounds.getLeft() maps to the first byte of a buffer row.
        int leftByteOffset = (bounds.getLeft() * bitsPerPixel) / 8;
        int spanX = MathUtils.abs(x1 - x2) + 1;
        int spanY = MathUtils.abs(y1 - y2) + 1;
        int length = MathUtils.max(spanX, spanY);
        // Same distance scale as in the other plotLine versions, so the white/black alternation
        // matches across buffer types.
        double step = Math.sqrt((double) (spanX * spanX) + (spanY * spanY)) / length;
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int stepX = (x1 < x2) ? 1 : -1;
        int stepY = (y1 < y2) ? 1 : -1;
        long error = (long) dx - dy;
        while (true) {
            if (bounds.contains(x1, y1)) {
                int offsetX = x1 - x2;
                int offsetY = y1 - y2;
                int distance = ValueConverter.doubleToInt((Math.sqrt((double) (offsetX * offsetX) + (offsetY * offsetY)) / step) + 0.5);
                // An odd distance selects the second endpoint colour, an even one the first.
                boolean index = (distance % 2) != 0;
                int bitPosition = x1 * bitsPerPixel;
                // Rows are lineSize bytes apart and are counted from the top of bounds.
                int byteIndex = ((((y1 - top) * lineSize) + (bitPosition / 8)) - leftByteOffset);
                int bitsLeft = bitsPerPixel;
                int bitInByte = bitPosition % 8;
                // The first byte may have room for fewer bits than the pixel needs; bitCount is
                // how many fit from bitInByte to the end of that byte.
                int bitCount = MathUtils.min(8 - bitInByte, bitsLeft);
                int freeBits = 8 - bitInByte;
                if (endpointBits != null) {
                    int bits = endpointBits[index ? 1 : 0];
                    while (bitCount > 0) {
                        // Each pass writes the top bitCount bits of bits into the current byte and
                        // keeps its other bits. For example, 4 bits per pixel at x1 = 3 gives
                        // bitPosition 12, bitInByte 4, freeBits 4 and mask 0x0F, so the pixel
                        // fills the low nibble of its byte and the loop ends after one pass.
                        byte value = (byte) (bits >> (32 - freeBits));
                        int mask = ((1 << freeBits) - 1) & ~((1 << (freeBits - bitCount)) - 1);
                        bytes[byteIndex] = (byte) (((byte) (bytes[byteIndex] & 255 & ~mask)) & 255 | ((byte) (value & 255 & mask)) & 255);
                        // Every byte after the first is filled from its high bit, so freeBits
                        // becomes 8 and the remaining bits are shifted to the top.
                        bits = bits << bitCount;
                        freeBits = 8;
                        bitsLeft -= bitCount;
                        bitCount = MathUtils.min(8, bitsLeft);
                        byteIndex++;
                    }
                } else {
                    // For CMYK formats, channelsCount bytes are copied in order from the chosen
                    // endpoint buffer to the pixel's position.
                    int index1 = index ? 1 : 0;
                    int channelsCount = settings.getPixelDataFormat().getChannelsCount();
                    byte[] buffer = endpointBytes[index1];
                    for (int i = 0; i < channelsCount; i++) {
                        bytes[byteIndex++] = buffer[i];
                    }
                }
            }
            if ((x1 == x2) && (y1 == y2)) {
                return;
            }
            long doubledError = error * 2;
            if (doubledError > -dy) {
                error -= dy;
                x1 += stepX;
            }
            if (doubledError < dx) {
                error += dx;
                y1 += stepY;
            }
        }
    }

    private static void compositeBrushTip(Rectangle2 imageBounds, PixelBuffer pixels, Rectangle2 brTipBounds, byte opacity, byte[] mask, Palette paletteIfIndexed, BrushListener listener) {
        // Only the part of the tip inside the image is painted. A negative origin or an empty
        // intersection paints nothing and skips the listener.
        Rectangle2 rectangle2Intersect = Rectangle2.intersect(imageBounds, brTipBounds);
        if ((rectangle2Intersect.getX() >= 0) && ((rectangle2Intersect.getY() >= 0) && ((rectangle2Intersect.getWidth() > 0) && (rectangle2Intersect.getHeight() > 0)))) {
            CachedPalette cachedPalette = null;
            int pixel = 0;
            // An empty palette is treated as no palette.
            if ((paletteIfIndexed != null) && (paletteIfIndexed.getEntriesCount() != 0)) {
                cachedPalette = new CachedPalette(paletteIfIndexed);
                // pixel starts as 0 and is replaced by the palette entry nearest to it. It is the
                // colour written where opacity and destination alpha are both zero.
                pixel = paletteIfIndexed.getArgb32Color(cachedPalette.getNearestColorIndex(pixel));
            }
            // The reader is built with no palette, so source values are ARGB ints for the
            // intersection, with rows packed at the intersection's width.
            Indexed1BppReader indexed1BppReader = new Indexed1BppReader(opacity, mask, brTipBounds, null);
            if (listener != null) {
                listener.onStart(imageBounds, pixels);
            }
            Rectangle2 rectangle2Clone = rectangle2Intersect.Clone();
            // Moves the intersection into image-relative coordinates so that it can index pixels.
            rectangle2Clone.offset(-imageBounds.getX(), -imageBounds.getY());
            // The start index uses the image width as stride, as later rows step by the image
            // width.
            int rowStart = rectangle2Clone.getX() + (rectangle2Clone.getY() * imageBounds.getWidth());
            int[] source = indexed1BppReader.getPixels(rectangle2Intersect);
            for (int i = 0; i < rectangle2Intersect.getHeight(); i++) {
                int sourceIndex = i * rectangle2Intersect.getWidth();
                int destinationIndex = rowStart;
                for (int j = 0; j < rectangle2Intersect.getWidth(); j++) {
                    int pixel1 = pixels.getPixel(destinationIndex);
                    int destAlpha = (pixel1 >> 24) & 255;
                    int destRed = (pixel1 >> 16) & 255;
                    int destGreen = (pixel1 >> 8) & 255;
                    int destBlue = pixel1 & 255;
                    // The blend weights the source colour by the brush opacity alone; the source
                    // value's own alpha byte is not read.
                    double srcAlpha = (opacity & 255) / 255d;
                    double destAlphaFraction = destAlpha / 255d;
                    double inverseSrcAlpha = 1 - srcAlpha;
                    // outAlpha is the source-over alpha, sa + da(1 - sa). It is zero only when
                    // opacity and destination alpha are both zero, which the next branch catches,
                    // so the divisions below never divide by zero.
                    double outAlpha = srcAlpha + (destAlphaFraction * inverseSrcAlpha);
                    // When opacity and destination alpha are both zero, the fixed pixel colour is
                    // written outright and the blend below is skipped.
                    if (((opacity & 255) == 0) && (destAlpha == 0)) {
                        if (cachedPalette != null) {
                            pixels.setPixel(destinationIndex, paletteIfIndexed.getArgb32Color(cachedPalette.getNearestColorIndex(pixel)));
                        } else {
                            pixels.setPixel(destinationIndex, pixel);
                        }
                    } else {
                        // Each channel is the alpha-weighted mix divided by outAlpha. For example,
                        // opacity 128 over an opaque destination gives sa ≈ 0.502 and outAlpha =
                        // 1, so a source red of 255 over 0 gives about 128.
                        byte red = ValueConverter.doubleToByteMasked(((((source[sourceIndex] >> 16) & 255) * srcAlpha) + ((destRed * destAlphaFraction) * inverseSrcAlpha)) / outAlpha);
                        byte green = ValueConverter.doubleToByteMasked(((((source[sourceIndex] >> 8) & 255) * srcAlpha) + ((destGreen * destAlphaFraction) * inverseSrcAlpha)) / outAlpha);
                        int blue = ValueConverter.doubleToByteMasked((((source[sourceIndex] & 255) * srcAlpha) + ((destBlue * destAlphaFraction) * inverseSrcAlpha)) / outAlpha);
                        int alpha = ValueConverter.doubleToByteMasked(255d * outAlpha);
                        int blended = (((alpha & 255) << 24) | ((red & 255) << 16) | ((green & 255) << 8)) | (blue & 255);
                        // With a palette, the blended colour is snapped to its nearest entry.
                        if (cachedPalette != null) {
                            pixels.setPixel(destinationIndex, paletteIfIndexed.getArgb32Color(cachedPalette.getNearestColorIndex(blended)));
                        } else {
                            pixels.setPixel(destinationIndex, blended);
                        }
                    }

                    destinationIndex += 1;
                    sourceIndex += 1;
                }
                // The next destination row is one image width further on.
                rowStart += imageBounds.getWidth();
            }
        }
    }

    // isSolid が true のとき使用される
    private static void compositeBrushTip(Rectangle2 imageBounds, long[] pixels, Rectangle2 brTipBounds, byte opacity, byte[] mask, Palette paletteIfIndexed, BrushListener listener) {
        throw new NotImplementedException();
    }

    /**
     * Copies the tip's pixels over the destination without blending. The reader is given the
     * palette, and the listener is called only when the intersection is non-empty.
     */
    private static void fillSpan(Rectangle2 imageBounds, PixelBuffer pixels, Rectangle2 brTipBounds, byte opacity, byte[] mask, Palette paletteIfIndexed, BrushListener listener) {
        Rectangle2 rectangle2Intersect = Rectangle2.intersect(imageBounds, brTipBounds);
        if ((rectangle2Intersect.getX() >= 0) && ((rectangle2Intersect.getY() >= 0) && ((rectangle2Intersect.getWidth() > 0) && (rectangle2Intersect.getHeight() > 0)))) {
            Indexed1BppReader indexed1BppReader = new Indexed1BppReader(opacity, mask, brTipBounds, paletteIfIndexed);
            int sourceOffset = 0;
            if (listener != null) {
                listener.onStart(imageBounds, pixels);
            }
            Rectangle2 rectangle2Clone = rectangle2Intersect.Clone();
            rectangle2Clone.offset(-imageBounds.getX(), -imageBounds.getY());
            // Start index in pixels, image-relative and row-major with the image width as the
            // stride.
            int num = rectangle2Clone.getX() + (rectangle2Clone.getY() * imageBounds.getWidth());
            int[] source = indexed1BppReader.getPixels(rectangle2Intersect);
            int width = imageBounds.getWidth();
            for (int i = 0; i < rectangle2Intersect.getHeight(); i++) {
                // Each row copies the intersection's width; source rows are packed, while
                // destination rows are one image width apart.
                IntBuffer2.copyFromIntArray(source, sourceOffset, pixels, num, rectangle2Intersect.getWidth());
                sourceOffset += rectangle2Intersect.getWidth();
                num += width;
            }
        }
    }

    /**
     * Long-array form of fillSpan: the reader's ints are converted in one go with
     * toLongChannelsArray, and rows are copied with System.arraycopy.
     */
    private static void fillSpan(Rectangle2 imageBounds, long[] pixels, Rectangle2 brTipBounds, byte opacity, byte[] mask, Palette paletteIfIndexed, BrushListener listener) {
        Rectangle2 rectangle2Intersect = Rectangle2.intersect(imageBounds, brTipBounds);
        int height = rectangle2Intersect.getHeight();
        int width = rectangle2Intersect.getWidth();
        if ((rectangle2Intersect.getX() >= 0) && ((rectangle2Intersect.getY() >= 0) && ((width > 0) && (height > 0)))) {
            Indexed1BppReader indexed1BppReader = new Indexed1BppReader(opacity, mask, brTipBounds, paletteIfIndexed);
            int sourceOffset = 0;
            if (listener != null) {
                listener.onStart(imageBounds, pixels);
            }
            Rectangle2 rectangle2Clone = rectangle2Intersect.Clone();
            rectangle2Clone.offset(-imageBounds.getX(), -imageBounds.getY());
            int num = rectangle2Clone.getX() + (rectangle2Clone.getY() * imageBounds.getWidth());
            long[] source = ArgbColorUtils.toLongChannelsArray(indexed1BppReader.getPixels(rectangle2Intersect));
            int length = imageBounds.getWidth();
            for (int i = 0; i < height; i++) {
                System.arraycopy(source, sourceOffset, pixels, num, width);
                sourceOffset += width;
                num += length;
            }
        }
    }

    // isSolid が true のときに使用
    private static void compositeBrushTip(Rectangle2 imageBounds, byte[] bytes, RawDataSettings2 settings, Rectangle2 brTipBounds, byte opacity, byte[] mask, BrushListener listener) {
        throw new NotImplementedException();
    }

    /**
     * Paletted raw-byte painting: after the same intersection test, Indexed1BppConverter copies
     * the intersection into bytes laid out by settings, with imageBounds as the buffer's frame.
     */
    private static void compositeBrushTip(Rectangle2 imageBounds, byte[] bytes, RawDataSettings2 settings, Rectangle2 brTipBounds, byte opacity, byte[] mask, BrushListener listener, Object paletteExData) {
        Rectangle2 rectangle2Intersect = Rectangle2.intersect(imageBounds, brTipBounds);
        if ((rectangle2Intersect.getX() >= 0) && ((rectangle2Intersect.getY() >= 0) && ((rectangle2Intersect.getWidth() > 0) && (rectangle2Intersect.getHeight() > 0)))) {
            Indexed1BppConverter indexed1BppConverter = new Indexed1BppConverter(opacity, mask, brTipBounds, settings, paletteExData);
            if (listener != null) {
                listener.onStart(bytes, imageBounds, settings);
            }
            indexed1BppConverter.copyPixels(rectangle2Intersect, bytes, imageBounds);
        }
    }
}
