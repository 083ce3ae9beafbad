/*
 * Base for WMF escape records that holds the byte count, raw data and a checked flag shared by
 * each subclass. Each field is set on its own, so nothing ties byteCount to data.length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.objects.escaperecords;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfObject;

public class WmfEscapeRecordBase extends WmfObject {
    private int byteCount;
    /**
     * Stored and returned by reference, not copied.
     */
    private byte[] data;
    private boolean checked;

    public int getByteCount() {
        return this.byteCount;
    }

    public void setByteCount(int value) {
        this.byteCount = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }
}
