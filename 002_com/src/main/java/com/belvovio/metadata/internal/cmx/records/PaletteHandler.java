/*
 * Builds a LineRecord from an earlier entry of the line table plus a width of its own, then adds
 * it to that same table. Only readTag does any work: read always throws NotSupportedException2,
 * and any tag other than 2 leaves the record unchanged.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.objects.LineRecord;

/**
 * Reads line records, copying the base values from a stored line entry.
 */
public class PaletteHandler implements RecordCodec<LineRecord> {

    @Override
    public final void read(ReadContext context, LineRecord value) {
        throw new NotSupportedException2();
    }

    @Override
    public final void readTag(ReadContext context, LineRecord value, byte id, int index) {
        if (id == 2) {
            // The index is masked to 0 to 65535 before the lookup. Entry index2 must already be in
            // the line table, because its name, default flag and style are copied from it.
            int index2 = context.getReader().readUInt16();
            LineRecord template = (LineRecord) context.getObjects().getLineTable().getItem(index2 & 0xffff);
            value.setName(template.getName());
            value.setDefault(template.isDefault());
            value.setStyle(template.getStyle());
            // The width comes from the record, not the template, so the new line differs from the
            // copied entry only in its width.
            value.setWidth(context.getReader().readFloat());
        }
    }

    @Override
    public final void store(ReadContext context, LineRecord value, int index) {
        context.getObjects().addLine(value);
    }
}
