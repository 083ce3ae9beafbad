/*
 * Reads enough of a CFF font to build a CffCharset: the header, then the first INDEX (discarded),
 * then the next INDEX, whose data is parsed as a DICT. All reading happens in the constructor, in
 * stream order. Writing is unsupported and always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

class CffSubsetWriter extends CffFontBase {
    private CffReader reader;
    private final CffCharStrings charStrings;
    private final CffCharset charset;

    CffSubsetWriter(BinaryReader input) {
        this.reader = new CffReader(input);
        readHeader();
        // Read only to move the reader past the first INDEX.
        this.reader.readIndex();
        this.charStrings = this.reader.readIndex();
        CffDictParser parser = new CffDictParser(this.charStrings.getData());
        this.charset = new CffCharset(parser.parseDictionary());
    }

    boolean hasCharset() {
        // True when the parsed dictionary yielded a charset value.
        return this.charset.getValue() != null;
    }

    private void readHeader() {
        // Three skips and the offset-size read consume the header in order, leaving the reader at
        // the first INDEX.
        this.reader.skip();
        this.reader.skip();
        this.reader.skip();
        this.reader.readOffSize();
    }

    @Override
    void write(BinaryWriter writer) {
        throw new NotImplementedException(
                "Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
