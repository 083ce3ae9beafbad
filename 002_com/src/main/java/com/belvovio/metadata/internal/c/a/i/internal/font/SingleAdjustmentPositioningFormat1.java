/*
 * Parses a single-adjustment positioning subtable with one value record shared by all covered
 * glyphs. read takes the coverage offset and value format after the format word, reads the value
 * record inline, then the coverage from its relative offset.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;

class SingleAdjustmentPositioningFormat1 extends LookupSubtable
{
    private Coverage coverage;
    private int valueFormat;
    private ValueRecord value;

    SingleAdjustmentPositioningFormat1(long offset, int format)
    {
        super(offset, format);
    }

    @Override
    String describe()
    {
        return "Lookup single adjustment positioning format1";
    }

    @Override
    void read(BinaryReader reader)
    {
        if (reader.getPosition() != ObjectConverter.objectToUnsignedInt(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2L, 10))
        {
            reader.seek(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2, 10));
        }

        int coverageOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        valueFormat = reader.readUInt16();
        // The value record follows the value format directly, so it is read at the current
        // position before the jump to the coverage; a zero format stores null and reads nothing.
        value = (ObjectConverter.objectToUnsignedShort(valueFormat, 8) == 0) ? null : FontObject.readObject(new ValueRecord(valueFormat, reader.getPosition(), ObjectConverter.objectToLong(offset, 10), false), reader);
        coverage = FontObject.<Coverage>readObject(new Coverage(ObjectConverter.objectToLong(offset, 10), coverageOffset), reader);
    }
}
