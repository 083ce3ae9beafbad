/*
 * Parses a mark-to-base positioning subtable. read takes the header after the format word, then
 * loads two coverages and two arrays from offsets relative to the subtable start. It checks the
 * first array's count against the mark coverage before it reads the second array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.core.internal.TextUtils.StringHelper;

class MarkToBasePositioning extends LookupSubtable
{
    private Coverage markCoverage;
    private Coverage baseCoverage;
    private BaseArray baseArray;
    private MarkArray markArray;
    private int classCount;

    MarkToBasePositioning(long offset, int format)
    {
        super(offset, format);
    }

    @Override
    String describe()
    {
        return "Lookup mark to base";
    }

    @Override
    void read(BinaryReader reader)
    {
        // Normally the reader already sits at offset+2, because LookupSubtableReader consumed the
        // format word; otherwise it seeks there.
        if (reader.getPosition() != ObjectConverter.objectToUnsignedInt(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2L, 10))
        {
            reader.seek(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2, 10));
        }

        int markCoverageOffset = reader.readUInt16();
        int baseCoverageOffset = reader.readUInt16();
        // classCount is kept and also passed, with the base coverage count, to the array read
        // last.
        classCount = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        int markArrayOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        int baseArrayOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);

        markCoverage = FontObject.<Coverage>readObject(new Coverage(ObjectConverter.objectToLong(offset, 10), ObjectConverter.objectToLong(markCoverageOffset, 8)), reader);
        baseCoverage = FontObject.<Coverage>readObject(new Coverage(ObjectConverter.objectToLong(offset, 10), ObjectConverter.objectToLong(baseCoverageOffset, 8)), reader);

        // For example, a subtable at 800 with a markArrayOffset of 30 reads this array at 830.
        baseArray = FontObject.<BaseArray>readObject(new BaseArray(ObjectConverter.objectToUnsignedInt(Long.valueOf((long) ObjectConverter.objectToLong(Long.valueOf(offset), 10) + markArrayOffset), 11)), reader);

        // A count mismatch throws InvalidFontDataException and stops read before the last array is
        // loaded; LayoutTableBase.read catches this exception type.
        if (baseArray.getCount() != markCoverage.getCount())
        {
            throw new InvalidFontDataException(StringHelper.format("Length in glyphs for MarkCoverage={0}" + "and MarkArray={1} differs but must be the same for {2}", ObjectConverter.boxInt(markCoverage.getCount()), ObjectConverter.boxInt(baseArray.getCount()), describe()));
        }

        markArray = FontObject.<MarkArray>readObject(new MarkArray(ObjectConverter.objectToUnsignedInt(Long.valueOf((long) ObjectConverter.objectToLong(Long.valueOf(offset), 10) + baseArrayOffset), 11), baseCoverage.getCount(), classCount), reader);
    }
}
