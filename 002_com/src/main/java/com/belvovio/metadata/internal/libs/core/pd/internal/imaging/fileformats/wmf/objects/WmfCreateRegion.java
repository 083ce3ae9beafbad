package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * WMF CreateRegion object
 */
public class WmfCreateRegion extends WmfGraphicObject
{
    /**
     * Instance of the WMF region object.
     */
    private WmfRegion region = new WmfRegion();

    /**
     * Gets or sets the WMF region object.
     */
    public WmfRegion getRegion()
    {
        return region;
    }

    /**
     * Replaces the region created with this object; the reference is kept, not copied.
     */
    public void setRegion(WmfRegion value)
    {
        region = value;
    }
}
