/*
 * Reads a table at a given offset into a map: format 1 maps each entry's position to the 16-bit
 * value read there, and any other format expands start/end/start-ID records so each ID maps to its
 * matching code. readRanges restores the stream position captured at construction. The reader is
 * therefore left where it was when this object was built, not where it was when readRanges was
 * called.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.FontReader;

public class CodeRangeReader
{
    private FontReader reader;
    private long savedPosition;
    private long tableOffset;
    private Dictionary<Long, Long> ranges;

    public final Dictionary<Long, Long> getRanges()
    {
        return ranges;
    }

    public CodeRangeReader(FontReader reader, long tableOffset)
    {
        this.reader = reader;
        savedPosition = this.reader.stream().getPosition();
        this.tableOffset = tableOffset;

        ranges = new Dictionary<Long, Long>();
    }

    public final void readRanges()
    {
        reader.stream().setPosition(tableOffset);

        int format = reader.readUShort() & 0xFFFF;

        int numGroups = reader.readUShort() & 0xFFFF;

        if (format == 1)
        {
            for (long entry = 0; entry < numGroups; entry++)
            {
                ranges.addItem(entry, reader.readUShort() & 0xFFFFL);
            }
        }
        else
        {
            for (int entry = 0; entry < numGroups; entry++)
            {
                long startCharCode = reader.readUShort() & 0xFFFF;
                long endCharCode = reader.readUShort() & 0xFFFF;
                long startGlyphID = reader.readUShort() & 0xFFFF;

                // A reversed range is skipped, because the masked difference would otherwise wrap
                // to nearly 2^32 and the loop would run that many times.
                if (endCharCode < startCharCode)
                {
                    continue;
                }

                final long k1 = startCharCode;
                // Example: codes 0x41..0x43 with start ID 10 loop three times, giving 10→0x41,
                // 11→0x42 and 12→0x43.
                for (long offset = 0; offset < ((endCharCode - startCharCode & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL); offset++)
                {
                    ranges.addItem((startGlyphID + offset) & 0xFFFFFFFFL, (k1 + offset) & 0xFFFFFFFFL);
                }
            }
        }

        reader.stream().setPosition(savedPosition);
    }
}
