/*
 * Builds the subtables of one positioning lookup. For each subtable offset it seeks to the
 * lookup's start plus that offset and reads the 16-bit format word. It then picks a parser from
 * the lookup type and format, and that subtable's read resumes just past the word. Combinations
 * without their own parser become UnsupportedLookupSubtable, so every offset yields exactly one
 * entry and subtables stays aligned with offsets.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.core.system.collections.Generic.ObjectList;

class LookupSubtableReader extends SubtableReaderBase
{

    public LookupSubtableReader()
    {
    }

    @Override
    void readSubtables(ObjectList<Integer> offsets, BinaryReader reader)
    {
        for (int i = 0; i < offsets.size(); i++)
        {
            // For example, a lookup at 500 with a subtable offset of 20 seeks to 520, and reading
            // the format leaves the reader at 522, where the subtable parsers expect it.
            long subtableOffset = ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + ObjectConverter.objectToUnsignedInt(offsets.get_Item(i), 8), 10);
            reader.seek(subtableOffset);            
            int format = ObjectConverter.objectToInt(reader.readUInt16(), 8);

            // lookupType, offset and subtables are not declared here; they are inherited.
            switch (lookupType)
            {
                case 1:
                    if (format == 1)
                    {
                        subtables.addItem(SubtableReaderBase.<SingleAdjustmentPositioningFormat1>readSubtable(new SingleAdjustmentPositioningFormat1(subtableOffset, format), reader));
                    }
                    else
                    {
                        subtables.addItem(SubtableReaderBase.<UnsupportedLookupSubtable>readSubtable(new UnsupportedLookupSubtable(subtableOffset, format), reader));
                    }
                    
                    break;
                
                case 2:
                    if (format == 2)
                    {
                        subtables.addItem(SubtableReaderBase.<LookupPairPositioningFormat2>readSubtable(new LookupPairPositioningFormat2(subtableOffset, format), reader));
                    }
                    else
                    {
                        subtables.addItem(SubtableReaderBase.<UnsupportedLookupSubtable>readSubtable(new UnsupportedLookupSubtable(subtableOffset, format), reader));
                    }
                    
                    break;
                
                // Types 4 and 6 both use MarkToBasePositioning, for any format.
                case 4:
                case 6:
                    subtables.addItem(SubtableReaderBase.<MarkToBasePositioning>readSubtable(new MarkToBasePositioning(subtableOffset, format), reader));
                    break;
                
                case 8:
                    if (format == 2)
                    {
                        subtables.addItem(SubtableReaderBase.<ChainContextPositioningFormat2>readSubtable(new ChainContextPositioningFormat2(subtableOffset, format), reader));
                    }
                    else
                    {
                        subtables.addItem(SubtableReaderBase.<UnsupportedLookupSubtable>readSubtable(new UnsupportedLookupSubtable(subtableOffset, format), reader));
                    }
                    
                    break;
                
                // Any other lookup type, such as 3, 5 or 7, is kept as an unsupported entry rather
                // than skipped.
                default:
                    subtables.addItem(SubtableReaderBase.<UnsupportedLookupSubtable>readSubtable(new UnsupportedLookupSubtable(subtableOffset, format), reader));
                    break;
            }
        }
    }

    LookupSubtableReader createEmpty()
    {
        return new LookupSubtableReader();
    }

    /**
     * Each call returns a new reader through createEmpty.
     */
    @Override
    SubtableReaderBase createInstance()
    {
        return createEmpty();
    }
}
