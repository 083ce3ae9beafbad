/*
 * Reads the subtables of one lookup. Each list entry is an offset added to subtableOffset. The
 * reader seeks to that position and reads a 16-bit subtable format, and the pair of this.format
 * and that format picks a typed subtable object. Each object goes through readSubtable and is
 * appended to subtables, so subtables follow the order of the offsets. newSubtable hands back a
 * fresh instance of this same class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class CmapFormatWriter extends CmapFormatBase {

    public CmapFormatWriter() {
    }

    @Override
    void writeSubtable(GenericList<Integer> list, BigEndianReader2 reader) {
        for (int i = 0; i < list.size(); i++) {
            // Both parts are taken as unsigned before adding. For example, subtableOffset 100 and
            // entry 26 seek to position 126.
            long index = ValueConverter.toLong(ValueConverter.toUnsignedLong(subtableOffset, 10) + ValueConverter.toUnsignedLong(list.get_Item(i), 8), 10);
            reader.seek(index);
            // The first 16-bit value at each subtable position is its format, read before any
            // object is built.
            int subtableFormat = ValueConverter.toIntClamped(reader.readUInt16(), 8);

            // Only the listed type/format pairs get a specialised class. Every other pair falls
            // back to GposLookupSapTable, so no offset is skipped. Each break inside the if/else
            // blocks leaves the switch, so no case falls into the next.
            switch (this.format) {
                case 1: {
                    if (subtableFormat == 1) {
                        SinglePosFormat1 gposLookupFormat1 = new SinglePosFormat1(index, subtableFormat);
                        subtables.addItem(readSubtable(gposLookupFormat1, reader));
                        break;
                    } else {
                        GposLookupSapTable lookupSubtable = new GposLookupSapTable(index, subtableFormat);
                        subtables.addItem(readSubtable(lookupSubtable, reader));
                        break;
                    }
                }

                case 2: {
                    if (subtableFormat == 2) {
                        PairPosFormat2 pairPosFormat2 = new PairPosFormat2(index, subtableFormat);
                        subtables.addItem(readSubtable(pairPosFormat2, reader));
                        break;
                    } else {
                        GposLookupSapTable lookupSubtable = new GposLookupSapTable(index, subtableFormat);
                        subtables.addItem(readSubtable(lookupSubtable, reader));
                        break;
                    }
                }
                // Types 4 and 6 always take MarkToBasePosFormat1, whatever format value was read.
                case 4:
                case 6: {
                    MarkToBasePosFormat1 markToBasePosFormat1 = new MarkToBasePosFormat1(index, subtableFormat);
                    subtables.addItem(readSubtable(markToBasePosFormat1, reader));
                    break;
                }

                case 8: {
                    if (subtableFormat == 2) {
                        ChainContextPositioningFormat2 chainContextFormat2 = new ChainContextPositioningFormat2(index, subtableFormat);
                        subtables.addItem(readSubtable(chainContextFormat2, reader));
                        break;
                    } else {
                        GposLookupSapTable lookupSubtable = new GposLookupSapTable(index, subtableFormat);
                        subtables.addItem(readSubtable(lookupSubtable, reader));
                        break;
                    }
                }
                default: {
                    GposLookupSapTable lookupSubtable = new GposLookupSapTable(index, subtableFormat);
                    subtables.addItem(readSubtable(lookupSubtable, reader));
                    break;
                }
            }
        }
    }

    CmapFormatWriter newWriter() {
        return new CmapFormatWriter();
    }

    /**
     * Returns a new, empty instance of this class wherever another subtable reader of the same
     * kind is needed.
     */
    @Override
    CmapFormatBase newSubtable() {
        return newWriter();
    }
}
