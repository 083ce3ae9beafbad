package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.primitives.LongArrayList;

/**
 * Represents a pointer to the Exif IFD.
 */
public class TiffExifIfd {
    /**
     * Holds at most one element; an empty list means no Exif IFD pointer is stored.
     */
    private LongArrayList offsets = new LongArrayList(); // Tuple "one or none" element.

    public TiffExifIfd() {
    }

    public TiffExifIfd(long offset) {
        offsets.append(offset);
    }

    /**
     * Returns true if stored pointer to EXIF IFD.
     *
     * @return True if stored pointer to EXIF IFD.
     */
    public boolean hasValue() {
        return offsets != null && offsets.size() > 0;
    }

    /**
     * Gets the offset.
     *
     * @return The offset.
     */
    public long getOffset() {
        if (!hasValue()) {
            throw new TiffImageException("There is no pointer to EXIF IFD.");
        }
        return offsets.fetch(0);
    }

    /**
     * Sets the offset.
     *
     * @param value The offset.
     */
    public void setOffset(long value) {
        // Keeps the list to one element: appends when empty, otherwise replaces the stored offset.
        if (!hasValue()) {
            offsets.append(value);
        } else {
            offsets.setValue(0, value);
        }
    }
}
