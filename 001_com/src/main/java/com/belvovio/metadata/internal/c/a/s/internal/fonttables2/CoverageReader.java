/*
 * Reads a table at a given offset into a map from a 16-bit key to the list of IDs filed under that
 * key. Format 1 reads a start ID and a count, then one key per entry, and appends start+index to
 * that key's list. Any other format reads ranges and files every ID of a range under the range's
 * single start index. readCoverage restores the stream position saved when the object was built,
 * not the position at the time of the call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.List;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.FontReader;

public class CoverageReader
{
    private FontReader reader;
    private long savedPosition;
    private long tableOffset;
    private Dictionary<Long, List<Long>> coverage;

    public final Dictionary<Long, List<Long>> getCoverage()
    {
        return coverage;
    }

    public CoverageReader(FontReader reader, long tableOffset)
    {
        this.reader = reader;
        savedPosition = this.reader.stream().getPosition();
        this.tableOffset = tableOffset;

        coverage = new Dictionary<Long, List<Long>>();
    }

    public final void readCoverage()
    {
        reader.stream().setPosition(tableOffset);
        // Key 0 always exists with an empty list, so a key of 0 read later appends to this list
        // instead of creating a new one.
        coverage.addItem(0L, new List<Long>());

        int coverageFormat = reader.readUShort() & 0xFFFF;

        if (coverageFormat == 1)
        {
            long startGlyphID = reader.readUShort() & 0xFFFF;
            long glyphCount = reader.readUShort() & 0xFFFF;

            for (long index = 0; index < glyphCount; index++)
            {
                long glyphID = reader.readUShort() & 0xFFFF;

                if (coverage.containsKey(glyphID))
                {
                    // Repeated keys accumulate: two entries that both read key 7, at indexes 2 and
                    // 5, leave start+2 and start+5 in key 7's list.
                    coverage.get_Item(glyphID).addItem((startGlyphID + index) & 0xFFFFFFFFL);
                }
                else
                {
                    List<Long> glyphRange = new List<Long>();
                    glyphRange.addItem((startGlyphID + index) & 0xFFFFFFFFL);
                    coverage.addItem(glyphID, glyphRange);
                }
            }
        }
        else
        {
            long rangeCount = reader.readUShort() & 0xFFFF;

            for (int range = 0; range < rangeCount; range++)
            {
                long startGlyphID = reader.readUShort() & 0xFFFF;
                long endGlyphID = reader.readUShort() & 0xFFFF;
                long startCoverageIndex = reader.readUShort() & 0xFFFF;

                // Skipping a reversed range keeps the masked span from wrapping to nearly 2^32
                // iterations.
                if (endGlyphID < startGlyphID)
                {
                    continue;
                }

                final long k1 = startGlyphID;
                // The key stays startCoverageIndex for the whole range; for example, IDs 20..22
                // with index 5 all land in key 5's list as 20, 21 and 22.
                for (long coverageIndex = 0; coverageIndex < ((endGlyphID - startGlyphID & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL); coverageIndex++)
                {
                    if (coverage.containsKey(startCoverageIndex))
                    {
                        coverage.get_Item(startCoverageIndex).addItem((k1 + coverageIndex) & 0xFFFFFFFFL);
                    }
                    else
                    {
                        List<Long> glyphRange = new List<Long>();
                        glyphRange.addItem((k1 + coverageIndex) & 0xFFFFFFFFL);
                        coverage.addItem(startCoverageIndex, glyphRange);
                    }
                }
            }
        }

        reader.stream().setPosition(savedPosition);
    }
}
