/*
 * Parses a class-based pair adjustment subtable. read takes the fixed header and then the
 * class-pair value records stored inline right after it, row by row. Only then does it load the
 * coverage and the two class definitions from offsets relative to the subtable start.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.core.system.collections.Generic.ObjectList;

class LookupPairPositioningFormat2 extends LookupSubtable
{
    private Coverage coverage;
    private int valueFormat1;
    private int valueFormat2;
    private ClassDef firstClassDef;
    private ClassDef secondClassDef;
    private int class1Count;
    private int class2Count;
    /**
     * Holds one Class1Record per first class, each with class2Count PairValueRecords; for example,
     * class1Count 3 and class2Count 2 give 3 rows of 2.
     */
    private ObjectList<Class1Record> pairSets = new ObjectList<Class1Record>();

    LookupPairPositioningFormat2(long offset, int format)
    {
        super(offset, format);
    }

    @Override
    String describe()
    {
        return "Lookup Pair Positioning Adjustment Format2";
    }

    @Override
    void read(BinaryReader reader)
    {
        if (reader.getPosition() != ObjectConverter.objectToUnsignedInt(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2L, 10))
        {
            reader.seek(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2, 10));
        }

        int coverageOffset = reader.readUInt16();
        valueFormat1 = reader.readUInt16();
        valueFormat2 = reader.readUInt16();
        int firstClassDefOffset = reader.readUInt16();
        int secondClassDefOffset = reader.readUInt16();

        // Both counts come from unsigned 16-bit values, so each loop runs at most 65535 times, and
        // a zero count leaves pairSets empty.
        class1Count = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        class2Count = ObjectConverter.objectToInt(reader.readUInt16(), 8);

        for (int class1Index = 0; class1Index < class1Count; class1Index++)
        {
            ObjectList class2Records = new ObjectList();
            for (int class2Index = 0; class2Index < class2Count; class2Index++)
            {
                ValueRecord first = null;

                // A zero value format means nothing is stored for that glyph, so no bytes are read
                // and the slot holds null.
                if (ObjectConverter.objectToUnsignedShort(valueFormat1, 8) != 0)
                {
                    // The record starts at the current position, and the next record's position
                    // depends on this read leaving the reader at its end.
                    first = FontObject.readObject(new ValueRecord(valueFormat1, reader.getPosition(), ObjectConverter.objectToLong(offset, 10), true), reader);
                }

                ValueRecord second = null;

                if (ObjectConverter.objectToUnsignedShort(valueFormat2, 8) != 0)
                {
                    second = FontObject.readObject(new ValueRecord(valueFormat2, reader.getPosition(), ObjectConverter.objectToLong(offset, 10), true), reader);
                }

                class2Records.addItem(new PairValueRecord(first, second));
            }

            pairSets.addItem(new Class1Record(class2Records));
        }

        // These are placed by offsets and read after the inline records; reading them earlier
        // would move the reader away from those records.
        coverage = FontObject.<Coverage>readObject(new Coverage(ObjectConverter.objectToLong(offset, 10), ObjectConverter.objectToLong(coverageOffset, 8)), reader);
        firstClassDef = FontObject.<ClassDef>readObject(new ClassDef(ObjectConverter.objectToLong(offset, 10), ObjectConverter.objectToLong(firstClassDefOffset, 8)), reader);
        secondClassDef = FontObject.<ClassDef>readObject(new ClassDef(ObjectConverter.objectToLong(offset, 10), ObjectConverter.objectToLong(secondClassDefOffset, 8)), reader);
    }
}
