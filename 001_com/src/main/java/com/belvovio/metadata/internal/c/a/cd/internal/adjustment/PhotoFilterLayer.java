/*
 * Applies a photo filter to a region of ARGB pixels in place. Each pixel is first multiplied by an
 * opaque filter color. When luminosity is preserved, the result is shifted back to the original
 * pixel's brightness. It is then mixed with the original by layer alpha times density. The color,
 * density and luminosity flag are read from and written to a ColorResource that the constructor
 * picks from the layer's resources; construction fails if there is none.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.psd.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ColorResource;
import com.belvovio.metadata.internal.imaging.psd.core.internal.psdlayer.LayerInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.psd.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;

public class PhotoFilterLayer extends RasterAdjustmentLayer {
    /**
     * Weights that applyLuminance uses to measure the filtered pixel's luminance; the target
     * luminance comes from luma(), which uses its own weights. These weights sum to about 1.
     */
    private final double[] lumaWeights = {0.297361, 0.627355, 0.075285};
    private ColorResource adjustmentLayer;

    public PhotoFilterLayer(LayerInfo layerInfo, ImageResource[] resources) {
        super(layerInfo, null, resources);
        initResources(resources);
        // Every getter and setter dereferences adjustmentLayer, so this binding must succeed
        // during construction.
        bindAdjustmentLayer(resources);
    }

    public static PhotoFilterLayer create(LayerInfo layerInfo, ImageResource[] resources) {
        return new PhotoFilterLayer(layerInfo, resources);
    }

    public final Color getColor() {
        return adjustmentLayer.getColor();
    }

    public final void setColor(Color value) {
        // A null value throws NullPointerException here, before the resource is touched.
        adjustmentLayer.setColor(value.Clone());
    }

    public final int getDensity() {
        return adjustmentLayer.getDensity();
    }

    public final void setDensity(int value) {
        // The range is inclusive: 0 and 100 are stored, while 101 or -1 throws and leaves the
        // resource unchanged.
        if (value >= 0 && value <= 100) {
            adjustmentLayer.setDensity(value);
        } else {
            throw new ArgumentOutOfRangeException("Density must be in range from 0 to 100");
        }
    }

    public final boolean isLuminosityPreserved() {
        return adjustmentLayer.isLuminosityPreserved();
    }

    public final void setLuminosityPreserved(boolean value) {
        adjustmentLayer.setLuminosityPreserved(value);
    }

    ////////////////////////////////////////////////////////////////
    ///////////////////////// Implementation.- ///////////////////

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle normaziledRect, int[] result, Point topLeft, Point bottomRight) {
        setLeft(topLeft.getX());
        setTop(topLeft.getY());
        setRight(bottomRight.getX());
        setBottom(bottomRight.getY());
        prepareRegion(normaziledRect, result);

        // Because & binds tighter than |, the filter's own alpha is dropped and replaced with
        // 0xff, keeping only its RGB.
        int filterColor = 0xff000000 | getColor().toArgb() & 0xffffff;

        int[] layerPixels = new int[result.length];
        // For example, alpha byte 255 with density 50 gives 0.5, and alpha byte 128 with density
        // 100 gives about 0.502.
        double opacity = ((getAlphaByte() & 0xff) / 255.0) * (getDensity() / 100.0);

        for (int i = 0; i < result.length; i++) {
            // For example, a red of 200 under a filter red of 128 gives 200*128/255 = 100 after
            // integer division.
            layerPixels[i] = multiply(result[i], filterColor);
        }

        if (isLuminosityPreserved()) {
            for (int i = 0; i < result.length; i++) {
                // The target luminance is taken from the unfiltered pixel, so the filter changes
                // hue but keeps brightness.
                layerPixels[i] = applyLuminance(luma(result[i]), layerPixels[i]);
            }
        }

        for (int i = 0; i < result.length; i++) {
            // For example, red 200 with a filtered red of 100 at opacity 0.5 gives 150; the alpha
            // comes from result[i].
            result[i] = blend(result[i], layerPixels[i], opacity);
        }

        // The returned array is the caller's result array, modified in place.
        return new Pair<int[], Rectangle>(result, normaziledRect.Clone());
    }

    /**
     * Rec. 601 luminance of the RGB channels, in the range 0 to 255; alpha is ignored.
     */
    private static double luma(int argb) {
        int r = ((byte) (argb >>> 16) & 0xff);
        int g = ((byte) (argb >>> 8) & 0xff);
        int b = (byte) argb & 0xff;
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    /**
     * Interpolates each colour channel linearly between backdrop and blend by opacity and keeps
     * the backdrop's alpha. This also restores the source alpha that applyLuminance overwrites
     * with 0xff.
     */
    private static int blend(int backdrop, int blend, double opacity) {
        return (int) ((backdrop & 0xFF000000) |

                (((TypeConverter.toUInt16((backdrop >> 16 & 0xFF) * (1 - opacity) + (blend >> 16 & 0xFF) * opacity)) & 0xFF) << 16) |

                (((TypeConverter.toUInt16((backdrop >> 8 & 0xFF) * (1 - opacity) + (blend >> 8 & 0xFF) * opacity)) & 0xFF) << 8) |

                (TypeConverter.toUInt16((backdrop & 0xFF) * (1 - opacity) + (blend & 0xFF) * opacity) & 0xFF));
    }

    /**
     * Per-channel product divided by 255, so a filter channel of 255 leaves the pixel unchanged
     * and 0 clears it; the alpha comes from sBackColor.
     */
    private static int multiply(int sBackColor, int sForeColor) {
        return (sBackColor & 0xFF000000) |
                (((sBackColor >> 16 & 0xFF) * (sForeColor >> 16 & 0xFF) / 255) & 0xFF) << 16 |
                (((sBackColor >> 8 & 0xFF) * (sForeColor >> 8 & 0xFF) / 255) & 0xFF) << 8 |
                ((sBackColor & 0xFF) * (sForeColor & 0xFF) / 255) & 0xFF;
    }

    // Shifts the pixel to the given luminance and spreads any overflow above 255 onto the other channels.
    private int applyLuminance(double luma, int backgroundPixel) {
        // Unpacks red, green and blue as unsigned 0 to 255 values into doubles so the shifts below
        // can go out of range before clamping.
        double[] rgb = new double[]{
                (((byte)(backgroundPixel >> 16))& 0xff),
                (((byte)(backgroundPixel >> 8))& 0xff),
                (int)((byte)backgroundPixel)& 0xff,
        };

        double y = lumaWeights[0] * rgb[0] + lumaWeights[1] * rgb[1] + lumaWeights[2] * rgb[2];
        // All three channels get the same offset, which moves the weighted luminance to luma. For
        // example, (100,50,20) has y ≈ 62.61, and a luma of 80 turns it into about
        // (117.39,67.39,37.39).
        rgb[0] += luma - y;
        rgb[1] += luma - y;
        rgb[2] += luma - y;

        // x is the luminance that clamping the channels above 255 would lose.
        double x = MathUtils.max(0, rgb[0] - 255) * lumaWeights[0] +
                MathUtils.max(0, rgb[1] - 255) * lumaWeights[1] +
                MathUtils.max(0, rgb[2] - 255) * lumaWeights[2];

        int count = 0;
        // At most three rounds, which stop early once less than one unit of lost luminance
        // remains.
        while (count < 3) {
            if (x <= 1)
                break;
            double sum = 3;
            for (double value : rgb) {
                if (value >= 255) {
                    sum -= 1;
                }
            }

            // Each channel still below 255 takes an equal share s of the lost luminance; dividing
            // by its weight converts s into a channel delta.
            double s = x / sum;
            for (int i = 0; i < rgb.length; i++) {
                if (rgb[i] < 255) {
                    double delta = s / lumaWeights[i];
                    rgb[i] = rgb[i] + delta;
                    // Only the part of delta that stays below 255 counts as absorbed, so new
                    // overflow is carried into the next round.
                    x -= (delta - MathUtils.max(0, rgb[i] - 255)) * lumaWeights[i];
                }
            }

            ++count;
        }

        // Clamping is needed because a lower target luminance can push channels below 0, and
        // leftover overflow can remain above 255.
        rgb[0] = MathUtils.min(255, MathUtils.max(0, rgb[0]));
        rgb[1] = MathUtils.min(255, MathUtils.max(0, rgb[1]));
        rgb[2] = MathUtils.min(255, MathUtils.max(0, rgb[2]));

        return 0xff000000 |
                (NumericConverter.toByte(rgb[0]) & 0xFF) << 16 |
                (NumericConverter.toByte(rgb[1]) & 0xFF) << 8 |
                NumericConverter.toByte(rgb[2]) & 0xFF;
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////////// Implementation.+ /////////////////////

    private void bindAdjustmentLayer(ImageResource[] layerResources) {
        // If several ColorResources are present, the last one in the array is the one kept.
        for (ImageResource resource : layerResources) {
            if (TypeConverter.isInstanceOf(resource, ColorResource.class)) {
                adjustmentLayer = (ColorResource) resource;
            }
        }
        if (adjustmentLayer == null) {
            // Releases the partly built layer before construction is aborted.
            dispose();
            throw new ArgumentException2("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }
    }
}
