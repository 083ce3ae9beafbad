package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * WMF DIBCreatePatternBrush object
 */
public class WmfDibCreatePatternBrush extends WmfGraphicObject
{
    /**
     * The style of the brush.
     */
    private int style;

    /**
     * The color usage of the brush.
     */
    private int colorUsage;

    /**
     * Gets or sets the style of the brush.
     */
    public int getStyle()
    {
        return style;
    }

    public void setStyle(int value)
    {
        style = value;
    }

    /**
     * Gets or sets the color usage of the brush.
     */
    public int getColorUsage()
    {
        return colorUsage;
    }

    public void setColorUsage(int value)
    {
        colorUsage = value;
    }

    /**
     * Device independent bitmap object for brush style.
     */
    private WmfDeviceIndependentBitmap sourceBitmap;

    /**
     * Gets or sets the device independent bitmap.
     */
    public WmfDeviceIndependentBitmap getSourceBitmap()
    {
        return sourceBitmap;
    }

    /**
     * sourceBitmap starts null and is stored by reference; style and colorUsage are plain ints
     * without range checks, and nothing here ties them to the bitmap header.
     */
    public void setSourceBitmap(WmfDeviceIndependentBitmap value)
    {
        sourceBitmap = value;
    }
}
