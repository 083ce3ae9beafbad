/*
 * Applies a brightness/contrast adjustment to pixel regions, using one of two resource records
 * bound at construction. The extended record is required. The plain record is optional and is used
 * only when it is present and not flagged as using the extended one; isUsingSecondary makes this
 * choice, and every getter, setter and processRegion follows it. On the plain path, each RGB
 * channel of each pixel goes through a piecewise brightness curve and then a sigmoid contrast
 * blend, and alpha is kept. On the extended path, the levels are handed to the inherited
 * adjustment routine.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.BrightnessContrastExtResource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.BrightnessContrastResource;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.util.Pair;

/**
 * Brightness/Contrast Adjustment Layer implementation.
 */
public class BrightnessContrastLayer extends RasterAdjustmentLayer {
    private final static double MIDPOINT = 128d;

    // reference to primary Britresource, can be null if not exists in file
    private BrightnessContrastResource primaryResource;

    // reference to secondary BritExtresource, required to create the layer
    private BrightnessContrastExtResource secondaryResource;

    /**
     * Initializes new instance of BrightnessContrastLayer with source image and resources
     */
    public BrightnessContrastLayer(ImageSource source, ImageResource[] resources) {
        super(source, null, resources);

        loadResources(resources);

        // bindResources must run after loadResources and before any getter is used, because the
        // getters dereference the fields it sets; it throws if no extended record is found.
        bindResources(resources);
    }

    public static BrightnessContrastLayer create(ImageSource source, ImageResource[] resources) {
        return new BrightnessContrastLayer(source, resources);
    }

    /**
     * Gets brightness adjustment value.
     */
    public final int getBrightness() {
        if (this.isUsingSecondary()) {
            return secondaryResource.getBrightness();
        } else {
            return primaryResource.getBrightness();
        }
    }

    /**
     * Sets brightness adjustment value.
     */
    public final void setBrightness(int value) {
        if (this.isUsingSecondary()) {
            // The extended record stores 16-bit values, so the int is narrowed by
            // NumericConverter.toInt16 first; the plain record takes the int as is.
            secondaryResource.setBrightness(NumericConverter.toInt16(value));
        } else {
            primaryResource.setBrightness(value);
        }
    }

    /**
     * Gets contrast adjustment value.
     */
    public final int getContrast() {
        if (this.isUsingSecondary()) {
            return secondaryResource.getContrast();
        } else {
            return primaryResource.getContrast();
        }
    }

    /**
     * Sets contrast adjustment value.
     */
    public final void setContrast(int value) {
        if (this.isUsingSecondary()) {
            secondaryResource.setContrast(NumericConverter.toInt16(value));
        } else {
            primaryResource.setContrast(value);
        }
    }

