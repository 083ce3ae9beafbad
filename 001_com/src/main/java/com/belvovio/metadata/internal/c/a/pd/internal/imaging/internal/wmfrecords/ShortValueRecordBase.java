/*
 * Common base for records whose body is one signed 16-bit value. read, getSize and write share the
 * value field, and subclasses add only a type number and a play action that hands the value to one
 * renderer setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;

import java.io.IOException;

abstract class ShortValueRecordBase extends Record {
    short value;

    protected ShortValueRecordBase(){
    }

    @Override
    public void read(byte[] buffer, int position, int length) throws ImagingException, IOException {
        // Reads only the two bytes at position; with the no-argument constructor the value stays 0
        // until this runs.
        this.value = ByteConverter.readInt16(buffer, position);
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public int write(byte[] buffer, int position) {
        // Writes the value back in the two bytes that read consumes and returns position + 2,
        // matching getSize.
        ByteConverter.writeInt16(buffer, position, this.value);
        position += 2;
        return position;
    }
}
