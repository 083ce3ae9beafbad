package com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif;

import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock;

/// <summary>
/// Record set with primary, secondary and trailer records.
/// </summary>
public class ImageResourceSet extends ResourceSetBase {
    private boolean ownsData = true;
    private boolean dirty;

    public void setDirty(boolean value) {
        dirty = value;
    }

    /// <summary>
    /// Gets the primary record set.
    /// </summary>
    /// <returns>The primary records.</returns>
    public ResourceBlock[] getPrimaryRecords() {
        return getRecords(0);
    }

    /// <summary>
    /// Sets the primary record set.
    /// </summary>
    public void setPrimaryRecords(ResourceBlock[] value) {
        setRecords(0, value);
    }

    /// <summary>
    /// Gets the secondary record set.
    /// </summary>
    public ResourceBlock[] getSecondaryRecords() {
        return getRecords(1);
    }

    /// <summary>
    /// Sets the secondary record set.
    /// </summary>
    public void setSecondaryRecords(ResourceBlock[] value) {
        setRecords(1, value);
    }

    /// <summary>
    /// Gets the trailer record set.
    /// </summary>
    public ResourceBlock[] getTrailerRecords() {
        return getRecords(2);
    }

    /// <summary>
    /// Sets the trailer record set.
    /// </summary>
    public void setTrailerRecords(ResourceBlock[] value) {
        setRecords(2, value);
    }

}
