/*
 * Dictionary item holding a raw byte array, which it returns by reference and releases on
 * disposal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrVectorPattern extends CdrDictionaryItem {
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Dropping the reference during managed disposal means getData returns null afterwards.
     */
    @Override
    protected void disposeManaged() {
        data = null;
    }
}
