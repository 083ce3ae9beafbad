/*
 * Reads and writes an unsigned 16-bit value, a signed 32-bit tag, another unsigned 16-bit value
 * and an unsigned 32-bit value, in that order. Only the tag has accessors; the other three are
 * kept in fields so that write puts them back in the same positions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;

public class FileRange extends FormatElement {

    private int tag;
    private int firstValue = 0;
    private int secondValue = 0;
    private long thirdValue = 0L;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected void read(BinaryReader reader) {
        // The tag sits between the two 16-bit values, so write must follow exactly this order or
        // every later field shifts.
        firstValue = FormatUtils.readUInt16(reader);
        setTag(reader.readInt32());
        secondValue = FormatUtils.readUInt16(reader);
        thirdValue = FormatUtils.readUInt32(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        FormatUtils.writeUInt16(writer, firstValue);
        writer.writeInt32(getTag());
        FormatUtils.writeUInt16(writer, secondValue);
        FormatUtils.writeUInt32(writer, thirdValue);
    }
}
