/*
 * Reads a record block from a binary stream as a RecordHeader followed by a body of type
 * textQuoteMap. The order matters because both load from the same reader one after the other.
 * Writing is not supported and always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

/**
 *         Represents the record block structure: a header followed by a body.
 */

public class RecordBlock extends FormatElement {
    private RecordHeader header = new RecordHeader();
    private textQuoteMap body = new textQuoteMap();

    public RecordHeader getHeader() {
        return this.header;
    }

    /**
     * Must not be given null before read is called, because read calls load on the header.
     */
    public void setHeader(RecordHeader value) {
        this.header = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().load(reader);
        body.load(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        throw new NotSupportedException3();
    }
}
