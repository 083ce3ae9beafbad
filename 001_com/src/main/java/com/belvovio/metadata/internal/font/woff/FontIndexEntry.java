package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.external.port.core.internal.util.ColorMath;
import com.belvovio.metadata.internal.external.port.core.system.collections.Generic.ObjectList;

class FontIndexEntry extends NamedRecord {

    private ObjectList<Integer> indices = new ObjectList<Integer>();
    private int count;

    /**
     * @param offset Offset of table
     * @param tag String that identifies table    
     */
    FontIndexEntry(long offset, String tag) {
        super(offset, tag);
    }

    /**
     * Reads table from reader
     * @param reader Interface to read bytes from source
     */
    @Override
    void readFrom(BigEndianReader reader) {

        reader.seek(ColorMath.castToLong(Long.valueOf(offset), 10));

        // The table starts with a uint16 count, and the index list follows it. The list replaces
        // any indices held before.
        count = reader.readUInt16();
        indices = readIndexList(reader);
    }
}
