/*
 * Extends EmfRecord with two plain properties, an int of flags and a WmfObject, each held in a
 * field with a getter and setter that perform no checks.
 */
package com.belvovio.metadata.internal.vendor.graphics.core.internal.emfrecord;

import com.belvovio.metadata.internal.vendor.graphics.core.fileformats.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.core.fileformats.wmf.objects.WmfObject;

public class EmfWmfRecord extends EmfRecord {

    private int flags;

    /**
     * Gets the flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     */
    public void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Gets the WMF object.
     */
    public WmfObject getWmfObject() {
        return wmfObject;
    }

    /**
     * Sets the WMF object.
     */
    public void setWmfObject(WmfObject value) {
        this.wmfObject = value;
    }

    /**
     * Stays null until setWmfObject is called.
     */
    private WmfObject wmfObject;
}
