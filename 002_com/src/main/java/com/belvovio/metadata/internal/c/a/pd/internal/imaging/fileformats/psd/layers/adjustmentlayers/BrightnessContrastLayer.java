/*
 * Applies a brightness/contrast adjustment whose settings live in a BritResource, which is
 * required, and an optional CgEdResource. useLegacy decides which resource the getters and setters
 * use and which path applyAdjustment takes. The legacy path hands the work to the inherited
 * adjustBrightness and adjustContrast, running on the pixels saved into the layer. The other path
 * recomputes every pixel with adjustChannel followed by adjustByte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.BritResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.CgEdResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z29;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.z11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z83;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;

public class BrightnessContrastLayer extends AdjustmentLayer {
    /**
     * Midpoint of the 0..255 channel range; the curves use x = (v - 128) / 128, so 0 maps to -1
     * and 255 to about 0.99.
     */
    private static final double MID_VALUE = 128.0;

    private CgEdResource cgEdResource;
    private BritResource britResource;

    BrightnessContrastLayer(z11 colorModeSource, LayerResource[] layerResources) {
        super(colorModeSource, null, layerResources);
        setResources(layerResources);
        this.loadResources(layerResources);
    }

    public static BrightnessContrastLayer create(z11 colorModeSource, LayerResource[] layerResources) {
        return new BrightnessContrastLayer(colorModeSource, layerResources);
    }

    public final int getBrightness() {
        return useLegacy() ? britResource.getBrightness() : cgEdResource.getBrightness();
    }

    /**
     * In legacy mode the int goes through z9.m5 before reaching BritResource; otherwise
     * CgEdResource receives it unchanged.
     */
    public final void setBrightness(int brightness) {
        if (useLegacy()) {
            britResource.setBrightness(z9.m5(Integer.valueOf(brightness)));
        } else {
            cgEdResource.setBrightness(brightness);
        }
    }

    public final int getContrast() {
        return useLegacy() ? britResource.getContrast() : cgEdResource.getContrast();
    }

    public final void setContrast(int contrast) {
        if (useLegacy()) {
            britResource.setContrast(z9.m5(Integer.valueOf(contrast)));
        } else {
            cgEdResource.setContrast(contrast);
        }
    }

    /**
     * True when there is no CgEdResource or it reports legacy use, so a layer built from a
     * BritResource alone always takes the legacy path.
     */
    private boolean useLegacy() {
        return cgEdResource == null || cgEdResource.getUseLegacy();
    }

    @Override
    public z7<int[], Rectangle> applyAdjustment(Rectangle region, int[] pixels, Point lockTopLeft, Point lockBottomRight) {
        setRight(lockBottomRight.getX());
        setLeft(lockTopLeft.getX());
        setTop(lockTopLeft.getY());
        setBottom(lockBottomRight.getY());
        // Saved before either path so the legacy branch can adjust the layer's stored pixels and
        // reload them for the same region.
        saveArgb32Pixels(region.Clone(), pixels);
        if (!useLegacy()) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = adjustPixel(pixels[i], getBrightness(), getContrast());
            }
        } else {
            adjustBrightness(getBrightness());
            adjustContrast(getContrast());
            // This branch returns a freshly loaded array, not the one passed in.
            pixels = loadArgb32Pixels(region.Clone());
        }
        return new z7<int[], Rectangle>(pixels, region.Clone());
    }

    /**
     * Blends the original channel with a logistic-style curve value t scaled by 255, giving the
     * original weight (100 - contrast) / 100. With contrast 0 that weight is 1, so c equals the
     * input value; with contrast 100 only the curve value remains.
     */
    private static byte adjustByte(byte b, int contrast) {
        double exp = ((b & 0xff) - MID_VALUE) / MID_VALUE;
        double t = 1.014 / (1.014 + z83.m6(2.45, -(3.74 + z83.m6(((MID_VALUE - (b & 0xff)) / MID_VALUE), 2.0) * 1.1) * exp));
        double f = (100.0 - contrast) / 100.0;
        double c = f * (b & 0xff) + (1 - f) * (z83.m4(1.0, z83.m3(0.0, t)) * 255.0);

        c = z83.m4(255.0, z83.m3(0.0, c));
        return z9.m4(Double.valueOf(c));
    }

    /**
     * Non-negative brightness uses brightnessCurve; a negative value goes to contrastCurve as its
     * contrast argument.
     */
    private static byte adjustChannel(byte channel, int brightness) {
        double c = 0;

        if (brightness >= 0) {
            c = brightnessCurve(channel, brightness);
        } else {
            c = contrastCurve(channel, brightness);
        }
        return z9.m4(Double.valueOf(c));
    }

    private static double brightnessCurve(byte channel, int brightness) {
        double c = 0;

        // Channels up to 60 blend toward 1.88 times their value: channel 30 at brightness 50 gives
        // 0.5 * 56.4 + 0.5 * 30 = 43.2. Brighter channels use a quadratic in x, so channel 128 at
        // brightness 100 gives 0.6089 * 128 + 128, about 205.9.
        if ((channel & 0xff) <= 60) {
            double f = brightness / 100.0;
            c = f * ((channel & 0xff) * 1.88) + (1 - f) * (channel & 0xff);
        } else {
            double x = ((channel & 0xff) - MID_VALUE) / MID_VALUE;
            double t = (-0.6387 * x * x + 1.0298 * x + 0.6089);
            double f = brightness / 100.0;

            c = f * (t * MID_VALUE + MID_VALUE) + (1 - f) * (channel & 0xff);
        }
        c = z83.m4(255.0, z83.m3(0.0, c));
        return c;
    }

    private static double contrastCurve(byte channel, int contrast) {
        double c = 0;
        double f = z83.m1(contrast / 100.0);

        // Channels up to 180 blend toward 0.53495 times their value, and brighter ones use a
        // quadratic in x. The weight on the original comes from z83.m3 applied to -0.4 and 1 - f.
        if ((channel & 0xff) <= 180) {
            c = f * ((channel & 0xff) * 0.53495) + (z83.m3(-0.4, 1 - f)) * (channel & 0xff);
        } else {
            double x = ((channel & 0xff) - MID_VALUE) / MID_VALUE;
            double t = 2.3441 * x * x - 1.6232 * x + 0.0895;
            c = f * (t * MID_VALUE + MID_VALUE) + (z83.m3(-0.4, 1 - f)) * (channel & 0xff);
        }
        c = z83.m4(255.0, z83.m3(0.0, c));

        return c;
    }

    /**
     * Each channel runs through adjustChannel and then adjustByte. The mask keeps the original top
     * byte, so pixel 0x80123456 still starts with 0x80.
     */
    private int adjustPixel(int pixel, int brightness, int contrast) {
        byte[] pixels = new byte[3];
        byte[] red = {pixels[0]};
        byte[] green = {pixels[1]};
        byte[] blue = {pixels[2]};
        z29.m1(pixel, red, green, blue);
        pixels[0] = red[0];
        pixels[1] = green[0];
        pixels[2] = blue[0];
        for (int i = 0; i < 3; i++) {
            pixels[i] = adjustChannel(pixels[i], brightness);
            pixels[i] = adjustByte(pixels[i], contrast);
        }

        return (pixel & 0xFF000000) | (z29.m1(pixels[0], pixels[1], pixels[2]) & 0x00FFFFFF);
    }

    /**
     * Scans every resource, so if several match one type the last one wins. A missing CgEdResource
     * is allowed, but without a BritResource the layer is disposed before the exception is thrown.
     */
    private void loadResources(LayerResource[] resources) {
        for (LayerResource resource : resources) {
            if (z4.m2(resource, CgEdResource.class)) {
                this.cgEdResource = (CgEdResource) resource;
            }
            if (z4.m2(resource, BritResource.class)) {
                this.britResource = (BritResource) resource;
            }
        }
        if (this.britResource == null) {
            this.dispose();
            throw new PsdImageArgumentException("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
