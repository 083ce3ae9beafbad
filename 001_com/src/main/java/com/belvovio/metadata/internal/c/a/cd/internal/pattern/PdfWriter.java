/*
 * Adds a cross-reference table to the base writer. beginObject records each object's byte offset
 * under its object number, and writeXrefTable emits those offsets and returns the position where
 * the table starts.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.internal.foundation.IndexMap;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.NumberFormatter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class PdfWriter extends BasePdfWriter {
    private final IndexMap xref = new IndexMap();

    public PdfWriter(Stream stream) {
        super(stream);
        // Entry 0 is the head of the free list and counts toward the size; for example, three
        // objects give a size of 4.
        this.xref.put(0, 0);
    }

    public int getObjectCount() {
        return this.xref.size();
    }

    public void beginObject(PdfObject obj) {
        // The offset is taken before the header is written, so it points at "N 0 obj".
        xref.put(obj.getObjectNumber(), (int) getStream().getPosition());
        this.writeFormat("{0} 0 obj", NumberFormatter.formatInt(obj.getObjectNumber()));
    }

    public void endObject() {
        this.writeNewLine();
        this.writeLine("endobj");
    }

    public int writeXrefTable() {
        int pos = (int) getStream().getPosition();

        this.writeLine("xref");
        this.writeFormat("0 {0}", NumberFormatter.formatInt(this.xref.size()));
        this.writeLine("0000000000 65535 f");
        // Rows are written by index from 1 to size - 1, so each row matches its object number only
        // when the recorded numbers run contiguously from 1.
        for (int i = 1; i < this.xref.size(); i++) {
            this.writeFormat("{0} 00000 n", NumberFormatter.formatOffset(TypeConverter.requireValue(this.xref.get(i), int.class)));
        }

        return pos;
    }
}
