/*
 * Presents a BufferedImage as a RenderedImage placed at any origin (minX, minY), optionally
 * carrying rendering hints. Pixel queries go to the wrapped image, and the returned rasters are
 * moved from its zero origin to this origin, while requested rectangles are moved the other way.
 * Hints are exposed as the HINTS_OBSERVED property, whose name the constructor adds to the
 * property list when hints are given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class HintedRenderedImage implements RenderedImage {
    BufferedImage img;
    private int minX;
    private int minY;
    RenderingHints hints;
    private String[] propertyNames;

    private HintedRenderedImage() {
    }

    public HintedRenderedImage(BufferedImage image, int x, int y, RenderingHints hint) {
        minX = x;
        minY = y;
        img = image;
        hints = hint;
        // BufferedImage returns null when it has no properties, and every branch below handles
        // that case.
        String[] inNames = image.getPropertyNames();

        if (hints != null) {
            boolean found = false;
            if (inNames != null) {
                for (int i = 0; i < inNames.length; ++i) {
                    if ("HINTS_OBSERVED".equals(inNames[i])) {
                        found = true;
                        break;
                    }
                }
            }

            // The name is appended only when it is missing, to avoid a duplicate. For example,
            // names {"a"} become {"a", "HINTS_OBSERVED"}, and null becomes a one-element array.
            if (!found) {
                propertyNames = new String[inNames != null ? inNames.length + 1 : 1];
                if (inNames != null) {
                    for (int i = 0; i < inNames.length; ++i) {
                        propertyNames[i] = inNames[i];
                    }
                }
                propertyNames[propertyNames.length - 1] = "HINTS_OBSERVED";
            } else {
                // The image's own array is reused, but getProperty answers HINTS_OBSERVED from
                // hints, which hides the image's value.
                propertyNames = inNames;
            }
        } else {
            // Without hints the list is the image's own and may be null, yet getProperty still
            // answers HINTS_OBSERVED itself with UndefinedProperty.
            propertyNames = inNames;
        }
    }

    public HintedRenderedImage(BufferedImage image, int x, int y) {
        this(image, x, y, null);
    }

    @Override
    public Vector getSources() {
        Vector result = new Vector(1);
        result.add(img);
        return result;
    }

    @Override
    public Object getProperty(String name) {
        // HINTS_OBSERVED is always answered here and never forwarded to the image.
        if ("HINTS_OBSERVED".equals(name)) {
            if (hints != null) {
                return hints;
            } else {
                return Image.UndefinedProperty;
            }

        } else {
            return img.getProperty(name);
        }
    }

    @Override
    public String[] getPropertyNames() {
        return propertyNames;
    }

    @Override
    public ColorModel getColorModel() {
        return img.getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return img.getSampleModel();
    }

    @Override
    public int getWidth() {
        return img.getWidth();
    }

    @Override
    public int getHeight() {
        return img.getHeight();
    }

    @Override
    public int getMinX() {
        return minX;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getNumXTiles() {
        return img.getNumXTiles();
    }

    @Override
    public int getNumYTiles() {
        return img.getNumYTiles();
    }

    /**
     * Tile indices start at 0, as in the wrapped image, while the grid offset equals the origin,
     * so tile (0,0) starts at (minX, minY).
     */
    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return img.getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return img.getTileHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return minX;
    }

    @Override
    public int getTileGridYOffset() {
        return minY;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        // The tile raster is moved so its minimum corner reports (minX, minY) instead of the
        // image's own coordinates.
        return img.getTile(tileX, tileY).createTranslatedChild(minX, minY);
    }

    @Override
    public Raster getData() {
        return img.getData().createTranslatedChild(minX, minY);
    }

    @Override
    public Raster getData(Rectangle rect) {
        // Moves the request into image coordinates and then moves the result back. For example,
        // with minX 10 and rect.x 15, image column 5 is read, and the returned raster starts at
        // 15.
        Rectangle r2 = new Rectangle(rect.x - minX, rect.y - minY, rect.width, rect.height);
        return img.getData(r2).createTranslatedChild(rect.x, rect.y);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            // A new raster is copied and shifted so it starts at this image's origin.
            return img.copyData(null).createWritableTranslatedChild(minX, minY);
        }
        // A child view of the caller's raster, shifted into image coordinates, receives the
        // pixels, so they land at matching positions. For example, a raster starting at x 12 with
        // minX 10 receives the pixels from image column 2 onward.
        img.copyData(raster.createWritableTranslatedChild(raster.getMinX() - minX, raster.getMinY() - minY));
        return raster;
    }
}
