/*
 * Holds an opaque run of bytes whose length is fixed at construction: readFrom takes exactly size
 * bytes from the reader into data, and writeTo copies data back out unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Represents a binary data block of fixed size.
 */
public class BinaryBlock extends FormatElement {
   //region Fields

    private byte[] data;
    private final int size;

    //endregion
    //region Properties

    public BinaryBlock(int size) {
        this.size = size;
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }


    //endregion
    //region FormatElement

    @Override
    protected void readFrom(BinaryReader reader) {
        setData(reader.readBytes(size));
    }


    @Override
    protected void writeTo(BinaryWriter writer) {
        // Before any read or setData call, data is null, so writeTo emits no bytes at all.
        if (getData() != null) {
            writer.write(getData());
        }
    }

    //endregion
}
