/*
 * Parses the start of a CFF font program from a stream: the header, then one skipped index, then
 * the top dictionary index, whose data feeds a CharStringReader. Writing is refused.
 */
package com.belvovio.metadata.internal.pdf.content;

public class CffFontProgram extends FontProgram {

    private CffReader reader;
    private final FontTableData topDict;
    private final CharStringReader charStrings;

    public CffFontProgram(StreamReader input) throws Exception {
        this.reader = new CffReader(input);

        // Must run first, since each read advances the shared CffReader past the header bytes and
        // the offset size.
        readIndexes();

        // The result is discarded; this read only moves the reader to the next index.
        reader.readIndex();

        this.topDict = reader.readIndex();
        IndexReader indexReader = new IndexReader(topDict.getData());
        charStrings = new CharStringReader(indexReader.read());

    }


    public boolean hasCharStrings() {
        return charStrings.getEntries() != null;
    }

    private void readIndexes() throws Exception {
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readOffsetSize();
    }

    @Override
    public void write(FontWriter writer) {
        throw new UnsupportedOperationException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
