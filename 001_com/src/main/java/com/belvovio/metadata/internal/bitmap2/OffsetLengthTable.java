/*
 * Reads an offset and a length from a RecordEntry as unsigned 32-bit values masked into
 * 0..4294967295; process leaves the stack as it is.
 */
package com.belvovio.metadata.internal.bitmap2;

public class OffsetLengthTable extends BezierSegment {

    private long offset;

    private long length;

    private FontContext owner;

    public OffsetLengthTable(RecordEntry entry, FontContext owner) throws Exception
    {
        this.offset = entry.readUInt32() & 0xFFFFFFFFL;
        this.length = entry.readUInt32() & 0xFFFFFFFFL;
        this.owner = owner;
    }

    @Override
    public void process(Instruction[] stack)
    {
    }
}
