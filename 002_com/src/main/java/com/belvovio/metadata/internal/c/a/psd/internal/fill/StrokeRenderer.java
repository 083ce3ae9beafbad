/*
 * Fills a rectangle of a pixel buffer (int, long, or packed bytes laid out by a DitheringFilter)
 * using the first of its fill strategies whose minimum width and height the source dimensions
 * meet. The chosen strategy's source rectangle, alpha and pattern go to a copy or blend helper.
 * That helper intersects the fill and source rectangles, notifies the listener when the overlap is
 * non-empty, and writes sampled pixels row by row; for bytes a PackedPixelFiller does the writing.
 * When no strategy fits, the listener is notified and two Bresenham diagonals are drawn across the
 * source bounds, alternating between two ColorBits colors along their length.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fill;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.Color;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.Dimensions;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeKind;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorBits;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

/**
 * Fills pixel buffers using the first fill strategy that fits the bounds,
 * or draws a diagonal cross when none fits.
 */
public class StrokeRenderer {
    private final FillStrategy tertiaryStrategy = new PatternStrategy();
    private final FillStrategy secondaryStrategy = new GradientStrategy();
    private final FillStrategy primaryStrategy = new SolidStrategy();

    /**
     * Checked in array order by each fill method; the first entry whose minimum width and height
     * fit wins, so earlier entries take priority over later ones.
     */
    private final FillStrategy[] strategies;

    /**
     * Initializes a new instance of the {@link StrokeRenderer} class.
     */
    public StrokeRenderer() {
        // Solid is tried before gradient and pattern, so with bounds large enough for several of
        // them the solid strategy is the one used.
        strategies = new FillStrategy[] {
                primaryStrategy,
                secondaryStrategy,
                tertiaryStrategy
        };
    }

    /**
     * Initializes a new instance of the {@link StrokeRenderer} class.
     *
     * @param strategy The fill strategy.
     */
    public StrokeRenderer(FillStrategy strategy) {
        // With only this one strategy, bounds smaller than its minimums always fall through to the
        // diagonal cross.
        strategies = new FillStrategy[] { strategy };
    }

    /**
     * Fills pixel data with a color pattern.
     *
     * @param pixelData       The pixel data.
     * @param fillRect        The rectangle to fill.
     * @param sourceRect      The object with bounds.
     * @param colorPalette    The color palette.
     * @param listener        The fill listener.
     */
    public final void fill(int[] pixelData, Rectangle fillRect, Dimensions sourceRect, ColorPalette colorPalette, FillListener listener) {
        // Checked before the loop because every strategy test reads its width and height; the fill
        // rectangle and pixel data get no such check here.
        if (sourceRect == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean fill = false;
        // Only the first matching strategy is applied and the break below ends the loop. Example:
        // if the first entry needs 1x1 and the bounds are 40x10, that entry is used even when
        // later entries would also fit.
        for (FillStrategy strategy : strategies) {
            if ((sourceRect.getWidth() >= strategy.getMinWidth()) &&
                    (sourceRect.getHeight() >= strategy.getMinHeight())) {
                if (strategy.isBlended()) {
                    // When the bounds object's type descriptor kind differs from the fallback
                    // kind, the whole buffer is overwritten by index position instead of blending,
                    // without regard to fillRect.
                    if ( ObjectUtils.getTypeDescriptor(sourceRect).getKind() !=  TypeKind.getFallbackKind()) {
                        int r = 0;
                        int g = 0;
                        int b = 0;
                        int a = ColorBits.getPrimary();
                        int white = ColorBits.getSecondary();

                        for (int i = 0; i < pixelData.length; i++) {
                            if (i % 3 == 0) {
                                pixelData[i] = (r);
                            } else if ((i + 1) % 3 == 0) {
                                pixelData[i] = (g);
                            } else if ((i + 2) % 3 == 0) {
                                pixelData[i] = (b);
                            } else if (i % 4 == 0) {
                                pixelData[i] = (a);
                            } else {
                                pixelData[i] = (white);
                            }
                        }
                    } else {
                        // The strategy supplies the source rectangle, alpha and pattern that the
                        // helper samples from.
                        blend(fillRect.copy(), pixelData, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), colorPalette, listener);
                    }
                } else {
                    copy(fillRect.copy(), pixelData, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), colorPalette, listener);
                }
                // Set only after a strategy was applied, so the cross below is drawn only when
                // none fit.
                fill = true;
                break;
            }
        }

