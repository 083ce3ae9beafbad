/*
 * Parses the start of a CFF table: the fixed header, then two INDEX structures read back to back
 * from the same reader. Only the second INDEX is kept. Its data goes through LayoutBase into a
 * Holder, and hasTopDict reports whether that Holder has a value. Writing is not supported and
 * always throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryWriter;

// OpenType "CFF " table.
class CffTable extends EmfRecord {
    // Used to read CFF table.
    private CffReader reader;
    private final CffIndex nameIndex;

    // Gets the top DICT index.
    // Top DICT index.
    private final Holder topDictIndex;

    // Indicates whether top DICT data exists.
    // true, if contains DICT data, otherwise  false.
    boolean hasTopDict() {
        return this.topDictIndex.get() != null;
    }

    // Initializes a new instance of the {CffTable} class.
    // Stream buffer to be read.
    CffTable(BinaryReader stream) {
        this.reader = new CffReader(stream);

        // Read fixed size CFF header
        this.readHeaders();

        // Skip name index
        this.reader.readIndex();

        // Read top DICT index
        this.nameIndex = this.reader.readIndex();
        LayoutBase dictMemStream = new LayoutBase(this.nameIndex.getData());
        this.topDictIndex = new Holder(dictMemStream.getData());
    }

    // Read header information: major version, minor version, header size and offset size.
    private void readHeaders() {
        this.reader.readCard8();
        this.reader.readCard8();
        this.reader.readCard8();
        this.reader.readOffSize();
    }

    // Writes the CFF table to a BinaryWriter.
    // The BinaryWriter to write to.
    @Override
    void write(BinaryWriter writer) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
