/*
 * Holds the fields of a masked bit-block transfer record under EmfBitmapRecordType. It has a
 * bounding Rectangle, a destination position and size, an EmfRop4 value, a source position and
 * Matrix, and a background colour int. It also has usage values for source and mask, a mask
 * position, and two WmfDeviceIndependentBitmap objects, one for the source and one for the mask.
 * Every member is a plain accessor, so the record only carries what a reader sets and does not
 * check how the fields relate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

public final class EmfMaskBlt extends EmfBitmapRecordType {
    private Rectangle bounds = new Rectangle();
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    /**
     * Null until setRop4 is called, because it has no initializer.
     */
    private EmfRop4 rop4;
    private int xSrc;
    private int ySrc;
    /**
     * Also null until set. Unlike bounds, it is stored by reference, so a Matrix passed to
     * setXformSrc stays shared with the caller.
     */
    private Matrix xformSrc;
    /**
     * Kept as a single int; no channel splitting happens in this class.
     */
    private int argb32BkColorSrc;
    private int usageSrc;
    private int xMask;
    private int yMask;
    private int usageMask;
    /**
     * Both bitmaps start null and are stored by reference. Either may stay null if the reader
     * never sets it.
     */
    private WmfDeviceIndependentBitmap sourceBitmap;
    private WmfDeviceIndependentBitmap maskBitmap;

    /**
     * The only constructor, so a mask-blt record always starts from an existing EmfRecord.
     */
    public EmfMaskBlt(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Copies into the existing bounds instance through CloneTo on the argument; null throws
     * NullPointerException.
     */
    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
    }

    public final int getXDest() {
        return this.xDest;
    }

    public final void setXDest(int value) {
        this.xDest = value;
    }

    public final int getYDest() {
        return this.yDest;
    }

    public final void setYDest(int value) {
        this.yDest = value;
    }

    public final int getCxDest() {
        return this.cxDest;
    }

    public final void setCxDest(int value) {
        this.cxDest = value;
    }

    public final int getCyDest() {
        return this.cyDest;
    }

    public final void setCyDest(int value) {
        this.cyDest = value;
    }

    public final EmfRop4 getRop4() {
        return this.rop4;
    }

    public final void setRop4(EmfRop4 value) {
        this.rop4 = value;
    }

    public final int getXSrc() {
        return this.xSrc;
    }

    public final void setXSrc(int value) {
        this.xSrc = value;
    }

    public final int getYSrc() {
        return this.ySrc;
    }

    public final void setYSrc(int value) {
        this.ySrc = value;
    }

    public final Matrix getXformSrc() {
        return this.xformSrc;
    }

    public final void setXformSrc(Matrix value) {
        this.xformSrc = value;
    }

    public final int getArgb32BkColorSrc() {
        return this.argb32BkColorSrc;
    }

    public final void setArgb32BkColorSrc(int value) {
        this.argb32BkColorSrc = value;
    }

    public final int getUsageSrc() {
        return this.usageSrc;
    }

    public final void setUsageSrc(int value) {
        this.usageSrc = value;
    }

    public final int getXMask() {
        return this.xMask;
    }

    public final void setXMask(int value) {
        this.xMask = value;
    }

    public final int getYMask() {
        return this.yMask;
    }

    public final void setYMask(int value) {
        this.yMask = value;
    }

    public final int getUsageMask() {
        return this.usageMask;
    }

    public final void setUsageMask(int value) {
        this.usageMask = value;
    }

    public final WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public final void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        this.sourceBitmap = value;
    }

    public final WmfDeviceIndependentBitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public final void setMaskBitmap(WmfDeviceIndependentBitmap value) {
        this.maskBitmap = value;
    }
}
