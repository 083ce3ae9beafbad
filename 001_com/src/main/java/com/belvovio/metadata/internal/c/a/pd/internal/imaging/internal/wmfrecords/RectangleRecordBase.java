/*
 * Stores four signed 16-bit edges for rectangle-type records and gives them a fixed 8-byte form in
 * which bottom comes first and left last. read and write walk the fields in that same order, and
 * subclasses add only a type number and a play action. Changing the order in one method means
 * changing it in the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;

import java.io.IOException;

abstract class RectangleRecordBase extends Record {
    short left;
    short top;
    short right;
    short bottom;

    protected RectangleRecordBase() {
    }

    protected RectangleRecordBase(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads exactly 8 bytes starting at position, so the buffer must hold at least position + 8
     * bytes.
     */
    @Override
    public void read(byte[] buffer, int position, int length) throws ImagingException, IOException {
        // stored in reverse order: bottom, right, top, left
        this.bottom = ByteConverter.readInt16(buffer, position);
        position += 2;
        this.right = ByteConverter.readInt16(buffer, position);
        position += 2;
        this.top = ByteConverter.readInt16(buffer, position);
        position += 2;
        this.left = ByteConverter.readInt16(buffer, position);
        position += 2;
    }

    @Override
    public int getSize() {
        return 4 * 2;
    }

    @Override
    public int write(byte[] buffer, int position) {
        // Writes in the same bottom-first order that read expects and returns position + 8,
        // matching getSize.
        ByteConverter.writeInt16(buffer, position, this.bottom);
        position += 2;
        ByteConverter.writeInt16(buffer, position, this.right);
        position += 2;
        ByteConverter.writeInt16(buffer, position, this.top);
        position += 2;
        ByteConverter.writeInt16(buffer, position, this.left);
        position += 2;
        return position;
    }

}
