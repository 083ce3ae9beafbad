/*
 * Writes a PDF object whose whole body is the single name held in value, framed by the writer's
 * object begin and end calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

class NamedAction extends PdfResource {
    private final String value;

    NamedAction(PdfContext fontResources, String value) {
        super(fontResources);
        this.value = value;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.writeName(value);
        writer.endObject();
    }
}
