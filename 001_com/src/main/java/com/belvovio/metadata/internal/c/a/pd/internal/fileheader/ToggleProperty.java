/*
 * Reads a toggle header and then a body whose flag is taken from the reader itself, which must be
 * a DxfHeaderKey; write emits header and body in the same order and writes no flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class ToggleProperty extends FormatElement {

    private ToggleHeader header = new ToggleHeader();
    private ToggleBody body = new ToggleBody();

    public ToggleHeader getHeader() {
        return header;
    }

    public void setHeader(ToggleHeader header) {
        this.header = header;
    }

    public ToggleBody getBody() {
        return body;
    }

    public void setBody(ToggleBody body) {
        this.body = body;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().readFrom(reader);
        // The flag must reach the body before body.readFrom, so the header read, this cast and
        // setFlag must keep this order.
        DxfHeaderKey key = ValueConverter.castTo(reader, DxfHeaderKey.class);
        // The flag is cast to Boolean and unboxed, so a null flag fails here.
        getBody().setFlag(((Boolean) key.getFlag()).booleanValue());
        getBody().readFrom(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().writeTo(writer);
        getBody().writeTo(writer);
    }
}
