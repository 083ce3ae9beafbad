/*
 * An options object that extends DicomNativeOptions with a settable array of ScanComponent entries
 * and a read-only index that starts at 0. memberwiseClone builds the copy through the copy
 * constructor and then carries over both values.
 */
package com.belvovio.metadata.internal.streams2.internal.samples;

import com.belvovio.metadata.internal.streams2.imageoptions.DicomNativeOptions;
import com.belvovio.metadata.internal.streams2.internal.jpeg.ScanComponent;

public class SampleOptions extends DicomNativeOptions {
    private ScanComponent[] entries;
    private int index = 0;

    public SampleOptions() {
    }

    public SampleOptions(DicomNativeOptions options) {
        super(options);
    }

    public ScanComponent[] getEntries() {
        return entries;
    }

    public void setEntries(ScanComponent[] value) {
        entries = value;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected Object memberwiseClone() {
        SampleOptions clone = new SampleOptions(this);
        // Only the reference is assigned, so the clone and the original share one entries array,
        // and changes to its elements show in both.
        clone.entries = entries;
        clone.index = index;
        return clone;
    }
}
