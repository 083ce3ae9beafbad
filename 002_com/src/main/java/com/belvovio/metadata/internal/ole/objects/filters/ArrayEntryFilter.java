/*
 * Decodes a block of four-field entries from the stream into an ArrayEntryObject that wraps the
 * pipeline's current object. The entry array is sized from getEntryLengths, and each entry is then
 * filled in order with its first, second, third and fourth values. In compact form each value is
 * one byte; otherwise each value comes from readNumber. The finished object replaces input[0], so
 * later filters see the decoded entries.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.ArrayEntryObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class ArrayEntryFilter extends ContentFilter {
    /**
     * Apply current filter.
     *
     * @param input  Processed content.
     * @param stream Input stream.
     * @return always {@code true}
     */
    @Override
    public boolean apply(FilterObject[] input, Stream2 stream) {
        FilterObject filterObject = input[0];
        ArrayEntryObject arrayEntryObject = new ArrayEntryObject(filterObject);

        BinaryReader sr = new BinaryReader(stream);
        // The array is created through SystemArray from the entry lengths and then flattened by
        // toArray. The loops below call setters on every slot and never allocate entries, so they
        // need every slot to already hold an ArrayEntry.
        ArrayEntry[] entryList = (ArrayEntry[]) SystemArray.toArray(SystemArray.createInstanceRanked(ObjectConverter.getTypeInfo(ArrayEntry.class), arrayEntryObject.getEntryLengths()));

        // Compact form consumes exactly four bytes per entry, so three entries read twelve bytes.
        // The other branch calls readNumber four times per entry.
        if (arrayEntryObject.isCompact()) {
            for (int i = 0; i < entryList.length; i++) {
                ArrayEntry arrayEntry = entryList[i];
                arrayEntry.setFirst(ObjectConverter.objectToInt(Byte.valueOf(sr.readByte()), 6));
                arrayEntry.setSecond(ObjectConverter.objectToInt(Byte.valueOf(sr.readByte()), 6));
                arrayEntry.setThird(ObjectConverter.objectToInt(Byte.valueOf(sr.readByte()), 6));
                arrayEntry.setFourth(ObjectConverter.objectToInt(Byte.valueOf(sr.readByte()), 6));
            }
        } else {
            for (int i = 0; i < entryList.length; i++) {
                ArrayEntry arrayEntry = entryList[i];
                arrayEntry.setFirst(sr.readNumber());
                arrayEntry.setSecond(sr.readNumber());
                arrayEntry.setThird(sr.readNumber());
                arrayEntry.setFourth(sr.readNumber());
            }
        }
        arrayEntryObject.setEntries(entryList);
        input[0] = arrayEntryObject;

        return true;
    }
}
