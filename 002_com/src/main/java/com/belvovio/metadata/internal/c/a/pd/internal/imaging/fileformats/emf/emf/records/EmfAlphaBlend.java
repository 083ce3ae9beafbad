package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * The EMR_ALPHABLEND record specifies a bitmap with pixels that have alpha values to draw and a rectangle to receive the output.
 * The image is mapped according to the current world-space-to-page-space transform, and further manipulation can be specified with the Blend Function.
 */
public final class EmfAlphaBlend extends EmfBitmapRecordType
{
    /**
     * Owned instance; setBounds copies into it, so callers never share this rectangle.
     */
    private Rectangle bounds = new Rectangle();

    /**
     * Built from an already read generic record; the fields below start at zero or null until the
     * setters fill them.
     */
    public EmfAlphaBlend(EmfRecord record) {
        super(record);
    }

    /**
     * @return The rectangle, in logical coordinates, used to define the bounds of the cropping region, in relation to the points being bound.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * @param value The rectangle, in logical coordinates, used to define the bounds of the cropping region, in relation to the points being bound.
     */
    public void setBounds(Rectangle value) {
        // Copies the fields into the owned rectangle instead of storing the reference, so later
        // changes to the argument do not affect this record; a null argument throws.
        value.CloneTo(bounds);
    }


    private int xDest;

    /**
     * @return The X-coordinate of the upper-left corner of the destination rectangle
     */
    public int getXDest() {
        return xDest;
    }

    /**
     * @param value The X-coordinate of the upper-left corner of the destination rectangle
     */
    public void setXDest(int value) {
        xDest = value;
    }


    private int yDest;

    /**
     * @return The Y-coordinate of the upper-left corner of the destination rectangle.
     */
    public int getYDest() {
        return yDest;
    }

    /**
     * @param value The Y-coordinate of the upper-left corner of the destination rectangle.
     */
    public void setYDest(int value) {
        yDest = value;
    }


    private int cxDest;

    /**
     * @return The width of the destination rectangle, in logical units.
     */
    public int getCxDest() {
        return cxDest;
    }

    /**
     * @param value The width of the destination rectangle, in logical units.
     */
    public void setCxDest(int value) {
        cxDest = value;
    }


    private int cyDest;

    /**
     * @return The height of the destination rectangle, in logical units.
     */
    public int getCyDest() {
        return cyDest;
    }

    /**
     * @param value The height of the destination rectangle, in logical units.
     */
    public void setCyDest(int value) {
        cyDest = value;
    }


    /**
     * Null until set; no default blend function is supplied.
     */
    private EmfBlendFunction blendFunction;

    /**
     * @return A 4-byte {@link EmfBlendFunction} WinGDI.h structure that specifies the blend operation used for a source and destination bitmap.
     */
    public EmfBlendFunction getBlendFunction() {
        return blendFunction;
    }

    /**
     * @param value A 4-byte {@link EmfBlendFunction} WinGDI.h structure that specifies the blend operation used for a source and destination bitmap.
     */
    public void setBlendFunction(EmfBlendFunction value) {
        blendFunction = value;
    }


    private int xSrc;

    /**
     * @return The X-coordinate, in logical units, of the upper-left corner of the source rectangle
     */
    public int getXSrc() {
        return xSrc;
    }

    /**
     * @param value The X-coordinate, in logical units, of the upper-left corner of the source rectangle
     */
    public void setXSrc(int value) {
        xSrc = value;
    }


    private int ySrc;

    /**
     * @return The Y-coordinate, in logical units, of the upper-left corner of the source rectangle
     */
    public int getYSrc() {
        return ySrc;
    }

    /**
     * @param value The Y-coordinate, in logical units, of the upper-left corner of the source rectangle
     */
    public void setYSrc(int value) {
        ySrc = value;
    }


    /**
     * Stored by reference, unlike the bounds rectangle, so the caller and this record share the
     * same matrix.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix xformSrc;

    /**
     * @return An XForm Object that specifies a world-space to page-space transform to apply to the source bitmap.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix getXformSr() {
        return xformSrc;
    }

    /**
     * @param value An XForm Object that specifies a world-space to page-space transform to apply to the source bitmap.
     */
    public void setXformSr(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix value) {
        xformSrc = value;
    }


    /**
     * Held as a packed 32-bit ARGB integer rather than as a color object.
     */
    private int bkSrcArgb32Color;

    /**
     * @return A ColorRef Object that specifies the source bitmap's background color.
     * This member is useful when converting monochrome bitmaps to color.
     */
    public int getBkSrcArgb32Color() {
        return bkSrcArgb32Color;
    }

    /**
     * @param value A ColorRef Object that specifies the source bitmap's background color.
     * This member is useful when converting monochrome bitmaps to color.
     */
    public void setBkSrcArgb32Color(int value) {
        bkSrcArgb32Color = value;
    }


    /**
     * Kept as the raw 32-bit value; no check limits it to the documented constant.
     */
    private int usageSrc;

    /**
     * @return A 32-bit field that specifies how to interpret the color data
     * in the color table of the source device-independent bitmap (DIB).
     * This member can be the following value.
     * DIB_PAL_COLORS 0x00000001
     * The color table consists of an array of 16-bit indexes into the currently selected logical palette.
     */
    public int getUsageSrc() {
        return usageSrc;
    }

    /**
     * @param value A 32-bit field that specifies how to interpret the color data
     * in the color table of the source device-independent bitmap (DIB).
     * This member can be the following value.
     * DIB_PAL_COLORS 0x00000001
     * The color table consists of an array of 16-bit indexes into the currently selected logical palette.
     */
    public void setUsageSrc(int value) {
        usageSrc = value;
    }


    private int cxSrc;

    /**
     * @return The width of the source rectangle, in logical units.
     */
    public int getCxSrc() {
        return cxSrc;
    }

    /**
     * @param value The width of the source rectangle, in logical units.
     */
    public void setCxSrc(int value) {
        cxSrc = value;
    }


    private int cySrc;

    /**
     * @return The height of the source rectangle, in logical units.
     */
    public int getCySrc() {
        return cySrc;
    }

    /**
     * @param value The height of the source rectangle, in logical units.
     */
    public void setCySrc(int value) {
        cySrc = value;
    }


    /**
     * Stored by reference and null until set.
     */
    private WmfDeviceIndependentBitmap sourceBitmap;

    /**
     * @return {@link WmfDeviceIndependentBitmap} section that is used to
     * define the source bitmap. The formats that EMR_ALPHABLEND supports are the same
     * as those that {@link com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.records.WmfStretchDibRecord} supports.
     */
    public WmfDeviceIndependentBitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * @param value {@link WmfDeviceIndependentBitmap} section that is used to
     * define the source bitmap. The formats that EMR_ALPHABLEND supports are the same
     * as those that {@link com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.records.WmfStretchDibRecord} supports.
     */
    public void setSourceBitmap(WmfDeviceIndependentBitmap value) {
        sourceBitmap = value;
    }
}
