/*
 * Reads a paragraph record as a header, a signed 16-bit code, a text property and a property pair,
 * and writes them back in the same order. The header is read first because its size is handed to
 * the text property before that property reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class ParagraphBlock extends FormatElement {


    private ParagraphHeader header = new ParagraphHeader();
    private short code;
    private TextProperty textProperty = new TextProperty();
    /**
     * Has no accessors; it is kept so write can emit the pair read from the stream.
     */
    private PropertyPair pairProperty = new PropertyPair();

    public TextProperty getTextProperty() {
        return textProperty;
    }

    public void setTextProperty(TextProperty textProperty) {
        this.textProperty = textProperty;
    }

    public ParagraphHeader getHeader() {
        return header;
    }

    public void setHeader(ParagraphHeader header) {
        this.header = header;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().readFrom(reader);
        setCode(reader.readInt16());
        // Must stay after the header read and before textProperty.readFrom, since the size comes
        // from the header just parsed; write emits no separate size.
        textProperty.setSize(getHeader().getSize());
        textProperty.readFrom(reader);
        pairProperty.readFrom(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().writeTo(writer);
        writer.writeInt16(code);
        textProperty.writeTo(writer);
        pairProperty.writeTo(writer);
    }
}
