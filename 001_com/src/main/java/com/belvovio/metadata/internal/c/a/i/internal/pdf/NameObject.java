/*
 * Indirect object whose body is the stored name text, written raw between the object's begin and
 * end markers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

class NameObject extends PdfObject {
    private final String name;

    NameObject(PdfContext context, String name) {
        super(context);
        this.name = name;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.writeRaw(this.name);
        writer.endObject();
    }
}
