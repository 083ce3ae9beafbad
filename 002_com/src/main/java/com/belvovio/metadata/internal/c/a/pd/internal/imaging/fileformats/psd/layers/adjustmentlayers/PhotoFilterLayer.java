/*
 * Applies a photo filter: each pixel is multiplied by an opaque filter color, optionally shifted
 * back toward its original luminance, and then blended with the original by an amount set by layer
 * opacity and density. The filter color, density and luminosity flag live in the PhflResource
 * taken from the layer resources at construction, and the getters and setters read or write that
 * resource directly. applyAdjustment first records the bounds and the incoming pixels through the
 * base class. It then makes three passes over the pixels and writes the results back into the
 * caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PhflResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;

public class PhotoFilterLayer extends AdjustmentLayer {
    /**
     * Set by the constructor from the last PhflResource in the array; construction fails if none
     * is present.
     */
    private PhflResource photoFilterResource;

    public static PhotoFilterLayer create(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        return new PhotoFilterLayer(colorModeSource, layerResources);
    }

    /**
     * The filter color data.
     */
    public final Color getColor() {
        return photoFilterResource.getRgbColor();
    }

    public final void setColor(Color value) {
        photoFilterResource.setRgbColor(value.Clone());
    }

    /**
     * Density value. Values can be 0-100.
     */
    public final int getDensity() {
        return photoFilterResource.getDensity();
    }

    public final void setDensity(int value) {
        // Both bounds are inclusive: 0 and 100 are stored, while -1 and 101 throw before the
        // resource is touched.
        if (value < 0 || value > 100) {
            throw new ArgumentOutOfRangeException("Density must be in range from 0 to 100");
        }

        photoFilterResource.setDensity(value);
    }

    /**
     * Preserve Luminosity value.
     */
    public final boolean getPreserveLuminosity() {
        return photoFilterResource.getPreserveLuminosity();
    }

    public final void setPreserveLuminosity(boolean value) {
        photoFilterResource.setPreserveLuminosity(value);
    }

    /**
     * Used only by applyLuminosity, to measure the filtered pixel's luminosity and to spread
     * overflow. These weights sum to 1.000001 and differ from the coefficients in luminance, which
     * measures the original pixel.
     */
    private final double[] luminosityWeights = new double[] { 0.297361, 0.627355, 0.075285 };

    @Override
    public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle rectangle, int[] pixels, Point r0, Point r1) {
        // The bounds and the original pixels are recorded through the base class before anything
        // in the array changes.
        setLeft(r0.getX());
        setTop(r0.getY());
        setRight(r1.getX());
        setBottom(r1.getY());

        saveArgb32Pixels(rectangle, pixels);

        // gets argb color
        Color color = getColor();
        // The filter color is forced opaque, but its alpha never reaches the output, because
        // blendMultiply keeps the pixel's own alpha.
        int filterColor = 0xff << 24 |
                ((int) color.getR() & 0xff) << 16 |
                ((int) color.getG() & 0xff) << 8 |
                (((int) color.getB() & 0xff));

        int[] updatedPixels = new int[pixels.length];
        // Effective mix amount: layer opacity 255 with density 50 gives 1.0 * 0.5 = 0.5, and
        // density 0 gives 0, which leaves the pixels unchanged.
        double opacity = ((int) getLayerOpacity() & 0xff) / 255.0 * (getDensity() / 100.0);
        for (int i = 0; i < pixels.length; i++) {
            // Results go into a separate array because the luminosity pass and the final blend
            // still need the unmodified pixels.
            updatedPixels[i] = blendMultiply(pixels[i], filterColor);
        }

        if (getPreserveLuminosity()) {
            for (int i = 0; i < pixels.length; i++) {
                byte pixelRedComp = 0;
                byte pixelGreenComp = 0;
                byte pixelBlueComp = 0;

                byte[] refPixelRedComp = new byte[] { pixelRedComp };
                byte[] refPixelGreenComp = new byte[] { pixelGreenComp };
                byte[] refPixelBlueComp = new byte[] { pixelBlueComp };

                splitRgb(pixels[i], refPixelRedComp, refPixelGreenComp, refPixelBlueComp);

                pixelRedComp = refPixelRedComp[0];
                pixelGreenComp = refPixelGreenComp[0];
                pixelBlueComp = refPixelBlueComp[0];

                // Luminance is measured on the unfiltered pixel and passed in as the target value
                // for the filtered one.
                double origLum = luminance(pixelRedComp, pixelGreenComp, pixelBlueComp);
                updatedPixels[i] = applyLuminosity(origLum, updatedPixels[i]);
            }
        }

        for (int i = 0; i < pixels.length; i++) {
            // The last pass overwrites the caller's array in place with a linear mix of the
            // original and filtered colors.
            pixels[i] = interpolateColor(pixels[i], updatedPixels[i], opacity);
        }

        return new AdjustmentResult<int[], Rectangle>(pixels, rectangle.Clone());
    }

    private static double luminance(byte r, byte g, byte b) {
        return 0.299 * ((int) r & 0xff) + 0.587 * ((int) g & 0xff) + 0.114 * ((int) b & 0xff);
    }

    private static double toLuminance(int argb) {
        byte pixelRedComp = 0;
        byte pixelGreenComp = 0;
        byte pixelBlueComp = 0;

        byte[] refPixelRedComp = new byte[] { pixelRedComp };
        byte[] refPixelGreenComp = new byte[] { pixelGreenComp };
        byte[] refPixelBlueComp = new byte[] { pixelBlueComp };

        splitRgb(argb, refPixelRedComp, refPixelGreenComp, refPixelBlueComp);

        pixelRedComp = refPixelRedComp[0];
        pixelGreenComp = refPixelGreenComp[0];
        pixelBlueComp = refPixelBlueComp[0];

        return luminance(pixelRedComp, pixelGreenComp, pixelBlueComp);
    }

    // keeps the alpha of bg and mixes its color components with fg
    private static int interpolateColor(int bg, int fg, double opacity) {
        int bgR = (bg >> 16) & 0xff;
        int bgG = (bg >> 8) & 0xff;
        int bgB = bg & 0xff;

        int fgR = (fg >> 16) & 0xff;
        int fgG = (fg >> 8) & 0xff;
        int fgB = fg & 0xff;

        // Example: bg red 200, fg red 100 and opacity 0.5 give 200 * 0.5 + 100 * 0.5 = 150.
        int r = TypeHelper.castToByte(bgR * (1.0 - opacity) + fgR * opacity) & 0xff;
        int g = TypeHelper.castToByte(bgG * (1.0 - opacity) + fgG * opacity) & 0xff;
        int b = TypeHelper.castToByte(bgB * (1.0 - opacity) + fgB * opacity) & 0xff;

        // Alpha comes from bg, so the full alpha that applyLuminosity writes is dropped here.
        return (bg & ~0xffffff) | (r << 16) | (g << 8) | b;
    }

    /**
     * Multiplies each pair of color components and divides by 255 using integer division, so red
     * 200 times filter red 128 gives 25600 / 255 = 100. Alpha is taken from a only.
     */
    private static int blendMultiply(int a, int b) {
        int alpha = (byte) (a >> 24) & 0xff;
        int r = (byte) (((byte) (a >> 16 & 0xff) & 0xff) * ((byte) (b >> 16 & 0xff) & 0xff) / 255) & 0xff;
        int g = (byte) (((byte) (a >> 8 & 0xff) & 0xff) * ((byte) (b >> 8 & 0xff) & 0xff) / 255) & 0xff;
        int b1 = (byte) (((byte) (a & 0xff) & 0xff) * ((byte) (b & 0xff) & 0xff) / 255) & 0xff;

        return alpha << 24 | r << 16 | g << 8 | b1;
    }

    /**
     * Returns the components through one-element arrays, each written at index 0; alpha is not
     * extracted.
     */
    private static void splitRgb(int argb, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) (argb >> 16 & 0xff);
        g[0] = (byte) (argb >> 8 & 0xff);
        b[0] = (byte) (argb & 0xff);
    }

    /**
     * Shifts all three components of the filtered pixel by the same amount so that their weighted
     * luminosity reaches origLum. It then moves any excess above 255 into the channels that are
     * still below 255.
     */
    private int applyLuminosity(double origLum, int pixel) {
        byte pixelRedComp = 0;
        byte pixelGreenComp = 0;
        byte pixelBlueComp = 0;

        byte[] refPixelRedComp = new byte[] { pixelRedComp };
        byte[] refPixelGreenComp = new byte[] { pixelGreenComp };
        byte[] refPixelBlueComp = new byte[] { pixelBlueComp };

        splitRgb(pixel, refPixelRedComp, refPixelGreenComp, refPixelBlueComp);

        pixelRedComp = refPixelRedComp[0];
        pixelGreenComp = refPixelGreenComp[0];
        pixelBlueComp = refPixelBlueComp[0];

        double[] components = new double[] { ((int) pixelRedComp & 0xff), ((int) pixelGreenComp & 0xff), (((int) pixelBlueComp & 0xff)) };
        double currentLuminosity = luminosityWeights[0] * components[0] + luminosityWeights[1] * components[1] + luminosityWeights[2] * components[2];
        // If the current luminosity is 100 and the target is 120, each component gains 20.
        components[0] = components[0] + (origLum - currentLuminosity);
        components[1] = components[1] + (origLum - currentLuminosity);
        components[2] = components[2] + (origLum - currentLuminosity);

        double coef = 255;

        double overflowR = BitUtils.max(0.0, components[0] - coef);
        double overflowG = BitUtils.max(0.0, components[1] - coef);
        double overflowB = BitUtils.max(0.0, components[2] - coef);

        // The overflow is the weighted luminosity lost to clipping at 255; red alone at 275 gives
        // 20 * 0.297361 ≈ 5.95.
        double overflow = overflowR * luminosityWeights[0] + overflowG * luminosityWeights[1] + overflowB * luminosityWeights[2];

        for (int i = 0; i < 3; i++) {
            // At most three redistribution passes run, and none run when the weighted overflow is
            // 1 or less.
            if (overflow <= 0.0 + 1) {
                break;
            }

            // Starts at 3 and counts down once for each channel at or above 255; the overflow is
            // then split equally among the remaining channels.
            double wholeBalancedOverflow = 3;
            for (double value : components) {
                if (value >= 255) {
                    wholeBalancedOverflow--;
                }
            }

            double balancedOverflow = overflow / wholeBalancedOverflow;
            for (int ch = 0; ch < components.length; ch++) {
                if (components[ch] >= 255) {
                    continue;
                }

                // Dividing by the channel weight turns a share of luminosity into a component
                // amount, so low-weight blue gets the largest raise. The overflow then shrinks by
                // the part of the raise that stayed under 255.
                double ovr = balancedOverflow / luminosityWeights[ch];
                components[ch] = components[ch] + ovr;
                overflow -= (ovr - BitUtils.max(0.0, components[ch] - coef)) * luminosityWeights[ch];
            }
        }

        // Each component is clamped to 0..255 and packed with full alpha.
        return 0xff << 24 |
                (BooleanConverter.toByte(Double.valueOf(BitUtils.min(255.0, BitUtils.max(0.0, components[0])))) & 0xff) << 16 |
                (BooleanConverter.toByte(Double.valueOf(BitUtils.min(255.0, BitUtils.max(0.0, components[1])))) & 0xff) << 8 |
                (BooleanConverter.toByte(Double.valueOf(BitUtils.min(255.0, BitUtils.max(0.0, components[2])))) & 0xff);
    }

    /**
     * Keeps the last PhflResource when several are present; with none, it calls dispose and
     * throws, so no layer without a resource is returned.
     */
    private void loadPhflResource(LayerResource[] layerResources) {
        for (LayerResource layerResource : layerResources) {
            if (TypeHelper.isInstanceOf(layerResource, PhflResource.class)) {
                photoFilterResource = (PhflResource) layerResource;
            }
        }

        if (photoFilterResource == null) {
            dispose();
            throw new PsdImageArgumentException("Can not create PhotoFilter Adjustment Layer without PhflResource");
        }
    }

    PhotoFilterLayer(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        super(colorModeSource, null, layerResources);
        // The resource is loaded after the base constructor and setResources, and the getters and
        // applyAdjustment all dereference it.
        this.setResources(layerResources);
        loadPhflResource(layerResources);
    }
}
