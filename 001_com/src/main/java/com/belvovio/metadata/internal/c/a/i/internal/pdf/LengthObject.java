/*
 * Indirect integer object holding a stream's length; the owner sets the value after writing the
 * data, then writes this as its own object.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.codec.NumberFormatter;

public class LengthObject extends PdfObject {
    private int value;

    LengthObject(PdfContext context) {
        super(context);
    }

    void setValue(int value) {
        this.value = value;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.writeValue(NumberFormatter.format(this.value));
        writer.endObject();
    }
}
