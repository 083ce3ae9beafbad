/*
 * Carries a comment record's private bytes as the array given, and allows its flags to be set only
 * to zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfPlusComment
        extends EmfPlusRecord {
    private byte[] privateData;

    public EmfPlusComment(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public byte[] getPrivateData() {
        return privateData;
    }

    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // Any nonzero value throws ArgumentOutOfRangeException naming "value" before the base
        // flags change.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlags(value);
    }
}
