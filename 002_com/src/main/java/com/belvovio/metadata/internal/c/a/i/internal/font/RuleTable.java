/*
 * Base for rule tables that load at an absolute offset formed from a base plus a relative offset.
 * It also checks sequence indices against the input glyph count and declares an abstract factory
 * for new instances.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.core.system.collections.Generic.ObjectList;

import java.util.Iterator;

abstract class RuleTable extends Table
{
    RuleTable()
    {
        // The offset stays 0 until loadAt sets it.
        super(0L);
    }

    void loadAt(long offside, long offset, WriteOptions wr)
    {
        // A relative offset of 0 is rejected even when the base is non-zero.
        if (offset == 0)
        {
            throw new FontFormatException("Trying to load table with zero offset");
        }

        this.offset = (ObjectConverter.objectToUnsignedInt(Long.valueOf(offside + offset), 11));
        // writeTable runs only after offset is set, so it sees the absolute position.
        this.writeTable(wr);
    }

    static void validateIndices(ObjectList<SequenceEntry> sinputSequence, int inputGlyphCount)
    {
        Iterator<SequenceEntry> iterator = sinputSequence.iterator();
        while (iterator.hasNext())
        {
            SequenceEntry seq = iterator.next();
            // Each index, read as an unsigned short, must lie in 0..inputGlyphCount-1, so with 3
            // input glyphs index 3 throws and with 0 any entry throws; an empty sequence passes.
            if ((ObjectConverter.objectToUnsignedShort(Integer.valueOf(seq.getIndex()), 8)) > inputGlyphCount - 1)
            {
                throw new FontFormatException(StringHelper.concatAll(new String[]{"Incorrect sequence index in rule table", " exceeds input glyph count"}));
            }

        }

    }

    /**
     * RuleSetTable.writeRules calls this to get each instance it loads.
     */
    abstract RuleTable createRule();
}
