/*
 * Holds the shared settings of a fill brush: an index, an origin point, sharpness, scale, an
 * attached BrushImage, and tiled, flipped, mirrored and clipped flags. Each subclass decides
 * through createImage how these settings become a BrushImage, and subclasses such as TextureBrush
 * read the fields directly when they build it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

public abstract class Brush {

    public abstract com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage createImage();

    int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public FloatPoint origin = new FloatPoint();

    /**
     * Returns the live origin object, so changing its coordinates changes this brush.
     */
    public FloatPoint getOrigin() {
        return origin;
    }

    public void copyOriginTo(FloatPoint value) {
        value.copyTo(origin);
    }

    private void resetOrigin() {
        origin = new FloatPoint(0f, 0f);
    }

    float sharpness = 0.1f;

    public float getSharpness() {
        return sharpness;
    }

    public void setSharpness(float value) {
        sharpness = value;
    }

    /**
     * Unlike sharpness, this has no initializer, so it is 0 until setScale is called; TextureBrush
     * and HatchBrush pass it unchanged to the fill they build.
     */
    public float scale;

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage image;

    public com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage getImage() {
        return image;
    }

    public void setImage(com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage value) {
        image = value;
    }

    public boolean tiled = false;

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean value) {
        tiled = value;
    }

    boolean flipped = false;

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean value) {
        flipped = value;
    }

    boolean mirrored;

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean value) {
        mirrored = value;
    }

    boolean clipped;

    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean value) {
        clipped = value;
    }

    public Brush(int index) {
        // Replaces the origin made by the field initializer with a fresh point at (0, 0) before
        // the index is stored.
        resetOrigin();
        this.index = index;
    }
}
