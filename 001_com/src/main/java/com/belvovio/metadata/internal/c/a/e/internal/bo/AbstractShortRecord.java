/*
 * Base for records whose payload is one signed 16-bit value held in the protected value field, set
 * either by the constructor or by read from the first two payload bytes.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bo;

import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;

import java.io.IOException;

/**
 * Represents a record containing a single signed 16-bit argument.
 */
public abstract class AbstractShortRecord extends AbstractRecord {
    protected short value;

    /**
     * Creates a new short record.
     */
    protected AbstractShortRecord() {
    }

    /**
     * Creates a new short record with a specified parameter.
     */
    protected AbstractShortRecord(int parameter) {
        // The cast keeps only the low 16 bits, so 70000 becomes 4464.
        value = (short) parameter;
    }

    /** {@inheritDoc} */
    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException {
        value = BinaryUtils.readShort(buffer, offset);
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        // Reports 0 unless a subclass overrides it.
        return 0;
    }
}
