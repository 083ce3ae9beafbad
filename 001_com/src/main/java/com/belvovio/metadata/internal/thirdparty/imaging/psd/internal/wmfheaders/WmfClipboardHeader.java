/*
 * Common state for the 16- and 32-bit clipboard headers: read fills four int fields from a byte
 * array and returns how many bytes it consumed, and getters expose three of those fields.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;

public abstract class WmfClipboardHeader {
    int version;
    int maxRecordSize;
    int numObjects;
    int memorySize;

    public abstract int read(byte[] data, int offset) throws PsdException;

    public int getVersion() {
        return this.version;
    }

    public int getMaxRecordSize() {
        return this.maxRecordSize;
    }

    public int getNumObjects() {
        return this.numObjects;
    }
}
