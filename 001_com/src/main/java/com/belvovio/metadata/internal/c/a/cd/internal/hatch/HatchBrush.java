/*
 * Turns a pattern-based brush into a BrushImage. A solid brush defers to a fresh SolidBrush, a
 * brush without pixels yields null, and any other builds an ArcShape from size, width, height and
 * pixel data plus the inherited origin, scale, image and tiled settings.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Encapsulates a pattern brush defined by a pattern drawn in a raster image.
 * 
 */
public class HatchBrush extends TextureBrush {

    private int size = 100;

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage createImage() {

        com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage image = new com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage();
        image.setType(5);
        // The BrushImage created above is dropped here; the result comes from a new SolidBrush,
        // which has no image and so is black and untiled.
        if (solid) {

            SolidBrush b = new SolidBrush();
            return b.createImage();
        }
        if (pixels == null) {
            return null;
        }

        com.belvovio.metadata.internal.c.a.cd.internal.font.ArcShape hatch = new com.belvovio.metadata.internal.c.a.cd.internal.font.ArcShape(size, width, height, pixels);
        hatch.setOriginX(origin.getX());
        hatch.setOriginY(origin.getY());
        hatch.setScale(scale);
        hatch.setImage(this.image);
        hatch.setTiled(tiled);
        image.setArcShape(hatch);

        return image;
    }

    public HatchBrush() {
        // Every constructor passes brush index 4 to the base class; the int argument becomes the
        // size instead.
        super(4);
    }

    public HatchBrush(int index) {
        super(4);
        this.size = index;
    }

    public HatchBrush(int index, int depth) {
        super(4, depth);
        this.size = index;
    }
}
