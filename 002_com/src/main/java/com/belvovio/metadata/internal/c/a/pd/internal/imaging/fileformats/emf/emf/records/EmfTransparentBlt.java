package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * EmfTransparentBlt record: copies a source bitmap to a destination rectangle, treating one color as transparent.
 */
public final class EmfTransparentBlt extends EmfBitmapRecordType {
    /**
     * Created once in the constructor; setBounds copies into it and never replaces it.
     */
    private Rectangle bounds;
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    /**
     * The color stored here marks pixels to be treated as transparent when the bitmap is drawn.
     */
    private int transparentArgb32Color;
    private int xSrc;
    private int ySrc;
    /**
     * The only constructor does not create this matrix, so it stays null until setXformSrc is
     * called.
     */
    private Matrix xformSrc;
    private int srcBkArgb32Color;
    private int usageSrc;
    private int cxSrc;
    private int cySrc;
    /**
     * Held by reference and null until set.
     */
    private WmfDeviceIndependentBitmap sourceBitmap;

    /**
     * Initializes a new instance of the EmfTransparentBlt class.
     *
     * @param prototype The prototype.
     */
    public EmfTransparentBlt(EmfRecord prototype) {
        // Built only from a prototype; there is no constructor that takes a bare record type.
        super(prototype);
        this.bounds = new Rectangle();
    }

    /**
     * Gets the bounds.
     *
     * @return the bounds.
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets the bounds.
     *
     * @param value The value.
     */
    public void setBounds(Rectangle value) {
        // Field values are copied into the current bounds, so references returned before by
        // getBounds see the change, and a null value fails.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets the x dest.
     *
     * @return the x dest.
     */
    public int getXDest() {
        return this.xDest;
    }

    /**
     * Sets the x dest.
     *
     * @param value The value.
     */
    public void setXDest(int value) {
        this.xDest = value;
    }

    /**
     * Gets the y dest.
     *
     * @return the y dest.
     */
    public int getYDest() {
        return this.yDest;
    }

    /**
     * Sets the y dest.
     *
     * @param value The value.
     */
    public void setYDest(int value) {
        this.yDest = value;
    }

    /**
     * Gets the cx dest.
     *
     * @return the cx dest.
     */
    public int getCxDest() {
        return this.cxDest;
    }

    /**
     * Sets the cx dest.
     *
     * @param value The value.
     */
    public void setCxDest(int value) {
        this.cxDest = value;
    }

    /**
     * Gets the cy dest.
     *
     * @return the cy dest.
     */
    public int getCyDest() {
        return this.cyDest;
    }

    /**
     * Sets the cy dest.
     *
     * @param value The value.
     */
    public void setCyDest(int value) {
        this.cyDest = value;
    }

    /**
     * Gets the color of the transparent argb32.
     *
     * @return the color of the transparent argb32.
     */
    public int getTransparentArgb32Color() {
        return this.transparentArgb32Color;
    }

    /**
     * Sets the color of the transparent argb32.
     *
     * @param value The value.
     */
    public void setTransparentArgb32Color(int value) {
        this.transparentArgb32Color = value;
    }

    /**
     * Gets the x SRC.
     *
     * @return the x SRC.
     */
    public int getXSrc() {
        return this.xSrc;
    }

    /**
     * Sets the x SRC.
     *
     * @param value The value.
     */
    public void setXSrc(int value) {
        this.xSrc = value;
    }

    /**
     * Gets the y SRC.
     *
     * @return the y SRC.
     */
    public int getYSrc() {
        return this.ySrc;
    }

    /**
     * Sets the y SRC.
     *
     * @param value The value.
     */
    public void setYSrc(int value) {
        this.ySrc = value;
    }

    /**
     * Gets the xform SRC.
     *
     * @return the xform SRC.
     */
    public Matrix getXformSrc() {
        return this.xformSrc;
    }

    /**
     * Sets the xform SRC.
     *
     * @param value The value.
     */
    public void setXformSrc(Matrix value) {
        // The matrix is stored by reference, so later changes made by the caller show through.
        this.xformSrc = value;
    }

    /**
     * Gets the color of the SRC bk argb32.
     *
     * @return the color of the SRC bk argb32.
     */
    public int getSrcBkArgb32Color() {
        return this.srcBkArgb32Color;
    }

    /**
     * Sets the color of the SRC bk argb32.
     *
     * @param value The value.
     */
    public void setSrcBkArgb32Color(int value) {
        this.srcBkArgb32Color = value;
    }

    /**
     * Gets the usage SRC.
     *
     * @return the usage SRC.
     */
    public int getUsageSrc() {
        return this.usageSrc;
    }

    /**
     * Sets the usage SRC.
     *
     * @param value The value.
     */
    public void setUsageSrc(int value) {
        this.usageSrc = value;
    }

    /**
     * Gets the cx SRC.
     *
     * @return the cx SRC.
     */
    public int getCxSrc() {
        return this.cxSrc;
    }

    /**
     * Sets the cx SRC.
     *
     * @param value The value.
     */
    public void setCxSrc(int value) {
        this.cxSrc = value;
    }

    /**
     * Gets the cy SRC.
     *
     * @return the cy SRC.
     */
    public int getCySrc() {
        return this.cySrc;
    }

    /**
     * Sets the cy SRC.
     *
     * @param value The value.
     */
    public void setCySrc(int value) {
        this.cySrc = value;
    }

    /**
     * Gets the source bitmap.
     *
     * @return the source bitmap.
     */
    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Sets the source bitmap.
     *
     * @param value The value.
     */
    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        // Stores the caller's bitmap object itself, not a copy.
        this.sourceBitmap = value;
    }
}
