package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Holds one length byte, then a header and an optional body; the length byte counts only the bytes
 * after it.
 */
public class TwoPartRecord extends FormatElement {
    private RecordHeader header = new RecordHeader();

    public RecordHeader getHeader() {
        return header;
    }

    private RecordBody body = new RecordBody();

    public RecordBody getBody() {
        return body;
    }

    @Override
    protected void readContent(BinaryReader reader) {
        byte length = reader.readByte();
        long start = reader.getStream().getPosition();
        // A zero length means neither header nor body follows.
        if ((int) (length & 255) > 0) {
            header = new RecordHeader();
            header.read(reader);
        }
        // the body is present only if the header did not use up the declared length
        if (reader.getStream().getPosition() - start < (int) (length & 255)) {
            body = new RecordBody();
            body.read(reader);
        }
    }

    @Override
    protected void writeContent(BinaryWriter writer) {
        long start = writer.getStream().getPosition();
        // This is a placeholder because the length is only known after the header and body are
        // written.
        writer.writeByte((byte) 0);
        header.write(writer);
        body.write(writer);
        long end = writer.getStream().getPosition();
        // go back and patch the length byte written as a placeholder
        writer.getStream().setPosition(start);
        // The cast keeps only the low 8 bits, so content longer than 255 bytes gives a wrong
        // length byte.
        writer.writeByte((byte) (end - start - 1));
        writer.getStream().setPosition(end);
    }
}
