/*
 * Median filter settings that hold one size. The only constructor requires it, and neither the
 * constructor nor the setter checks the value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class MedianFilterOptions extends FilterOptionsBase {
    private int size;
    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public MedianFilterOptions(int size) {
        this.size = size;
    }
}
