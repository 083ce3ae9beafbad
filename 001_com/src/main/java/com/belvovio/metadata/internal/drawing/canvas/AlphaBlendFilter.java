/*
 * Blends each incoming block of ARGB pixels against a fixed destination colour, white with zero
 * alpha, and forwards the result to a ColorTarget. The target and the BlendOptions are fixed at
 * construction. Each write picks a formula from the options' mode and uses the options' alpha byte
 * as a global opacity. Mode 0 does a linear mix weighted by that opacity, mode 1 composites the
 * source over the destination using the source's own alpha, and any other mode writes nothing.
 */
package com.belvovio.metadata.internal.drawing.canvas;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.blending.BlendOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class AlphaBlendFilter implements ImageDataSink {
    private final ColorTarget output;
    private final BlendOptions options;

    public AlphaBlendFilter(ColorTarget target, BlendOptions options) {
        this.output = target;
        this.options = options;
    }

    @Override
    public void write(Rectangle rect, int[] buffer, Point destPoint, Point srcPoint) {
        int[] argb = null;
        int top = rect.getHeight();
        int left = rect.getWidth();
        switch (options.getMode()) {
            case 0: {
                // A global alpha of 255 needs no mixing, so the caller's buffer itself is handed
                // to the output without a copy.
                if ((options.getAlpha() & 0xff) == 255) {
                    argb = buffer;
                } else {
                    argb = new int[left * top];
                    int dstAlpha = 0;
                    int dstBlue = 255;
                    int dstGreen = 255;
                    int dstRed = 255;
                    // Each channel becomes src * opaque + (1 - opaque) * dst. For alpha 128,
                    // opaque is about 0.502, so a red channel of 0 becomes about 0.498 * 255, near
                    // 127, and the alpha becomes srcA * 0.502 because the destination alpha is 0.
                    float opaque = (options.getAlpha() & 0xff) / 255f;
                    double transparent = 1.0 - opaque;
                    int pos = 0;
                    for (int y = 0; y < top; y++) {
                        for (int x = 0; x < left; x++) {
                            int srcRGB = buffer[pos];
                            int srcA = (srcRGB >> 24) & 0xff;
                            int srcR = (srcRGB >> 16) & 0xff;
                            int srcG = (srcRGB >> 8) & 0xff;
                            int srcB = srcRGB & 0xff;
                            int dstRGB = 0;
                            {
                                int sa = TypeConverter.toByteWrapped(srcA * opaque + transparent * dstAlpha) & 0xff;
                                int sb = TypeConverter.toByteWrapped(srcB * opaque + transparent * dstBlue) & 0xff;
                                int sg = TypeConverter.toByteWrapped(srcG * opaque + transparent * dstGreen) & 0xff;
                                int sr = TypeConverter.toByteWrapped(srcR * opaque + transparent * dstRed) & 0xff;
                                // Channels are repacked with blue in the low byte and alpha in the
                                // high byte, the same layout they were read from.
                                dstRGB = sb | sg << 8 | sr << 16 | sa << 24;
                            }
                            argb[pos] = dstRGB;
                            pos += 1;
                        }
                    }
                }
                break;
            }

            case 1: {
                // Mode 1 always allocates a new array, even at full global alpha.
                argb = new int[left * top];
                if ((options.getAlpha() & 0xff) == 255) {
                    int pos = 0;
                    for (int y = 0; y < top; y++) {
                        for (int x = 0; x < left; x++) {
                            int dstAlpha = 0;
                            int dstBlue = 255;
                            int dstGreen = 255;
                            int dstRed = 255;
                            int srcRGB = buffer[pos];
                            int srcA = (srcRGB >> 24) & 0xff;
                            int srcR = (srcRGB >> 16) & 0xff;
                            int srcG = (srcRGB >> 8) & 0xff;
                            int srcB = srcRGB & 0xff;
                            int dstRGB = 0;
                            {
                                // base is the share of the destination left visible by the source
                                // alpha. srcA 255 gives base 0, so the pixel is kept as it is.
                                // srcA 0 gives base 1, so each colour channel gains 255 and the
                                // alpha gains 0.
                                float baseAlpha = (float) srcA / 255.0f;
                                double base = 1.0 - baseAlpha;
                                int sa = (TypeConverter.toByteWrapped((double) srcA + base * (double) dstAlpha)) & 0xff;
                                int sb = (TypeConverter.toByteWrapped((double) srcB + base * (double) dstBlue)) & 0xff;
                                int sg = (TypeConverter.toByteWrapped((double) srcG + base * (double) dstGreen)) & 0xff;
                                int sr = (TypeConverter.toByteWrapped((double) srcR + base * (double) dstRed)) & 0xff;
                                dstRGB = sb | (sg << 8) | (sr << 16) | (sa << 24);
                            }
                            argb[pos] = dstRGB;
                            pos += 1;
                        }
                    }
                } else {
                    int dstAlpha = 0;
                    int dstBlue = 255;
                    int dstGreen = 255;
                    int dstRed = 255;
                    float opaque = (options.getAlpha() & 0xff) / 255f;
                    int pos = 0;
                    for (int y = 0; y < top; y++) {
                        for (int x = 0; x < left; x++) {
                            int srcRGB = buffer[pos];
                            int srcA = (srcRGB >> 24) & 0xff;
                            int srcR = (srcRGB >> 16) & 0xff;
                            int srcG = (srcRGB >> 8) & 0xff;
                            int srcB = srcRGB & 0xff;
                            int dstRGB = 0;
                            {
                                // With a global alpha below 255, all four source channels are
                                // first scaled by opaque, and the reduced srcA then sets base; for
                                // alpha 128 and srcA 200, srcA becomes about 100 and base about
                                // 0.61.
                                srcA = (TypeConverter.toByteWrapped(srcA * opaque)) & 0xff;
                                srcB = (TypeConverter.toByteWrapped(srcB * opaque)) & 0xff;
                                srcG = (TypeConverter.toByteWrapped(srcG * opaque)) & 0xff;
                                srcR = (TypeConverter.toByteWrapped(srcR * opaque)) & 0xff;
                                float baseAlpha = (float) srcA / 255.0f;
                                double base = 1.0 - baseAlpha;
                                int sa = (TypeConverter.toByteWrapped((double) srcA + base * (double) dstAlpha)) & 0xff;
                                int sb = (TypeConverter.toByteWrapped((double) srcB + base * (double) dstBlue)) & 0xff;
                                int sg = (TypeConverter.toByteWrapped((double) srcG + base * (double) dstGreen)) & 0xff;
                                int sr = (TypeConverter.toByteWrapped((double) srcR + base * (double) dstRed)) & 0xff;
                                dstRGB = sb | (sg << 8) | (sr << 16) | (sa << 24);
                            }
                            argb[pos] = dstRGB;
                            pos += 1;
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
        // argb stays null only for modes other than 0 and 1, so those modes send nothing to the
        // output.
        if (argb != null) {
            output.writePixels(rect, argb);
        }
    }
}
