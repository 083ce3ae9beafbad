/*
 * A container for a group of objects that also carries page width and height, an opacity, and
 * integer ids for a fill, an outline and a style. The ids are plain ints; nothing here looks them
 * up, though the document keeps fills, outlines and styles in tables keyed by Integer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrListObjects extends CdrObjectContainer {
    private double pageWidth;
    private double pageHeight;
    /**
     * Each id is 0 until its setter runs, so code that looks ids up sees 0 for one that was never
     * set.
     */
    private int fillId;
    private int outLineId;
    private int styleId;
    private double opacity;

    public final double getPageWidth() {
        return this.pageWidth;
    }

    public final void setPageWidth(double value) {
        this.pageWidth = value;
    }

    public final double getPageHeight() {
        return this.pageHeight;
    }

    public final void setPageHeight(double value) {
        this.pageHeight = value;
    }

    public final int getFillId() {
        return this.fillId;
    }

    public final void setFillId(int value) {
        this.fillId = value;
    }

    public final int getOutLineId() {
        return this.outLineId;
    }

    public final void setOutLineId(int value) {
        this.outLineId = value;
    }

    public final int getStyleId() {
        return this.styleId;
    }

    public final void setStyleId(int value) {
        this.styleId = value;
    }

    public final double getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(double value) {
        this.opacity = value;
    }
}
