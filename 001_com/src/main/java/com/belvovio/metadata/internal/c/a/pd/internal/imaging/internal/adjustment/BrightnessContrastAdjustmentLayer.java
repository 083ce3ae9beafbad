/*
 * Applies a brightness/contrast adjustment to a block of ARGB pixels, reading its settings from
 * the resource blocks given to the constructor. The constructor runs the base setup, then
 * loadResources, then resolveResources, which keeps the brightness/contrast resource and an
 * optional descriptor. Getters and setters route to one of those two objects through
 * usesLegacyResource. When the descriptor exists and its use-legacy flag is off, applyAdjustment
 * runs the local per-channel curves on every pixel. Otherwise it hands the work to the base
 * class's adjustBrightness and adjustContrast and reads the pixels back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.resources.ColorConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nodes.FillNode;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.photoshop.BrightnessContrastDescriptor;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.photoshop.BrightnessContrastResource;

public class BrightnessContrastAdjustmentLayer extends BaseAdjustmentLayer {

    /**
     * Centre of the 0-255 channel range. The curves map a channel v to n = (v - 128) / 128, so 0
     * gives -1, 128 gives 0 and 255 gives about 0.992.
     */
    private static final double MIDPOINT = 128.0;

    /**
     * Optional: it stays null when no block of this type is supplied, which makes
     * usesLegacyResource return true.
     */
    private BrightnessContrastDescriptor legacyResource;
    /**
     * Required: resolveResources throws if none is found, so this is non-null once construction
     * succeeds.
     */
    private BrightnessContrastResource britResource;

    BrightnessContrastAdjustmentLayer(FillNode node, ResourceBlock[] resources) {
        super(node, null, resources);
        loadResources(resources);
        // Runs after loadResources over the same blocks; if it fails, it disposes the partly built
        // layer before throwing.
        resolveResources(resources);
    }

    public static BrightnessContrastAdjustmentLayer create(FillNode node, ResourceBlock[] resources) {
        return new BrightnessContrastAdjustmentLayer(node, resources);
    }

    /**
     * Reads from the brit resource when usesLegacyResource is true, otherwise from the descriptor.
     * The setters follow the same rule, so a value that is set is read back from the same object.
     */
    public final int getBrightness() {
        if (usesLegacyResource()) {
            return britResource.getBrightness();
        }
        return legacyResource.getBrightness();
    }

    public final void setBrightness(int value) {
        if (usesLegacyResource()) {
            // The brit resource takes a 16-bit value, so the int is narrowed through toInt16 here,
            // while the descriptor takes the int as is.
            britResource.setBrightness(TypeConverter.toInt16(value));
        } else {
            legacyResource.setBrightness(value);
        }
    }

    public final int getContrast() {
        if (usesLegacyResource()) {
            return britResource.getContrast();
        }
        return legacyResource.getContrast();
    }

    public final void setContrast(int value) {
        if (usesLegacyResource()) {
            britResource.setContrast(TypeConverter.toInt16(value));
        } else {
            legacyResource.setContrast(value);
        }
    }

    /**
     * True when no descriptor was found or the descriptor's use-legacy flag is set; only then is
     * britResource consulted.
     */
    private boolean usesLegacyResource() {
        return legacyResource == null || legacyResource.getUseLegacy();
    }

    @Override
    public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] layerData, Point2 from, Point2 to) {
        // Records the target area on the base layer before the pixels are saved: from gives left
        // and top, to gives right and bottom.
        setRight(to.getX());
        setLeft(from.getX());
        setTop(from.getY());
        setBottom(to.getY());

        saveArgb32Pixels(layerRect, layerData);

        if (!usesLegacyResource()) {
            // Rewrites layerData in place, one ARGB pixel at a time, keeping each pixel's alpha.
            for (int i = 0; i < layerData.length; i++) {
                layerData[i] = adjustPixel(layerData[i], getBrightness(), getContrast());
            }
        } else {
            adjustBrightness(getBrightness());
            adjustContrast(getContrast());
            // The array returned by the base class replaces layerData in the result.
            layerData = loadArgb32Pixels(layerRect);
        }

        return new PixelResult<int[], Rectangle2>(layerData, layerRect.Clone());
    }

    // Applies the contrast curve to a single channel value
    private static byte applyContrastToChannel(byte sourceValue, int adjValue) {
        // Blends an S-shaped curve around the midpoint with the input, using weight adjValue /
        // 100: adj 0 returns the input unchanged and adj 100 returns the pure curve. Input 128
        // gives normalized 0, scale 2.45^0 = 1 and corrected 1.014 / 2.014 ≈ 0.5035, so about
        // 128.4 at adj 100. The curve value is clamped to 0..1 and the final value to 0..255.
        double contrastMid = 1.014;
        double normalizedValue = ((sourceValue & 0xFF) - MIDPOINT) / MIDPOINT;
        double scale = MathUtils.pow(2.45, -(3.74 + MathUtils.pow((MIDPOINT - (sourceValue & 0xFF)) / MIDPOINT, 2) * 1.1) * normalizedValue);
        double correctedValue = contrastMid / (contrastMid + scale);
        double blendCoeff = (100.0 - adjValue) / 100.0;
        return TypeConverter.toByte(MathUtils.min(255, MathUtils.max(0, blendCoeff * (sourceValue & 0xFF) + (1 - blendCoeff) * (MathUtils.min(1.0, MathUtils.max(0, correctedValue)) * 0xFF))));
    }

    /**
     * Uses the lifting curve for adjValue >= 0 and the darkening curve for negative values; both
     * return values already clamped to 0..255.
     */
    private static byte applyBrightnessToChannel(byte sourceValue, int adjValue) {
        double brightnessValue;
        if (adjValue >= 0) {
            brightnessValue = computeBrightnessLevel(sourceValue, adjValue);
        } else {
            brightnessValue = computeContrastLevel(sourceValue, adjValue);
        }
        return TypeConverter.toByte(brightnessValue);
    }

    /**
     * Blends the input with a target using t = adjValue / 100. Inputs up to 60 use the target v *
     * 1.88, so input 50 gives 94 at adj 100 and 72 at adj 50. Above 60 the target is 128 + 128 *
     * (-0.6387n² + 1.0298n + 0.6089); input 128 at adj 100 gives about 205.9.
     */
    private static double computeBrightnessLevel(byte sourceValue, int adjValue) {
        double result;
        if ((sourceValue & 0xFF) <= 60) {
            double t = adjValue / 100.0;
            result = MathUtils.min(255, MathUtils.max(0, t * ((sourceValue & 0xFF) * 1.88) + (1 - t) * (sourceValue & 0xFF)));
        } else {
            double normalizedValue = ((sourceValue & 0xFF) - MIDPOINT) / MIDPOINT;
            double multiplier = -0.6387 * normalizedValue * normalizedValue + 1.0298 * normalizedValue + 0.6089;
            double t = adjValue / 100.0;
            result = MathUtils.min(255, MathUtils.max(0, t * ((multiplier * MIDPOINT) + MIDPOINT) + (1 - t) * (sourceValue & 0xFF)));
        }
        return result;
    }

    /**
     * Used for negative brightness, with a as the magnitude of adjValue / 100. Inputs up to 180
     * move toward v * 0.53495, so input 100 at adj -100 gives about 53.5. Brighter inputs use the
     * target 128 + 128 * (2.3441n² - 1.6232n + 0.0895); input 255 at adj -100 gives about 228.6.
     * The weight 1 - a on the input is floored at -0.4, which only matters when a exceeds 1.4.
     */
    private static double computeContrastLevel(byte sourceValue, int adjValue) {
        double a = MathUtils.abs(adjValue / 100.0);
        double result;
        if ((sourceValue & 0xFF) <= 180) {
            result = MathUtils.min(255, MathUtils.max(0, a * ((sourceValue & 0xFF) * 0.53495) + MathUtils.max(-0.4, 1 - a) * (sourceValue & 0xFF)));
        } else {
            double normalizedValue = ((sourceValue & 0xFF) - MIDPOINT) / MIDPOINT;
            double multiplier = 2.3441 * normalizedValue * normalizedValue - 1.6232 * normalizedValue + 0.0895;
            result = MathUtils.min(255, MathUtils.max(0, a * ((multiplier * MIDPOINT) + MIDPOINT) + MathUtils.max(-0.4, 1 - a) * (sourceValue & 0xFF)));
        }
        return result;
    }

    // Adjust a single pixel with brightness and contrast
    private static int adjustPixel(int pixel, int adjBrightness, int adjContrast) {
        // One-element arrays act as out parameters for unpackRgb; color starts at zero and is then
        // filled from them.
        byte[] color = new byte[3];
        byte[] red = {color[0]};
        byte[] green = {color[1]};
        byte[] blue = {color[2]};
        ColorConverter.unpackRgb(pixel, red, green, blue);
        color[0] = red[0];
        color[1] = green[0];
        color[2] = blue[0];

        // Brightness is applied before contrast on each of the three channels, so contrast works
        // on the brightened value.
        for (int c = 0; c < 3; c++) {
            byte brightAdjusted = applyBrightnessToChannel(color[c], adjBrightness);
            color[c] = applyContrastToChannel(brightAdjusted, adjContrast);
        }

        // Alpha comes from the original pixel; only the low 24 bits of the packed RGB are kept.
        return (pixel & 0xFF000000) | (ColorConverter.packRgb(color[0], color[1], color[2]) & 0x00FFFFFF);
    }

    /**
     * Scans every block, and when several blocks match one type the last one wins. A missing
     * descriptor is allowed, but a missing brit resource disposes the layer and throws.
     */
    private void resolveResources(ResourceBlock[] resources) {
        for (ResourceBlock resourceBlock : resources) {
            if (ValueConverter.isInstanceOf(resourceBlock, BrightnessContrastDescriptor.class)) {
                legacyResource = (BrightnessContrastDescriptor) resourceBlock;
            }
            if (ValueConverter.isInstanceOf(resourceBlock, BrightnessContrastResource.class)) {
                britResource = (BrightnessContrastResource) resourceBlock;
            }
        }
        if (britResource == null) {
            dispose();
            throw new ImagingException("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
