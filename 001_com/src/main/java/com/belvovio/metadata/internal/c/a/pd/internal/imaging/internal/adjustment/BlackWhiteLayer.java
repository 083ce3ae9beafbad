/*
 * Exposes the settings of a black-and-white resource as layer properties and, when the layer is
 * applied, turns ARGB pixels gray. The constructor hands the resource blocks to the base class and
 * then finds the BlackWhiteResource that every getter and setter delegates to; construction fails
 * if there is none. applyAdjustment records the target bounds, passes the pixels to
 * saveArgb32Pixels, and then desaturates them in place with fixed luma weights.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BlackWhiteResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;

public class BlackWhiteLayer extends BaseAdjustmentLayer {

    /**
     * Set only by findResource, and non-null once the constructor returns.
     */
    private BlackWhiteResource resource;

    /**
     * findResource must follow initResources. If no resource matches, it disposes the layer before
     * throwing.
     */
    public BlackWhiteLayer(FillNode scFill, ResourceBlock[] resources) {
        super(scFill, null, resources);
        initResources(resources);
        findResource(resources);
    }

    public final int getRed() {
        return resource.getRed();
    }

    public final void setRed(int value) {
        resource.setRed(value);
    }

    public final int getYellow() {
        return resource.getYellow();
    }

    public final void setYellow(int value) {
        resource.setYellow(value);
    }

    public final int getGreen() {
        return resource.getGreen();
    }

    public final void setGreen(int value) {
        resource.setGreen(value);
    }

    public final int getCyan() {
        return resource.getCyan();
    }

    public final void setCyan(int value) {
        resource.setCyan(value);
    }

    public final int getBlue() {
        return resource.getBlue();
    }

    public final void setBlue(int value) {
        resource.setBlue(value);
    }

    public final int getMagenta() {
        return resource.getMagenta();
    }

    public final void setMagenta(int value) {
        resource.setMagenta(value);
    }

    public final boolean isUseTint() {
        return resource.isUseTint();
    }

    public final void setUseTint(boolean value) {
        resource.setUseTint(value);
    }

    public final int getRgb() {
        return resource.getRgb();
    }

    public final void setRgb(int value) {
        resource.setRgb(value);
    }

    public final int getBwPresetKind() {
        return resource.getBwPresetKind();
    }

    public final void setBwPresetKind(int value) {
        resource.setBwPresetKind(value);
    }

    public final String getBlackAndWhitePresetFileName() {
        return resource.getBlackAndWhitePresetFileName();
    }

    public final void setBlackAndWhitePresetFileName(String value) {
        resource.setBlackAndWhitePresetFileName(value);
    }

    public final double getRedTint() {
        return resource.getRedTint();
    }

    public final void setRedTint(double value) {
        resource.setRedTint(value);
    }

    public final double getGreenTint() {
        return resource.getGreenTint();
    }

    public final void setGreenTint(double value) {
        resource.setGreenTint(value);
    }

    public final double getBlueTint() {
        return resource.getBlueTint();
    }

    public final void setBlueTint(double value) {
        resource.setBlueTint(value);
    }

    /**
     * Replaces each pixel's red, green and blue with 0.2126 R + 0.7152 G + 0.0722 B (the BT.709
     * luma weights) and keeps alpha. For example, opaque pure red (255,0,0) becomes about 54 in
     * all three channels.
     */
    public static void desaturate(int[] data) {
        for (int i = 0; i < data.length; i++) {
            byte a, r, g, b;
            // These one-element arrays serve as out-parameters for unpackArgb.
            final byte[] br = new byte[]{0};
            final byte[] bg = new byte[]{0};
            final byte[] bb = new byte[]{0};
            final byte[] ba = new byte[]{0};
            ColorConverter.unpackArgb(data[i], br, bg, bb, ba);
            r = br[0];
            g = bg[0];
            b = bb[0];
            a = ba[0];
            // The & 255 masks turn the signed bytes into 0..255 before weighting.
            byte t = ValueConverter.doubleToByteMasked(0.2126D * (r & 255) + 0.7152D * (g & 255) + 0.0722D * (b & 255));
            data[i] = ColorConverter.packArgb(t, t, t, a);
        }
    }

    @Override
    public PixelResult<int[], Rectangle> applyAdjustment(Rectangle rect, int[] data, Point start, Point end) {

        // The layer bounds come from the start and end points, not from rect.
        setRight(end.getX());
        setLeft(start.getX());
        setTop(start.getY());
        setBottom(end.getY());

        // The saved region has rect's size but sits at the origin. It is saved before desaturate
        // changes data.
        saveArgb32Pixels(new Rectangle(0, 0, rect.getWidth(), rect.getHeight()), data);
        desaturate(data);

        // data is modified in place and returned, together with a clone of rect.
        return new PixelResult<>(data, rect.Clone());
    }

    private void findResource(ResourceBlock[] resources) {
        // Each match overwrites the previous one, so the last BlackWhiteResource in the array is
        // the one used.
        for (ResourceBlock res : resources) {
            if (ValueConverter.isInstanceOf(res, BlackWhiteResource.class)) {
                resource = (BlackWhiteResource) res;
            }
        }
        if (resource == null) {
            dispose();
            throw new ImagingException("Cannot create Black & White Adjustment Layer without BlwhResource");
        }
    }
}
