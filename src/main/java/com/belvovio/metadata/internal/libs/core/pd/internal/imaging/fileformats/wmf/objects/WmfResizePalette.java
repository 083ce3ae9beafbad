/*
 * Carries one int entry count, stored as given with no lower or upper bound check.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfResizePalette extends WmfObject {
    private int numberOfEntries;

    public int getNumberOfEntries() {
        return this.numberOfEntries;
    }

    public void setNumberOfEntries(int value) {
        this.numberOfEntries = value;
    }
}
