/*
 * Holds the raw bytes of a font's "prep" table. readTable loads them from the table's offset and
 * size, and getProgram returns them after calling ensureLoaded. rebuildTable writes them back when
 * the table has custom data and otherwise leaves the rebuild to the base class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.vendor.graphics.core.system.io.ByteStream;

public class PrepTable extends FontTable
{
    byte[] program;

    PrepTable(FontFile ff, TableEntry e)
    {
        super(ff, e);

    }

    PrepTable(FontSource s, long offset, long size, long index)
    {
        super(s, offset, size, index);
    }

    public static String getTag()
    {
        return "prep";
    }

    public byte[] getProgram()
    {
        this.ensureLoaded();
        return program;
    }

    @Override
    void writeTable(WriteOptions wr)
    {
        super.writeTable(wr);
    }

    @Override
    void readTable(WriteOptions reader)
    {
        super.readTable(reader);
        // Offset and size keep only their low 32 bits as non-negative longs, so -1 becomes
        // 4294967295.
        reader.seek(getOffset() & 4294967295L);
        program = reader.readBytes((int) (getSize() & 4294967295L));
    }

    @Override
    void rebuildTable(byte[][] buffers, long[] tableOffsets, long[] offset)
    {
        if (hasCustomData())
        {
            ByteStream ms = new ByteStream();
            try
            {
                BinaryWriter wr = new BinaryWriter(ms, true);
                try
                {
                    // A null program is skipped, so rebuildWith receives an empty stream.
                    if (program != null)
                    {
                        wr.writeBytes(program);
                    }

                    rebuildWith(wr, ms, buffers, tableOffsets, offset);
                }
                finally
                {
                    // The inner finally runs first, so the writer is disposed before the stream it
                    // was built on.
                    if (wr != null)
                    {
                        wr.dispose();
                    }

                }

            }
            finally
            {
                if (ms != null)
                {
                    ms.dispose();
                }

            }

        }
        else
        {
            super.rebuildTable(buffers, tableOffsets, offset);
        }

    }
}