    private boolean isUsingSecondary() {
        return primaryResource == null || primaryResource.usesExtendedResource();
    }

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle bounds, int[] pixels, Point sourceLocation, Point location) {
        // region bounds are taken from the two corner points
        setRightBound(location.getX());
        setLeftBound(sourceLocation.getX());
        setTopBound(sourceLocation.getY());
        setBottomBound(location.getY());

        loadRegion(bounds.Clone(), pixels);

        if (!this.isUsingSecondary()) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = adjustPixel(pixels[i], this.getBrightness(), this.getContrast());
            }
        } else {
            setBrightnessLevel(this.getBrightness());
            setContrastLevel((float) this.getContrast());

            pixels = applyAdjustment(bounds.Clone());
        }

        return new Pair<int[], Rectangle>(pixels, bounds.Clone());
    }

    /**
     * Blends the channel with a logistic curve around 128. For input 128 and c = 50: normalized 0,
     * gamma 3.74, 2.45^0 = 1, b = 1.014 / 2.014 ≈ 0.5035, curve value ≈ 128.4, lambda 0.5, result
     * ≈ 128.2. A c of 0 gives lambda 1 and returns the input, and c = 100 returns the curve value
     * alone. A c below 0 gives lambda above 1, so the result is extrapolated and then clamped to
     * [0, 255].
     */
    private static byte applyContrast(byte input, int c) {
        // start with input value centered on the midpoint
        double contrasted = (input & 0xFF) - MIDPOINT;

        // normalizing to [-1.0; 1.0]
        contrasted /= MIDPOINT;

        double gamma = 3.74 + 1.1 * MathUtils.pow(((MIDPOINT - (double)(input & 0xFF)) / MIDPOINT), 2.0);
        double a = 1.014;
        double contrast = MathUtils.pow(2.45, -gamma * contrasted);
        double b = a / (a + contrast);

        double lambda = (100d - (double) c) / 100d;
        contrasted = lambda * (double)(input & 0xFF) + (1d - lambda) * (MathUtils.min(1.0, MathUtils.max(0.0, b)) * 255.0);
        contrasted = MathUtils.min(255.0, MathUtils.max(0.0, contrasted));

        return NumericConverter.toByte(contrasted);
    }

    private static byte applyBrightness(byte input, int brightness) {
        double brighten;
        if (brightness >= 0) {
            brighten = brightenValue(input, brightness);
        } else {
            brighten = darkenValue(input, brightness);
        }
        return NumericConverter.toByte(brighten);
    }

    private static double brightenValue(byte input, int brightness) {
        double brighten = 0.0d;
        // Dark channels (0 to 60) are scaled linearly: the formula reduces to input * (1 + 0.88 *
        // lambda), so input 50 at brightness 100 gives 94.
        if ((int)(input & 0xFF) <= 60) {
            double a = 1.88;
            double lambda = (double)brightness / 100;
            brighten = lambda * ((int)(input & 0xFF) * a) + (1.0 - lambda) * (int)(input & 0xFF);
            brighten = MathUtils.min(255.0, MathUtils.max(0.0, brighten));
        } else {
            // normalizing to [-1; 1]
            double norm = ((double)((int)(input & 0xFF)) - MIDPOINT) / MIDPOINT;
            double a = -0.6387;
            double b = 1.0298;
            double c = 0.6089;
            // Brighter channels follow a quadratic in the normalized value; input 128 gives 0.6089
            // * 128 + 128 ≈ 205.9, and brightness 50 blends that half-way with the input to ≈
            // 167.0.
            double normalized = a*norm*norm + b*norm + c;

            double lambda = ((double)brightness) / 100d;
            brighten = lambda * (normalized * MIDPOINT + MIDPOINT) + (1.0 - lambda) * (int)(input & 0xFF);
            brighten = MathUtils.min(255.0, MathUtils.max(0.0, brighten));
        }
        return brighten;
    }

    private static double darkenValue(byte input, int brightness) {
        double darken = 0.0d;
        // lambda is the magnitude of the negative level, so -100 gives 1; once lambda passes 1.4
        // (a level below -140), the input weight is held at -0.4 by the max.
        double lambda = MathUtils.abs(brightness / 100.0);
        // Channels up to 180 are scaled toward 0.53495 of their value; at -100, input 100 becomes
        // about 53.5.
        if ((int)(input & 0xFF) <= 180) {
            double coefficient = 0.53495;
            darken = lambda * ((int)(input & 0xFF) * coefficient) + MathUtils.max(-0.4, 1.0 - lambda) * (int)(input & 0xFF);
            darken = MathUtils.min(255.0, MathUtils.max(0.0, darken));
        } else {
            // normalizing to [-1; 1]
            double n = ((double)((int)(input & 0xFF)) - MIDPOINT) / MIDPOINT;

            double a = 2.3441;
            double b = -1.6232;
            double c = 0.0895;
            // Above 180 a separate quadratic is used; input 255 gives n ≈ 0.992 and a curve value
            // ≈ 0.787, so about 228.7 at level -100.
            double normalized = a*n*n + b*n + c;

            darken = lambda * (normalized * MIDPOINT + MIDPOINT) + MathUtils.max(-0.4, 1.0 - lambda) * (int)(input & 0xFF);
            darken = MathUtils.min(255.0, MathUtils.max(0.0, darken));
        }
        return darken;
    }

    /**
     * c is the brightness level and newc the contrast level. Each of the three colour channels
     * gets brightness first and then contrast, so the contrast curve sees the brightened value.
     * The top byte of the original pixel is kept and only the low 24 bits are replaced.
     */
    private int adjustPixel(int pixel, int c, int newc) {
        byte[] channels = new byte[3];
        byte[] r = {channels[0]};
        byte[] g = {channels[1]};
        byte[] b = {channels[2]};
        ColorConverter.unpackRgb(pixel, r, g, b);
        channels[0] = r[0];
        channels[1] = g[0];
        channels[2] = b[0];

        for (int i = 0; i < 3; i++) {
            channels[i] = applyBrightness(channels[i], c);
            channels[i] = applyContrast(channels[i], newc);
        }

        return (pixel & 0xFF000000) | (ColorConverter.packRgb(channels[0], channels[1], channels[2]) & 0x00FFFFFF);
    }

    /**
     * Scans every resource without stopping, so if several of one kind are present the last one is
     * kept. A missing plain record is allowed, but a missing extended record disposes the layer
     * and throws.
     */
    private void bindResources(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, BrightnessContrastResource.class)) {
                this.primaryResource = (BrightnessContrastResource) resource;
            }
            if (TypeConverter.isInstanceOf(resource, BrightnessContrastExtResource.class)) {
                this.secondaryResource = (BrightnessContrastExtResource) resource;
            }
        }

        if (this.secondaryResource == null) {
            dispose();
            throw new ArgumentException2("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
