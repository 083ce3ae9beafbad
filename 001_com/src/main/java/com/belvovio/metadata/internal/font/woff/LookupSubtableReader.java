/*
 * Turns a lookup's list of subtable offsets into subtable objects. For each offset it seeks to the
 * lookup offset plus that value, reads the uint16 format, and picks a class from lookupType and
 * the format. It passes that object to readSubtable and appends the result to lookupRecords in
 * offset order. Combinations without a dedicated class get LookupSubtableFallback, so each offset
 * yields exactly one entry. createSubtable returns a new instance of this same reader.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

class LookupSubtableReader extends LookupSubtableReaderBase {
    public LookupSubtableReader() {
        super();
    }

    @Override
    void readSubtables(ObjectList<Integer> subtableOffsets, BigEndianReader reader) {

        //Load subtables
        int format;
        long nextSubtableOffset;
        for (int i = 0; i < subtableOffsets.size(); i++) {
            //Seek at next item location
            nextSubtableOffset = ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + ColorMath
                    .checkLong(subtableOffsets.get_Item(i), 8), 10);
            // After this seek and the format read, the reader sits at the subtable offset + 2.
            // Each subtable's readFields checks for exactly that position, so it normally does not
            // need to seek again.
            reader.seek(nextSubtableOffset);
            //Read subtable format type
            format = ColorMath.checkCount(reader.readUInt16(), 8);
            //add subtable to list

            switch (lookupType) {
                case 1: {
                    if (format == 1) {
                        lookupRecords.addItem(readSubtable(new SingleAdjustmentPositioningFormat1(nextSubtableOffset
                                , format), reader));
                    } else {
                        lookupRecords.addItem(readSubtable(new LookupSubtableFallback(nextSubtableOffset
                                , format), reader));
                    }
                    break;
                }
                case 2: {
                    if (format == 2) {

                        lookupRecords.addItem(readSubtable(new PairPositioningFormat2(nextSubtableOffset
                                , format), reader));
                    } else {
                        lookupRecords.addItem(readSubtable(new LookupSubtableFallback(nextSubtableOffset
                                , format), reader));
                    }
                    break;
                }
                case 4:
                case 6: {
                    lookupRecords.addItem(readSubtable(new MarkToBasePositioning(nextSubtableOffset, format), reader));
                    break;
                }
                // Only format 2 of type 8 gets a dedicated class; every other format of that type
                // falls back.
                case 8: {
                    if (format == 2) {
                        lookupRecords.addItem(readSubtable(new ChainContextPositioningFormat2(nextSubtableOffset
                                , format), reader));
                    } else {
                        lookupRecords.addItem(readSubtable(new LookupSubtableFallback(nextSubtableOffset
                                , format), reader));
                    }
                    break;
                }
                // Any lookupType not listed above, such as 3, 5 or 7, falls back whatever its
                // format.
                default: {
                    lookupRecords.addItem(readSubtable(new LookupSubtableFallback(nextSubtableOffset
                            , format), reader));
                }
            }
        }
    }

    /**
     * Returns a new reader rather than this instance.
     */
    LookupSubtableReader newSubtableReader() {
        return new LookupSubtableReader();
    }


    @Override
    LookupSubtableReaderBase createSubtable() {
        return newSubtableReader();
    }
}
