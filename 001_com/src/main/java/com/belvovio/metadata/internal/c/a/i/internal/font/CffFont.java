/*
 * Reads the start of a CFF font through a CffReader to find its top dictionary. The header bytes
 * are consumed, one INDEX is skipped, and the data of the INDEX after it is parsed into a
 * CffTopDict. hasTopDict then reports whether that dictionary holds the private-dictionary entry,
 * and write always throws NotSupportedException2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryReader;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryWriter;

class CffFont extends FontTable {
    private final CffIndex nameIndex;
    private CffReader reader;
    private final CffTopDict topDict;

    CffFont(FontBinaryReader reader) {
        this.reader = new CffReader(reader);

        readIndexes();
        // The INDEX read here is discarded; reading it only advances the stream to the INDEX that
        // follows it.
        this.reader.createIndex();

        this.nameIndex = this.reader.createIndex();

        final CffDictParser parser = new CffDictParser(this.nameIndex.getData());
        topDict = new CffTopDict(parser.parse());
    }

    boolean hasTopDict() {
        return topDict.getPrivateDict() != null;
    }

    private void readIndexes() {
        reader.readHeaderSize();
        reader.readHeaderSize();
        reader.readHeaderSize();
        reader.readOffSize();
    }

    @Override
    void write(FontBinaryWriter writer) {
        throw new NotSupportedException2("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
