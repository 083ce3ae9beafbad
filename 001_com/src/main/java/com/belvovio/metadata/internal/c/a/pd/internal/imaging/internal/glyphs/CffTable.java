/*
 * Reads the header and the start of a CFF font block from a binary reader, then parses its top
 * DICT and keeps the result for charstring lookup. The constructor does all the reading in a fixed
 * order: the header bytes, one discarded cursor, and then the cursor whose data goes to
 * CffDictParser. Writing is not supported and always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

public class CffTable extends PathWriter {
    private final FontDataReader reader;
    private final CffTopDict topDict;

    private final DoubleCacheAccessor charStrings;

    public CffTable(BinaryReader reader) {
        this.reader = new FontDataReader(reader);

        readHeader();
        // The result of this first cursor is dropped; only the data of the second cursor is parsed
        // as the top DICT.
        this.reader.createCursor();
        this.topDict = this.reader.createCursor();

        CffDictParser parser = new CffDictParser(topDict.getData());
        ObjectMap entries = parser.parse();

        this.charStrings = new DoubleCacheAccessor(entries);
    }

    public final boolean hasCharStrings() {
        // True when the accessor built from the DICT entries yields a non-null cache.
        return charStrings.getDoubleCache() != null;
    }

    /**
     * Four header fields are read and discarded so that the reader sits just after them.
     */
    private void readHeader() {
        this.reader.readUInt8();
        this.reader.readUInt8();
        this.reader.readUInt8();
        this.reader.readUInt8Value();
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }

}
