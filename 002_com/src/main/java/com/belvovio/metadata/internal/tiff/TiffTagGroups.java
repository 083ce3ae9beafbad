/*
 * Holds three tag arrays in the inherited store under the indexes 0, 1 and 2.
 * TiffImageWriter.encode reads these as the tags for the main IFD, the EXIF IFD and the GPS IFD,
 * in that order. Each getter and setter pair simply reads or replaces the array at its own index.
 */
package com.belvovio.metadata.internal.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.TiffTag;

public class TiffTagGroups extends TagArrayStore {
    private boolean enabled = true;
    private boolean modified;

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final TiffTag[] getPrimaryTags() {
        return this.getTags(0);
    }

    public final void setPrimaryTags(TiffTag[] value) {
        this.setTags(0, value);
    }

    public final TiffTag[] getSecondaryTags() {
        return this.getTags(1);
    }

    public final void setSecondaryTags(TiffTag[] value) {
        this.setTags(1, value);
    }

    public final TiffTag[] getTertiaryTags() {
        return this.getTags(2);
    }

    public final void setTertiaryTags(TiffTag[] value) {
        this.setTags(2, value);
    }
}
