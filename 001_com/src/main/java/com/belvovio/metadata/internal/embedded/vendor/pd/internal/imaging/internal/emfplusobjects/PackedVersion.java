/*
 * Holds a signature and a revision that accept unpacks from one 32-bit value; a fresh instance
 * starts with the expected signature and revision 2.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public final class PackedVersion extends Element2 {
    private int revision;
    private int signature = 0xDBC01;

    public PackedVersion() {
        this.revision = 2;
    }

    public final int getSignature() {
        return this.signature;
    }

    private void setSignature(int value) {
        if (value != 0xDBC01)
            throw new ArgumentOutOfRangeException("value");
        this.signature = value;
    }

    public final int getRevision() {
        return this.revision;
    }

    private void setRevision(int value) {
        this.revision = value;
    }

    @Override
    public void accept(Object value) {
        int packedData = ValueConverter.requireNotNull(value, int.class).intValue();
        // The upper 20 bits hold the signature, the lower 12 bits the revision.
        this.setSignature((int) ((packedData & 0xFFFFF000L) >> 12));
        this.setRevision((int) (packedData & 0xFFF));
    }
}
