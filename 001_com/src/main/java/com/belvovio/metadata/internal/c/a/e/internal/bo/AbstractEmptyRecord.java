package com.belvovio.metadata.internal.c.a.e.internal.bo;

import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;

import java.io.IOException;

/**
 * Represents a record with no argument.
 */
public abstract class AbstractEmptyRecord extends AbstractRecord {

    /**
     * The record has no data, so nothing is read.
     */
    @Override
    public void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException {
    }
}
