/*
 * Reads a list of unsigned 16-bit values into an IntList and stores it as an int array under its
 * object index. Both read and condition 1 of readConditional go through readListItems, so the two
 * paths parse the same bytes; other conditions read nothing.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxio.CmxBinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;

public class ListRecordCodec extends RecordReader implements RecordCodec<IntList> {

    @Override
    public final void read(ReadContext readContext, IntList list) {
        readListItems(readContext, list);
    }

    @Override
    public final void readConditional(ReadContext readContext, IntList list,
                                      byte objCondition, int bodySize) {
        if (objCondition == 1) {
            readListItems(readContext, list);
        }
    }

    @Override
    public final void dispatch(ReadContext readContext, IntList list, int objIndex) {
        readContext.getObjects().getLists().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), list.toArray());
    }

    private void readListItems(ReadContext readContext, IntList list) {
        CmxBinaryReader reader = readContext.getReader();
        int listLength = reader.readShort();
        // The count travels in a one-element array so clampCount, inherited from RecordReader, can
        // replace it before the loop uses it.
        int[] count = {listLength};
        clampCount(readContext, count, 2);
        // The loop bound treats count[0] as unsigned 16-bit, so a count of -1 runs 65535 times,
        // and each item is masked to 0..65535.
        for (int num = 0; num < Short.toUnsignedInt((short) count[0]); ++num) {
            list.append(reader.readShort() & 0xFFFF);
        }
    }
}
