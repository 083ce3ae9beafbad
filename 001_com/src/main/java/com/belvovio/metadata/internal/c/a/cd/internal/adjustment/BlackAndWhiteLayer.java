/*
 * Wraps a black & white resource taken from the layer's image resources and exposes its colour
 * weights, tint, preset name and blend values as getters and setters that read and write that
 * resource directly. The constructor binds the resource, so every accessor depends on construction
 * having succeeded. Processing a region renders the layer pixels into the caller's buffer and then
 * turns each pixel into a luminance-weighted gray while keeping its alpha.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.BlackWhiteResource;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

// adjustment layer that renders its pixels as grayscale, configured by its black & white resource
public class BlackAndWhiteLayer extends RasterAdjustmentLayer {
    /**
     * Assigned only by bindResource during construction; every accessor below goes through it, so
     * a setter changes the resource object itself.
     */
    private BlackWhiteResource blackAndWhiteResource;

    public BlackAndWhiteLayer(ImageInfo imageInfo, ImageResource[] resources) {
        super(imageInfo, null, resources);
        setResources(resources);
        // Runs after the base constructor has attached the resources; if none of them is a black &
        // white resource, the layer is disposed and construction fails.
        bindResource(resources);
    }

    public final int invalidateLayerInfo() {
        return blackAndWhiteResource.getReds();
    }

    public final void setReds(int value) {

        blackAndWhiteResource.setReds(value);
    }

    public final int syncPosition() {
        return blackAndWhiteResource.getYellows();
    }

    public final void setYellows(int value) {

        blackAndWhiteResource.setYellows(value);
    }

    public final int findShortResource() {
        return blackAndWhiteResource.getGreens();
    }

    public final void setGreens(int value) {

        blackAndWhiteResource.setGreens(value);
    }

    public final int findTimestampResource() {
        return blackAndWhiteResource.getCyans();
    }

    public final void setCyans(int value) {

        blackAndWhiteResource.setCyans(value);
    }

    public final int findOpacityResource() {
        return blackAndWhiteResource.getBlues();
    }

    public final void setBlues(int value) {

        blackAndWhiteResource.setBlues(value);
    }

    public final int findNameResource() {
        return blackAndWhiteResource.getMagentas();
    }

    public final void setMagentas(int value) {

        blackAndWhiteResource.setMagentas(value);
    }

    public final boolean findLayerInfoResource() {
        return blackAndWhiteResource.isTinted();
    }

    public final void setTinted(boolean value) {

        blackAndWhiteResource.setTinted(value);
    }

    public final int findGroupResource() {
        return blackAndWhiteResource.getTintHue();
    }

    public final void setTintHue(int value) {

        blackAndWhiteResource.setTintHue(value);
    }

    public final int createDefaultImageInfo() {
        return blackAndWhiteResource.getTintSaturation();
    }

    public final void setTintSaturation(int value) {

        blackAndWhiteResource.setTintSaturation(value);
    }

    public final String createCopyImageInfo() {
        return blackAndWhiteResource.getPresetName();
    }

    public final void setPresetName(String value) {

        blackAndWhiteResource.setPresetName(value);
    }

    public final double createLayerImageInfo() {
        return blackAndWhiteResource.getBlendFactor();
    }

    public final void setBlendFactor(double value) {

        blackAndWhiteResource.setBlendFactor(value);
    }

    public final double getBlendOffset() {
        return blackAndWhiteResource.getBlendOffset();
    }

    public final void setBlendOffset(double value) {

        blackAndWhiteResource.setBlendOffset(value);
    }

    public final double getBlendScale() {
        return blackAndWhiteResource.getBlendScale();
    }

    public final void setBlendScale(double value) {

        blackAndWhiteResource.setBlendScale(value);
    }

    /**
     * Rewrites the buffer in place, one packed ARGB value at a time; the single-element arrays act
     * as out-parameters for the unpacked channels.
     */
    static void convertToGrayscale(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            byte[] r2Ref = {0};
            byte[] g2Ref = {0};
            byte[] b2Ref = {0};
            byte[] a2Ref = {0};
            ColorConverter.unpackArgb(pixels[i], r2Ref, g2Ref, b2Ref, a2Ref);
            byte r = r2Ref[0];
            byte g = g2Ref[0];
            byte b = b2Ref[0];
            byte a = a2Ref[0];

            // generate grayscale image
            byte gray = TypeConverter.toByteWrapped(
                    0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
            // The gray weights 0.2126, 0.7152 and 0.0722 sum to 1, so the weighted sum stays
            // within 0..255: pure red 255 gives about 54.2, pure green about 182.4 and pure blue
            // about 18.4. Channels are masked with 0xff because Java bytes are signed. Alpha is
            // copied unchanged.
            pixels[i] = ColorConverter.packArgb(gray, gray, gray, a);
        }
    }

    /**
     * Maps the two points onto the layer edges: left and top come from lp, right and bottom from
     * sp. It renders into data over a rectangle anchored at 0,0 with the region's size, then grays
     * the whole buffer. It returns the same array with a clone of the region, so the result is in
     * the caller's buffer.
     */
    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle region, int[] data, Point lp, Point sp) {
        setRight(sp.getX());
        setLeft(lp.getX());

        setTop(lp.getY());
        setBottom(sp.getY());

        renderLayerPixels(new Rectangle(0, 0, region.getWidth(), region.getHeight()), data);
        convertToGrayscale(data);
        return new Pair<>(data, region.Clone());
    }

    /**
     * Checks every resource without stopping at the first match, so if several are black & white
     * resources the last one is kept.
     */
    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, BlackWhiteResource.class)) {
                blackAndWhiteResource = (BlackWhiteResource) resource;
            }
        }

        // dispose runs on the half-built layer before the exception leaves the constructor.
        if (blackAndWhiteResource == null) {
            dispose();
            throw new ArgumentException2("Cannot create Black & White Adjustment Layer without BlwhResource");
        }
    }
}
