package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Holds the offset of the EXIF directory pointer. Only the first list entry is ever read or
 * replaced.
 */
public class TiffExifIfd {

    private List<Long> offsets = new List<Long>();

    public TiffExifIfd() {
    }

    public TiffExifIfd(long offset) {
        offsets.addItem(offset);
    }

    /**
     * Determines whether this instance has value.
     *
     * @return <c>true</c> if this instance has value; otherwise, <c>false</c>.
     */
    public boolean hasValue() {
        return offsets != null && offsets.size() > 0;
    }

    /**
     * Gets the offset to EXIF Image File Directory pointer.
     *
     * @return The offset.
     */
    public long getOffset() {
        // Throws when no offset is set, instead of returning a sentinel value.
        if (!hasValue()) {
            throw new TiffImageException("There is no pointer to EXIF IFD.");
        }

        return offsets.get_Item(0).longValue();
    }

    /**
     * Sets the offset to EXIF Image File Directory pointer.
     *
     * @param value The offset.
     */
    public void setOffset(long value) {
        // The first set appends, and later sets overwrite entry 0, so this class never grows the
        // list beyond one entry.
        if (!hasValue()) {
            offsets.addItem(value);
        } else {
            offsets.set_Item(0, value);
        }
    }
}
