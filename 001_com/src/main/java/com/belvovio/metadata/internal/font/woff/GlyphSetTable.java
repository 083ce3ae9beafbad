package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.ObjectList;

/// Table belonging to a MultipleSubstFormat1 lookup; reads a coverage list.
class GlyphSetTable extends Resource {
    private MultipleSubstFormat1 lookupList;
    /**
     * Null until read is called; each call to read replaces it.
     */
    private ObjectList<Integer> coverage;

    public GlyphSetTable(long offset, long length, MultipleSubstFormat1 lookup) {
        // read seeks to this offset before reading the coverage, whatever the reader's current
        // position.
        super(offset, length);
        lookupList = lookup;
    }

    /// Method of reading table as structured data.
    ///
    /// \param reader Reader from which reading is done
    @Override
    public void read(BigEndianReader reader) {
        // Position reader to table data
        reader.seek(ColorMath.toOffset( offset, 10));

        // Read Coverage
        coverage = readCoverage(reader);
    }
}
