/*
 * Base type for PCL document elements, holding a position, a size and a clipping flag. Each
 * subclass provides its own clone and copyContent.
 */
package com.belvovio.metadata.internal.pcl.document;

public abstract class PclElement {
    /**
     * Position and size all start at -1.
     */
    protected float x = -1.0F;
    protected float y = -1.0F;
    protected float width = -1.0F;
    protected float height = -1.0F;
    protected boolean clipped = false;

    public PclElement() {
    }

    @Override
    public abstract Object clone();

    public abstract Object copyContent();

    /**
     * Copies the five base fields onto another element and leaves its subclass fields alone.
     */
    public void copyFieldsTo(PclElement other) {
        other.x = this.x;
        other.y = this.y;
        other.width = this.width;
        other.height = this.height;
        other.clipped = this.clipped;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
}
