/*
 * Reads the GSUB table's lookup list, found at the table offset plus the given lookup-list offset.
 * It hands a new SubstSubtableList to the lookup-list reader along with the stream reader.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;

class GsubTable extends LookupTable {
    private LookupList<SubstSubtableList> lookupList;

    GsubTable(FontStream fontStream, long id, long offset, long length) {
        super(fontStream, id, offset, length);
    }

    public static String tag() {
        return "GSUB";
    }

    @Override
    void readLookups(int lookupListOffset, BigEndianReader reader) {
        this.lookupList = CoverageFactory.read(new LookupList(ColorMath.toOffset(ColorMath.toLong(this.getOffset(), 10) + ColorMath.toLong(lookupListOffset, 8), 10)), reader, new SubstSubtableList());
    }
}