        if (!fill) {
            if (listener != null) {
                // In this path the listener hears about the buffer before any pixel changes, as it
                // does in the copy and blend helpers.
                listener.beforeFillInt(fillRect.copy(), pixelData);
            }

            // Example: 3x2 bounds give one line from (0,0) to (2,1) and another from (2,0) to
            // (0,1), an X across the bounds; only points inside fillRect are written.
            drawLine(0, 0, sourceRect.getWidth() - 1, sourceRect.getHeight() - 1, fillRect.copy(), colorPalette, pixelData);
            drawLine(sourceRect.getWidth() - 1, 0, 0, sourceRect.getHeight() - 1, fillRect.copy(), colorPalette, pixelData);
        }
    }

    /**
     * Fills pixel data with a color pattern.
     *
     * @param pixelData       The pixel data.
     * @param fillRect        The rectangle to fill.
     * @param sourceRect      The object with bounds.
     * @param colorPalette    The color palette.
     * @param listener        The fill listener.
     */
    public final void fill(long[] pixelData, Rectangle fillRect, Dimensions sourceRect, ColorPalette colorPalette, FillListener listener) {
        // Same selection rules as the int overload; only the element type and the listener
        // callback differ.
        if (sourceRect == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean fill = false;
        for (FillStrategy strategy : strategies) {
            if ((sourceRect.getWidth() >= strategy.getMinWidth()) &&
                    (sourceRect.getHeight() >= strategy.getMinHeight())) {
                if (strategy.isBlended()) {
                    if ( ObjectUtils.getTypeDescriptor(sourceRect).getKind() !=  TypeKind.getFallbackKind()) {
                        int r = 0;
                        int g = 0;
                        int b = 0;
                        int a = ColorBits.getPrimary();
                        int white = ColorBits.getSecondary();

                        for (int i = 0; i < pixelData.length; i++) {
                            if (i % 3 == 0) {
                                pixelData[i] = (r);
                            } else if ((i + 1) % 3 == 0) {
                                pixelData[i] = (g);
                            } else if ((i + 2) % 3 == 0) {
                                pixelData[i] = (b);
                            } else if (i % 4 == 0) {
                                pixelData[i] = (a);
                            } else {
                                pixelData[i] = (white);
                            }
                        }
                    } else {
                        blend(fillRect.copy(), pixelData, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), colorPalette, listener);
                    }
                } else {
                    copy(fillRect.copy(), pixelData, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), colorPalette, listener);
                }
                fill = true;
                break;
            }
        }

        if (!fill) {
            if (listener != null) {
                // beforeFillLong is used so the listener receives the long buffer.
                listener.beforeFillLong(fillRect.copy(), pixelData);
            }

            drawLine(0, 0, sourceRect.getWidth() - 1, sourceRect.getHeight() - 1, fillRect.copy(), colorPalette, pixelData);
            drawLine(sourceRect.getWidth() - 1, 0, 0, sourceRect.getHeight() - 1, fillRect.copy(), colorPalette, pixelData);
        }
    }

    /**
     * Fills pixel data with a color pattern.
     *
     * @param pixelData       The pixel data.
     * @param ditheringFilter The dithering filter.
     * @param fillRect        The rectangle to fill.
     * @param sourceRect      The object with bounds.
     * @param listener        The fill listener.
     * @param coeffs          Extra data passed on to the pixel filler.
     */
    public final void fill(byte[] pixelData, DitheringFilter ditheringFilter, Rectangle fillRect, Dimensions sourceRect,
                           FillListener listener, Object coeffs) {
        // Mirrors the int overload, but pixel writes follow the dithering filter's pixel format
        // and line size, and coeffs is passed on unchanged to the packed-pixel code.
        if (sourceRect == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean fill = false;
        for (FillStrategy strategy : strategies) {
            if ((sourceRect.getWidth() >= strategy.getMinWidth()) &&
                    (sourceRect.getHeight() >= strategy.getMinHeight())) {
                if (strategy.isBlended()) {
                    if ( ObjectUtils.getTypeDescriptor(sourceRect).getKind() !=  TypeKind.getFallbackKind()) {

                        Color a = Color.empty().toColor();
                        Color r = Color.create(0).toColor();
                        Color g = Color.fromArgb(0, 0, 0, 0).toColor();
                        Color b = Color.transparent().toColor();
                        Color white = Color.opaque().toColor();

                        for (int i = 0; i < pixelData.length; i++) {
                            if (i % 3 == 0) {
                                pixelData[i] = a.getA();
                            } else if ((i + 1) % 3 == 0) {
                                pixelData[i] = r.getR();
                            } else if ((i + 2) % 3 == 0) {
                                pixelData[i] = g.getG();
                            } else if (i % 4 == 0) {
                                pixelData[i] = b.getB();
                            } else {
                                pixelData[i] = white.getA();
                            }
                        }
                    } else {
                        blend(fillRect.copy(), pixelData, ditheringFilter, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), listener);
                    }
                } else {
                    // Only this path passes coeffs along; the byte blend helper takes none.
                    copy(fillRect.copy(), pixelData, ditheringFilter, strategy.getSourceRect().copy(), strategy.getAlpha(), strategy.getPattern(), listener, coeffs);
                }

                fill = true;
                break;
            }
        }

        if (!fill) {
            if (listener != null) {
                listener.beforeFillBytes(pixelData, fillRect.copy(), ditheringFilter);
            }

            // The dithering filter's pixel format decides how many bits each point of the cross
            // occupies.
            drawLine(0, 0, sourceRect.getWidth() - 1, sourceRect.getHeight() - 1, fillRect.copy(), pixelData, ditheringFilter, coeffs);
            drawLine(sourceRect.getWidth() - 1, 0, 0, sourceRect.getHeight() - 1, fillRect.copy(), pixelData, ditheringFilter, coeffs);
        }
    }

    // Bresenham line whose color alternates with the distance from the end point.
    private static void drawLine(int x0, int y0, int x1, int y1, Rectangle fillRect, ColorPalette colorPalette,
                                 int[] pixelData) {
        // dx and dy are absolute spans and sx, sy the unit steps; err carries the Bresenham error
        // so each pass moves x, y or both by one pixel.
        int dx = MathUtil.abs(x1 - x0);
        int dy = MathUtil.abs(y1 - y0);

        int sx = (x0 < x1) ? 1 : -1;
        int sy = (y0 < y1) ? 1 : -1;

        // err and e2 are long, so doubling err is done in long arithmetic.
        long err = dx - dy;
        long e2;

        // width and height count pixels including both endpoints, and step is the bounding box
        // diagonal divided by its longer side. Example: from (0,0) to (4,0), width is 5, height 1,
        // and step is sqrt(26)/5, about 1.02.
        int width = MathUtil.abs(x0 - x1) + 1;
        int height = MathUtil.abs(y0 - y1) + 1;
        int k = MathUtil.max(width, height);
        double step = MathUtil.sqrt(width * width + height * height) / k;

        int foreColor = ColorBits.getPrimary();
        int backColor = ColorBits.getSecondary();

        // Both colors are snapped to their nearest palette entries so the cross uses only colors
        // the palette holds.
        if (colorPalette != null) {
            foreColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(foreColor));
            backColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(backColor));
        }

        while (true) {
            // Points outside fillRect are skipped but the walk continues, so a line may enter and
            // leave the buffer.
            if (fillRect.contains(x0, y0)) {
                // sk measures the remaining distance to the end point in units of step; the parity
                // of its rounded value picks the color, giving a dashed look. Example: at (0,0) on
                // the line to (4,0), sk is 4/1.02, about 3.92, and 0.5 is added before rounding.
                double sk = MathUtil.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)) / step;
                int skInt = TypeUtils.roundToInt(sk + 0.5);
                // The buffer covers only fillRect, row-major with fillRect's width, so coordinates
                // are made relative to its left and top.
                pixelData[(x0 - fillRect.getLeft()) + (y0 - fillRect.getTop()) * fillRect.getWidth()] = (skInt % 2 == 0) ? foreColor : backColor;
            }
            // The end test comes after the write, so both endpoints get drawn.
            if (x0 == x1 && y0 == y1) break;
            // Bresenham step: x advances when e2 > -dy, y when e2 < dx, and both on a diagonal
            // move.
            e2 = 2 * err;
            if (e2 > -dy) {
                err = err - dy;
                x0 = x0 + sx;
            }
            if (e2 < dx) {
                err = err + dx;
                y0 = y0 + sy;
            }
        }
    }

    /**
     * Same walk and coloring as the int version, for long pixels.
     */
    private static void drawLine(int x0, int y0, int x1, int y1, Rectangle fillRect, ColorPalette colorPalette,
                                 long[] pixelData) {
        int dx = MathUtil.abs(x1 - x0);
        int dy = MathUtil.abs(y1 - y0);

        int sx = (x0 < x1) ? 1 : -1;
        int sy = (y0 < y1) ? 1 : -1;

        long err = dx - dy;
        long e2;

        int width = MathUtil.abs(x0 - x1) + 1;
        int height = MathUtil.abs(y0 - y1) + 1;

        int k = MathUtil.max(width, height);
        double step = MathUtil.sqrt(width * width + height * height) / k;

        int foreColor = ColorBits.getPrimary();
        int backColor = ColorBits.getSecondary();

        if (colorPalette != null) {
            foreColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(foreColor));
            backColor = colorPalette.getArgb32Color(colorPalette.getNearestColorIndex(backColor));
        }

        // Converted to long form once, before the loop, rather than per pixel.
        long message1 = ColorBits.toLongColor(foreColor);
        long message2 = ColorBits.toLongColor(backColor);

        while (true) {
            if (fillRect.contains(x0, y0)) {
                double sk = MathUtil.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)) / step;
                int skInt = TypeUtils.roundToInt(sk + 0.5);
                pixelData[(x0 - fillRect.getLeft()) + (y0 - fillRect.getTop()) * fillRect.getWidth()] = (skInt % 2 == 0) ? message1 : message2;
            }
            if (x0 == x1 && y0 == y1) break;
            e2 = 2 * err;
            if (e2 > -dy) {
                err = err - dy;
                x0 = x0 + sx;
            }
            if (e2 < dx) {
                err = err + dx;
                y0 = y0 + sy;
            }
        }
    }

    /**
     * Same walk and coloring as the int version, writing each point into a packed row buffer whose
     * pixel layout comes from the dithering filter.
     */
    private static void drawLine(int x0, int y0, int x1, int y1, Rectangle fillRect, byte[] pixelData,
                                 DitheringFilter ditheringFilter, Object coeffs) {
        int dx = MathUtil.abs(x1 - x0);
        int dy = MathUtil.abs(y1 - y0);

        int sx = (x0 < x1) ? 1 : -1;
        int sy = (y0 < y1) ? 1 : -1;

        long err = dx - dy;
        long e2;

        int[] message = null;
        byte[][] messageBytes = null;

        // bpp is bits per pixel; a point may start mid-byte and span several bytes.
        int bpp = ditheringFilter.getPixelFormat().getBitsPerPixel();

        // Outside the PixelFormat.getPacked1 and getPacked2 formats, one 32-bit value per color is
        // built and shifted left by 32 - bpp so the pixel's bits sit at the top of the int, ready
        // to be taken off a byte at a time. For those two formats, whole byte groups are copied
        // instead.
        if (!PixelFormat.matches(ditheringFilter.getPixelFormat(), PixelFormat.getPacked1()) &&
                !PixelFormat.matches(ditheringFilter.getPixelFormat(), PixelFormat.getPacked2())) {
            message = PackedPixelFiller.createIntBuffer((byte) 255, ditheringFilter, coeffs);
            int psShiftSize = 32 - bpp;
            message[0] = message[0] << psShiftSize;
            message[1] = message[1] << psShiftSize;
        } else {
            messageBytes = PackedPixelFiller.createByteBuffer(ColorBits.getPrimary(), ColorBits.getSecondary(),
                    (byte) 255, ditheringFilter, coeffs);
        }

        int lineSize = ditheringFilter.getLineSize();
        // y and xOffset turn absolute coordinates into offsets in pixelData, which begins at
        // fillRect's top row and at the byte holding its left pixel.
        int y = fillRect.getTop();
        int xOffset = fillRect.getLeft() * bpp / 8;

        int width = MathUtil.abs(x0 - x1) + 1;
        int height = MathUtil.abs(y0 - y1) + 1;

        int k = MathUtil.max(width, height);
        double step = MathUtil.sqrt(width * width + height * height) / k;

        while (true) {
            if (fillRect.contains(x0, y0)) {
                double sk = MathUtil.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)) / step;
                int skInt = TypeUtils.roundToInt(sk + 0.5);
                boolean secondMessage = (skInt % 2 != 0);

                // Example with bpp 4: x0 = 2 gives bit 8, byte 1, shift 8, so sff is 0xF0 and the
                // pixel lands in the high nibble; x0 = 3 gives bit 12, byte 1, bitsAligned 4,
                // shift 4, so sff is 0x0F and the pixel lands in the low nibble.
                int psPixelStart = x0 * bpp;
                int dataOffset = (y0 - y) * lineSize + (psPixelStart / 8) - xOffset;

                int bitsRemaining = bpp;
                int bitsAligned = psPixelStart % 8;
                int bitsToWrite = MathUtil.min(8 - bitsAligned, bitsRemaining);

                int shift = 8 - psPixelStart % 8;

                if (message != null) {
                    int dword = message[secondMessage ? 1 : 0];

                    // Each pass writes up to bitsToWrite bits into the current byte, keeping that
                    // byte's other bits through the sff mask. It then shifts the consumed bits out
                    // of dword and moves to the next byte, which is fully aligned. With bpp 24 and
                    // a byte-aligned start it runs three times, one byte each.
                    while (bitsToWrite > 0) {
                        byte sbyte = (byte) (dword >> (32 - shift));
                        // sff covers the bits from position shift - 1 down to shift - bitsToWrite
                        // within the byte.
                        int sff = ((1 << shift) - 1) & (~((1 << (shift - bitsToWrite)) - 1));
                        pixelData[dataOffset] = (byte) (((pixelData[dataOffset] & 0xFF) & (~sff)) | (sbyte & 0xFF & sff));
                        dword = dword << bitsToWrite;
                        shift = 8;
                        bitsRemaining -= bitsToWrite;
                        bitsToWrite = MathUtil.min(8, bitsRemaining);

                        dataOffset++;
                    }
                } else {
                    // Here the channel count is used as the byte count per pixel, copied from
                    // dataOffset onward.
                    int bytesPerPixel = ditheringFilter.getPixelFormat().getChannelsCount();
                    byte[] bytes = messageBytes[secondMessage ? 1 : 0];

                    for (int i = 0; i < bytesPerPixel; i++) {
                        pixelData[dataOffset] = bytes[i];
                        dataOffset++;
                    }
                }
            }

            if (x0 == x1 && y0 == y1) break;
            e2 = 2 * err;
            if (e2 > -dy) {
                err = err - dy;
                x0 = x0 + sx;
            }
            if (e2 < dx) {
                err = err + dx;
                y0 = y0 + sy;
            }
        }
    }

    /**
     * Composites the sampled source over existing pixels, weighing the strategy alpha against each
     * pixel's own top byte.
     */
    private static void blend(Rectangle targetRect, int[] pixelData, Rectangle sourceRect, byte alpha,
                              byte[] pattern, ColorPalette colorPalette, FillListener listener) {
        // Only the overlap of target and source is touched; an overlap with a negative origin or
        // no area leaves both the buffer and the listener untouched.
        Rectangle fillRect = Rectangle.intersect(targetRect.copy(), sourceRect.copy()).copy();

        if (fillRect.getX() < 0 || fillRect.getY() < 0 ||
                fillRect.getWidth() <= 0 || fillRect.getHeight() <= 0) {
            return;
        }

        // The matcher is built once and reused for every pixel; backColor starts at 0 and is
        // replaced by its nearest palette color.
        PaletteColorMatcher matcher = null;
        int backColor = 0;
        if (colorPalette != null && colorPalette.getEntriesCount() != 0) {
            matcher = new PaletteColorMatcher(colorPalette);
            backColor = colorPalette.getArgb32Color(matcher.getNearestColorIndex(backColor));
        }

        // Unlike copy, the sampler gets no palette; palette snapping happens here after
        // compositing.
        SourceSampler sampler = new SourceSampler(alpha, pattern, sourceRect.copy(), null);

        if (listener != null) {
            listener.beforeFillInt(targetRect.copy(), pixelData);
        }

        // sfillRect is the overlap in buffer-relative coordinates, and i0 is the index of its
        // top-left pixel in the row-major target buffer.
        Rectangle sfillRect = fillRect.copy();
        sfillRect.offset(-targetRect.getX(), -targetRect.getY());

        int i0 = sfillRect.getX() + sfillRect.getY() * targetRect.getWidth();

        // srcBuf holds the overlap row-major with the overlap's width, so offset walks it while i
        // walks pixelData.
        int[] srcBuf = sampler.sample(fillRect.copy());

        for (int row = 0; row < fillRect.getHeight(); row++) {
            int offset = row * fillRect.getWidth();
            int i = i0;

            for (int col = 0; col < fillRect.getWidth(); col++) {
                int c0 = pixelData[i];
                int a0 = c0 >> 24;
                int r0 = (c0 >> 16) & 0xFF;
                int g0 = (c0 >> 8) & 0xFF;
                int b0 = c0 & 0xFF;

                // pr is the resulting alpha fraction: source alpha plus destination alpha times
                // what the source leaves. Example: alpha 128 over a pixel whose top byte is 0
                // gives pct1 about 0.50, pct0 0 and pr about 0.50, so the color equals the source
                // color and the written alpha is about 128.
                double pct1 = (alpha & 0xFF) / 255d;
                double pct0 = a0 / 255d;
                double p = 1 - pct1;
                double pr = pct1 + pct0 * p;

                // The composed color is written unless both alphas are zero. Those pixels
                // get backColor, snapped to the palette if there is one.
                if ((alpha & 0xFF) != 0 || a0 != 0) {
                    byte r = TypeUtils.toByte((((srcBuf[offset] >> 16) & 0xFF) * pct1 + r0 * pct0 * p) / pr);
                    byte g = TypeUtils.toByte((((srcBuf[offset] >> 8) & 0xFF) * pct1 + g0 * pct0 * p) / pr);
                    byte b = TypeUtils.toByte(((srcBuf[offset] & 0xFF) * pct1 + b0 * pct0 * p) / pr);
                    int a = TypeUtils.toByte(pr * 255d) & 0xFF;

                    int c = (a << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);

                    if (matcher != null) {
                        pixelData[i] = (colorPalette.getArgb32Color(matcher.getNearestColorIndex(c)));
                    } else {
                        pixelData[i] = (c);
                    }
                } else {
                    if (matcher != null) {
                        pixelData[i] = (colorPalette.getArgb32Color(matcher.getNearestColorIndex(backColor)));
                    } else {
                        pixelData[i] = (backColor);
                    }
                }
                i++;
                offset++;
            }
            // Moves to the same column on the next buffer row; i is reset from i0 at the start of
            // each row.
            i0 += targetRect.getWidth();
        }
    }

    private static void blend(Rectangle targetRect, long[] pixelData, Rectangle sourceRect, byte alpha,
                              byte[] pattern, ColorPalette colorPalette, FillListener listener) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Copies sampled source pixels into the overlap row by row, replacing what was there.
     */
    private static void copy(Rectangle targetRect, int[] pixelData, Rectangle sourceRect, byte alpha, byte[] pattern,
                             ColorPalette colorPalette, FillListener listener) {
        Rectangle fillRect = Rectangle.intersect(targetRect.copy(), sourceRect.copy()).copy();
        if (fillRect.getX() < 0 || fillRect.getY() < 0 ||
                fillRect.getWidth() <= 0 || fillRect.getHeight() <= 0) {
            return;
        }

        // The palette is handed to the sampler rather than applied in this method.
        SourceSampler sampler = new SourceSampler(alpha, pattern, sourceRect.copy(), colorPalette);

        if (listener != null) {
            listener.beforeFillInt(targetRect.copy(), pixelData);
        }

        Rectangle sfillRect = fillRect.copy();
        sfillRect.offset(-targetRect.getX(), -targetRect.getY());

        // Example: a target at (10,10) with width 100 and an overlap at (12,15) of width 5 give
        // sfillRect (2,5) and i0 = 2 + 5 * 100 = 502; each row copies 5 values and the next row
        // starts at 602.
        int i0 = sfillRect.getX() + sfillRect.getY() * targetRect.getWidth();

        int[] srcBuf = sampler.sample(fillRect.copy());
        int srcPos = 0;

        for (int row = 0; row < fillRect.getHeight(); row++) {
            SystemArray.copyArray(srcBuf, srcPos, pixelData, i0, fillRect.getWidth());
            i0 += targetRect.getWidth();
            srcPos += fillRect.getWidth();
        }
    }

    /**
     * Same as the int copy, but for long pixels.
     */
    private static void copy(Rectangle targetRect, long[] pixelData, Rectangle sourceRect, byte alpha, byte[] pattern,
                             ColorPalette colorPalette, FillListener listener) {
        Rectangle fillRect = Rectangle.intersect(targetRect.copy(), sourceRect.copy()).copy();
        if (fillRect.getX() < 0 || fillRect.getY() < 0 ||
                fillRect.getWidth() <= 0 || fillRect.getHeight() <= 0) {
            return;
        }

        SourceSampler sampler = new SourceSampler(alpha, pattern, sourceRect.copy(), colorPalette);

        if (listener != null) {
            listener.beforeFillLong(targetRect.copy(), pixelData);
        }

        Rectangle sfillRect = fillRect.copy();
        sfillRect.offset(-targetRect.getX(), -targetRect.getY());

        int i0 = sfillRect.getX() + sfillRect.getY() * targetRect.getWidth();

        // The sampler yields ints, so they are converted to longs once before the row copies.
        long[] srcBuf = ColorBits.toLongArray(sampler.sample(fillRect.copy()));
        int srcPos = 0;

        for (int row = 0; row < fillRect.getHeight(); row++) {
            SystemArray.copyArray(srcBuf, srcPos, pixelData, i0, fillRect.getWidth());
            i0 += targetRect.getWidth();
            srcPos += fillRect.getWidth();
        }
    }

    private static void blend(Rectangle targetRect, byte[] pixelData, DitheringFilter ditheringFilter,
                              Rectangle sourceRect, byte alpha, byte[] pattern, FillListener listener) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Leaves the actual writing to PackedPixelFiller, which gets the overlap, the buffer and the
     * full target rectangle.
     */
    private static void copy(Rectangle targetRect, byte[] pixelData, DitheringFilter ditheringFilter,
                             Rectangle sourceRect, byte alpha, byte[] pattern, FillListener listener, Object coeffs) {
        Rectangle fillRect = Rectangle.intersect(targetRect.copy(), sourceRect.copy()).copy();
        if (fillRect.getX() < 0 || fillRect.getY() < 0 ||
                fillRect.getWidth() <= 0 || fillRect.getHeight() <= 0) {
            return;
        }

        PackedPixelFiller filler = new PackedPixelFiller(alpha, pattern, sourceRect.copy(), ditheringFilter, coeffs);
        // The listener is called before the filler runs, so it sees the buffer before this fill
        // changes it.
        boolean notified = listener != null;
        if (notified) {
            listener.beforeFillBytes(pixelData, targetRect.copy(), ditheringFilter);
        }
        filler.fill(fillRect.copy(), pixelData, targetRect.copy());
    }
}
