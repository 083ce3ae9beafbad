/*
 * Tints ARGB pixels with the filter color and density stored in a PhflResource, optionally keeping
 * each pixel's brightness. applyAdjustment multiplies each pixel by the opaque filter color. With
 * preserve-luminosity on, it shifts that product so its weighted luminance matches the original
 * pixel. Finally it blends original and tinted pixels by layer opacity times density. The
 * constructor finds the resource once, all properties read and write it, and the layer cannot be
 * built without it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PhflResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;

public class PhotoFilterLayer extends BaseAdjustmentLayer {

    private PhflResource resource;
    // Channel weights used to keep the luminance of the original pixel
    private final double[] luminanceWeights = new double[]{0.297361D, 0.627355D, 0.075285D};

    PhotoFilterLayer(FillNode scFill, ResourceBlock[] resources) {
        super(scFill, null, resources);
        initResources(resources);
        findResource(resources);
    }

    public static PhotoFilterLayer create(FillNode scFill, ResourceBlock[] resources) {
        return new PhotoFilterLayer(scFill, resources);
    }

    public final Color getColor() {
        return resource.getColor();
    }

    public final void setColor(Color value) {
        resource.setColor(value.Clone());
    }

    public final int getDensity() {
        return resource.getDensity();
    }

    /**
     * Accepts 0 to 100 inclusive. Any other value throws and leaves the stored density unchanged.
     */
    public final void setDensity(int value) {
        if (value >= 0 && value <= 100) {
            resource.setDensity(value);
        } else {
            throw new ArgumentOutOfRangeException("Density must be in range from 0 to 100");
        }
    }

    public final boolean isPreserveLuminosity() {
        return resource.isPreserveLuminosity();
    }

    public final void setPreserveLuminosity(boolean value) {
        resource.setPreserveLuminosity(value);
    }

    @Override
    public PixelResult<int[], Rectangle> applyAdjustment(Rectangle rect, int[] data, Point start, Point end) {

        setLeft(start.getX());
        setTop(start.getY());
        setRight(end.getX());
        setBottom(end.getY());

        saveArgb32Pixels(rect, data);
        // Forces alpha to 255 and keeps the filter color's RGB bits.
        int layerColor = -16777216 | this.getColor().toArgb() & 16777215;
        int[] colorized = new int[data.length];
        // The low byte of the effective opacity, scaled to 0..1, times density as a fraction. For
        // example, opacity 255 and density 25 give 0.25, so each channel ends a quarter of the way
        // toward its tinted value.
        double opasity = (this.getEffectiveOpacity() & 255) / 255.0D * (this.getDensity() / 100.0D);
        int i;
        // The multiply pass must finish first because colorizeWithLuminance adjusts the product,
        // while brightness is still measured from the untouched data[i].
        if (this.isPreserveLuminosity()) {
            for (i = 0; i < data.length; ++i) {
                colorized[i] = this.multiply(data[i], layerColor);
            }

            for (i = 0; i < data.length; ++i) {
                colorized[i] = this.colorizeWithLuminance(getLuminance(data[i]), colorized[i]);
            }
        } else {
            for (i = 0; i < data.length; ++i) {
                colorized[i] = this.multiply(data[i], layerColor);
            }
        }

        // blend keeps data's alpha, so the forced 255 alpha of the colorized pixels never reaches
        // the output.
        for (i = 0; i < data.length; ++i) {
            data[i] = blend(data[i], colorized[i], opasity);
        }
        return new PixelResult<>(data, rect.Clone());
    }

    /**
     * Uses the BT.601 weights over the red, green and blue bytes. White gives 255 and black gives
     * 0.
     */
    private static double getLuminance(int data) {
        return 0.299D * ((byte) (data >>> 16) & 255) + 0.587D * ((byte) (data >>> 8) & 255) + 0.114D *
                ((byte) (data) & 255);
    }

    /**
     * Computes x(1-alpha) + y·alpha per channel, so alpha 0 returns x's channels and alpha 1
     * returns y's. Alpha is taken from x.
     */
    private static int blend(int x, int y, double alpha) {
        return x & -16777216 | (ValueConverter.doubleToUInt16(((x >> 16 & 255) * (1D - alpha) + (y >> 16 & 255) * alpha)) & 255) << 16 | (ValueConverter.doubleToUInt16(((x >> 8 & 255) * (1D - alpha) + (y >> 8 & 255) * alpha)) & 255) << 8 | ValueConverter.doubleToUInt16(((x & 255) * (1D - alpha) + (y & 255) * alpha)) & 255;
    }

    /**
     * Multiplies each channel pair and scales back by 255 with integer division, so 200 and 128
     * give 100. Alpha is taken from rgb1.
     */
    private static int multiply(int rgb1, int rgb2) {
        return rgb1 & -16777216 | ((rgb1 >> 16 & 255) * (rgb2 >> 16 & 255) / 255 & 255) << 16 | ((rgb1 >> 8 & 255) * (rgb2 >> 8 & 255) / 255 & 255) << 8 | (rgb1 & 255) * (rgb2 & 255) / 255 & 255;
    }

    /**
     * Shifts all three channels by one amount so their weighted sum equals grayColor. Then, for up
     * to three rounds, it moves any weighted excess above 255 into channels still below 255 until
     * at most 1 remains, and finally clamps. Example: (100,240,240) with target 250 has a weighted
     * sum of about 198.4, and adding 51.6 gives (151.6,291.6,291.6). The excess weighs about 25.7,
     * so red gains 25.7/0.297361 ≈ 86.6, ending at (238,255,255).
     */
    private int colorizeWithLuminance(double grayColor, int simpColor) {
        double[] color = new double[]{((byte) (simpColor >> 16)) & 255, ((byte) (simpColor >> 8)) & 255, ((byte) simpColor) & 255};
        double currLum = color[0] * luminanceWeights[0] + color[1] * luminanceWeights[1] + color[2] * luminanceWeights[2];
        color[0] += grayColor - currLum;
        color[1] += grayColor - currLum;
        color[2] += grayColor - currLum;
        // Overflow above 255 that has to be spread over the other channels
        double accum = MathUtils.max(0D, color[0] - 255D) * luminanceWeights[0] + MathUtils.max(0D, color[1] - 255D) * this.luminanceWeights[1] + MathUtils.max(0D, color[2] - 255D) * this.luminanceWeights[2];
        for (int i = 0; i < 3; i++) {
            if (accum <= 1.0D) {
                break;
            } else {
                // Only channels still below 255 share the excess.
                double divisor = 3D;
                for (double channel : color) {
                    if (channel >= 255D) {
                        divisor -= 1D;
                    }
                }
                double share = accum / divisor;
                for (int z = 0; z < color.length; z++) {
                    if (color[z] < 255D) {
                        double tmp = share / luminanceWeights[z];
                        color[z] += tmp;
                        // Subtracts the weight of what this channel absorbed without itself
                        // crossing 255.
                        accum -= (tmp - MathUtils.max(0D, color[z] - 255D)) * luminanceWeights[z];
                    }
                }
            }
        }
        // Alpha is fixed at 255 here.
        return -16777216 | (TypeConverter.toByte(Double.valueOf(MathUtils.min(255D, MathUtils.max(0D, color[0])))) & 255) << 16 | (TypeConverter.toByte(Double.valueOf(MathUtils.min(255D, MathUtils.max(0D, color[1])))) & 255) << 8 | TypeConverter.toByte(Double.valueOf(MathUtils.min(255D, MathUtils.max(0D, color[2])))) & 255;
    }

    private void findResource(ResourceBlock[] resources) {
        // The last PhflResource in the array is the one kept.
        for (ResourceBlock res : resources) {
            if (ValueConverter.isInstanceOf(res, PhflResource.class)) {
                resource = (PhflResource) res;
            }
        }
        if (resource == null) {
            dispose();
            throw new ImagingException("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }
    }
}
