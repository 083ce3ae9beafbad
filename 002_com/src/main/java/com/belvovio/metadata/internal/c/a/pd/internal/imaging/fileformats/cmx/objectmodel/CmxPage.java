package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Represents a single-page document containing a group of interrelated Cmx document elements.
 */
public class CmxPage {
    /**
     * The layers list is fixed at construction and returned live; the other fields default to
     * zero.
     */
    private final IGenericList<CmxLayer> layers;
    private RectangleF boundBox;
    private long flags;
    private int pageNumber;
    /**
     * Width and height are separate from the bound box. The setters do not keep the two
     * consistent.
     */
    private float width;
    private float height;

    public CmxPage() {
        boundBox = new RectangleF();
        layers = new List<CmxLayer>();
    }

    /**
     * Gets bounding rectangle.
     */
    public final RectangleF getBoundBox() {
        // Returns a copy, so callers cannot change the page through the result.
        return boundBox.Clone();
    }

    /**
     * Sets bounding rectangle.
     */
    public final void setBoundBox(RectangleF value) {
        // Stores a copy; value must not be null.
        boundBox = value.Clone();
    }

    /**
     * Gets flags.
     */
    public final long getFlags() {
        return flags;
    }

    /**
     * Sets flags.
     */
    public final void setFlags(long value) {
        flags = value;
    }

    /**
     * Gets list of layers.
     */
    public IGenericList<CmxLayer> getLayers() {
        return layers;
    }

    /**
     * Gets page number.
     */
    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets page number.
     */
    public final void setPageNumber(int value) {
        pageNumber = value;
    }

    /**
     * Gets page width.
     */
    public final float getWidth() {
        return width;
    }

    /**
     * Sets page width.
     */
    public final void setWidth(float value) {
        width = value;
    }

    /**
     * Gets page height.
     */
    public final float getHeight() {
        return height;
    }

    /**
     * Sets page height.
     */
    public final void setHeight(float value) {
        height = value;
    }
}
