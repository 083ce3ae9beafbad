package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.LevelsMap;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.LevelsResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;

/**
 *  Curves adjustments layers to adjust colors across the tonal range. In the Curves dialog box, the tonal range of the image is represented
 * by a straight, diagonal line running from the black point (bottom left) to the white point (top right) of a grid.
 *
 */
public class CurvesAdjustmentLayer extends RasterAdjustmentLayer {

    private LevelsResource resource;

    public CurvesAdjustmentLayer(ImageInfo info, ImageResource[] resources) {
        super(info, null, resources);
        boolean isResourcesInitialized = false;
        // The finally block disposes the layer whenever construction does not reach the end. This
        // covers the unsupported color modes and a missing LevelsResource alike.
        try {
            switch (info.getColorMode()) {
                // Bitmap, Indexed and Multichannel color modes
                case 0:
                case 2:
                case 7:
                    throw new ArgumentException2("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            }

            setResources(resources);
            resolveResource(resources);
            isResourcesInitialized = true;
        } finally {
            if (!isResourcesInitialized) {
                this.dispose();
            }
        }
    }

    /**
     * Create instance of Curves adjustment layer
     *
     * @param info      Creation info
     * @param resources Resources
     * @return New instance of Curves adjustment layer
     */
    public static CurvesAdjustmentLayer create(ImageInfo info, ImageResource[] resources) {
        return new CurvesAdjustmentLayer(info, resources);
    }

    /**
     * Gets a value indicating whether this instance is enabled.
     *
     * @return true if enabled; otherwise, false.
     */
    public final boolean isEnabled() {
        return resource.isEnabled();
    }

    /**
     * Sets a value indicating whether Curves Adjustment Layer is enabled.
     *
     * @param value true if enabled; otherwise, false.
     */
    public final void setEnabled(boolean value) {
        // Setting the current value again is a no-op and does not write to the resource.
        if (value == resource.isEnabled())
            return;
        resource.setEnabled(value);
    }

    /**
     * Inverted is simply the negation of enabled; it has no state of its own.
     */
    public final boolean isInverted() {
        return !isEnabled();
    }

    public final void setInverted(boolean value) {
        setEnabled(!value);
    }

    /**
     * Gets the levels map of the adjustment layer by reference.
     */
    public final LevelsMap getLevelsMap() {
        return resource.getLevelsMap();
    }

    @Override
    public Pair<int[], Rectangle> processRegion(Rectangle rect, int[] source, Point topLeft, Point bottomRight) {
        final byte[][] tables = getCurveTables();
        final int quantityOfChannels = getLevelsMap().getChannelCount();

        byte[] colors = new byte[quantityOfChannels];
        // tables[0] is the common curve and tables[j + 1] is the curve for channel j, so there
        // must be at least quantityOfChannels tables.
        if (tables.length == 0) {
            throw new PsdImageException("Quantity of channels for Curves Map can not be 0");
        }

        for (int i = 0; i < source.length; i++) {
            int color = source[i];
            final byte[][] v = {colors};
            writeColor(color, v);
            colors = v[0];

            // Only the first quantityOfChannels - 1 entries of colors are remapped. Each one goes
            // first through its own table and then through the common table, so the order of the
            // two lookups matters.
            for (int j = 0; j < quantityOfChannels - 1; j++) {
                /* Apply the channel's own curve table */
                colors[j] = tables[j + 1][(int) (colors[j] & 0xFF)];

                /* Apply the common curve table */
                colors[j] = tables[0][(int) (colors[j] & 0xFF)];
            }
            // Alpha is taken from bits 24..31 of the original pixel, not from the remapped values.
            color = readColor(colors, (byte) ((source[i] >> 24) & 0xFF));
            source[i] = color;
        }

        Rectangle newRect = rect.Clone();
        return new Pair<int[], Rectangle>(source, newRect);
    }

    /**
     * Gets the curve tables.
     *
     * @return the curve tables
     */
    private byte[][] getCurveTables() {
        return resource.getLevelsMap().getCurveTables();
    }

    /**
     * Resolves the Levl resource from Photoshop file
     *
     * @param resources Image resources from Photoshop file
     */
    private void resolveResource(ImageResource[] resources) {
        // Matching is by instanceof, and the last LevelsResource in the list wins. No dispose call
        // is needed here because the constructor's finally block handles it.
        for (ImageResource resource : resources) {
            if (resource instanceof LevelsResource) {
                this.resource = (LevelsResource) resource;
            }
        }

        if (this.resource == null) {
            throw new ArgumentException2("Can not create Curves Adjustment Layer without LevlResource");
        }
    }
}
