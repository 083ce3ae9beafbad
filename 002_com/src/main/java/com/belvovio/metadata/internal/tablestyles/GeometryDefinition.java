/*
 * Holds one geometry definition as a type id plus an ordered list of two-long point entries,
 * filled either from the packed static table or one property at a time. loadAll walks the table
 * from offset 0, builds a definition at each record header and keys it by type id in the caller's
 * dictionary. Each record's length comes from its own header, so records must sit back to back
 * with no gap between them. Point values are read back by position through getFirstValue and
 * getSecondValue, whose index runs from 0 to getPointCount minus one.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.properties.IntProperty;

class GeometryDefinition
{
    private int typeId;

    /**
     * Entries keep insertion order, so point positions match the order of pairs in the table or
     * the order of addPoint calls.
     */
    private ItemList<PointEntry2> points = new ItemList<PointEntry2>();

    // Packed records: header (low 16 bits = type id, high bits = pair count) followed by key/value pairs
    private static final long[] geometryData = new long[]{262145L, 325L, 34805960L, 344L, 3L, 383L, 131074L, 470L, 1L, 720898L, 325L,
            44991688L, 326L, 44992048L, 327L, 3600L, 337L, 44991536L, 339L, 10800L, 340L, 10800L, 341L, 44991104L, 342L,
            60132064L, 343L, 44990744L, 344L, 2L, 383L, 131074L, 393219L, 325L, 38643040L, 326L, 38642968L, 337L,
            38642992L, 343L, 38642864L, 344L, 2L, 383L, 131074L, 524308L, 324L, 0L, 325L, 60132272L, 326L, 60132296L,
            383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 524320L, 324L, 0L, 325L,
            61130904L, 344L, 0L, 383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 655398L,
            325L, 61132384L, 326L, 61132488L, 341L, 61132544L, 342L, 61132512L, 344L, 0L, 383L, 65536L, 447L, 1048576L,
            511L, 1048592L, 831L, 524296L, 959L, 262148L, 655427L, 325L, 45048600L, 327L, 16200L, 328L, 5400L, 337L,
            45048776L, 338L, 45048800L, 341L, 45048704L, 342L, 45048728L, 343L, 45048752L, 344L, 2L, 470L, 1L, 589899L,
            127L, 8388736L, 325L, 60132120L, 342L, 60132168L, 344L, 3L, 383L, 1179650L, 447L, 1048576L, 470L, 1L, 511L,
            524288L, 831L, 1048592L, 721002L, 325L, 58372528L, 326L, 58372552L, 327L, 1350L, 328L, 25920L, 337L,
            58372736L, 341L, 58372632L, 342L, 58372680L, 343L, 58372576L, 344L, 2L, 345L, 58372704L, 383L, 1048576L,
            786568L, 127L, 262148L, 255L, 1140868096L, 325L, 61290880L, 326L, 61290904L, 327L, 10800L, 337L, 61290976L,
            338L, 61291032L, 341L, 61290952L, 342L, 61290928L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786570L, 127L,
            262148L, 255L, 1140868096L, 325L, 61290672L, 326L, 61290720L, 327L, 10800L, 337L, 61290800L, 338L,
            61290824L, 341L, 61290848L, 342L, 61290752L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786584L, 127L, 262148L,
            255L, 1145062464L, 325L, 61290312L, 326L, 61290160L, 327L, 9931L, 337L, 61290624L, 338L, 61290648L, 341L,
            61290592L, 342L, 61290568L, 344L, 2L, 383L, 262148L, 831L, 524296L, 852126L, 127L, 262148L, 255L,
            1145062464L, 325L, 61291104L, 326L, 61291136L, 327L, 1404L, 328L, 10800L, 337L, 61291208L, 338L, 61291232L,
            341L, 61291184L, 342L, 61291160L, 344L, 2L, 383L, 262148L, 831L, 524296L, 262346L, 325L, 34731720L, 344L,
            3L, 383L, 131074L, 470L, 1L};

    GeometryDefinition()
    {

    }

    /**
     * index must be the offset of a record header in geometryData; any other offset makes load
     * read a pair value as a header and produce a wrong type id and count.
     */
    GeometryDefinition(int index)
    {
        this();
        load(index);
    }

    final void addPoint(IntProperty valueRef)
    {
        // A null property is ignored and adds no point.
        if (valueRef == null)
        {
            return;
        }

        final PointEntry2 pe = new PointEntry2();
        // The key is masked to its unsigned 32-bit value, so a key of -1 is stored as 4294967295
        // rather than -1.
        pe.firstValue = valueRef.getKey() & 0xFFFFFFFFL;
        pe.secondValue = valueRef.getValue();
        points.addItem(pe.copy());
    }

    final long getFirstValue(int index)
    {
        return points.get_Item(index).firstValue;
    }

    final long getSecondValue(int index)
    {
        return points.get_Item(index).secondValue;
    }

    private void load(int index)
    {
        // Only the low 16 bits of the header become the type id; the repeated masks do not change
        // that result.
        typeId = (int) (((geometryData[index] & 0xFFFFFFFFL) & 0xFFFFL) & 0xFFFFFFFFL & 0xFFFFL);
        // The header is taken as unsigned 32 bits and shifted right by 16, so the pair count is
        // bits 16 to 31; a header of 3 * 65536 + 7 gives count 3 and type id 7.
        final int count = (int) ((geometryData[index] & 0xFFFFFFFFL) >> 16);
        for (int i = 0; i < count; i++)
        {
            final PointEntry2 pe = new PointEntry2();
            // Pair i sits at index + 1 + 2i and index + 2 + 2i, so with count 3 the pairs occupy
            // offsets index + 1 through index + 6.
            pe.firstValue = geometryData[(index + 1) + i * 2];
            pe.secondValue = geometryData[(index + 2) + i * 2];
            points.addItem(pe.copy());
        }
    }

    static void loadAll(Dictionary2<Integer, GeometryDefinition> data)
    {
        // A dictionary that already holds anything is left untouched, so the table is loaded only
        // into an empty dictionary and repeated calls add nothing.
        if (data.size() > 0)
        {
            return;
        }

        final int dataLength = geometryData.length;
        if (dataLength == 0)
        {
            return;
        }

        for (int i = 0; i < dataLength; )
        {
            final GeometryDefinition def = new GeometryDefinition(i);
            data.addItem(def.getTypeId(), def);
            // Skips the header and its 2 * count values, so a record with count 3 advances i by 7
            // to the next header.
            i += 1 + (((((geometryData[i] & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) * 2) & 0xFFFFFFFFL);
        }
    }

    final int getTypeId()
    {
        return typeId;
    }

    final int getPointCount()
    {
        return points.size();
    }
}
