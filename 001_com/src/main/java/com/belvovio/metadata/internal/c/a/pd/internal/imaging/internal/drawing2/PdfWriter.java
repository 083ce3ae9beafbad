/*
 * Writes PDF object headers and footers and the cross-reference table, recording each object's
 * byte offset in a list sorted by object number as writeObject is called. Entry 0 is added in the
 * constructor so writeXref can emit the free head entry and start the in-use entries at index 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.SortedIntObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PdfWriter extends BaseWriter {
    private final SortedIntObjectList xrefTable = new SortedIntObjectList();

    public PdfWriter(DataStream stream) {
        super(stream);

        this.xrefTable.add(0, 0);
    }

    public int getObjectCount() {
        return this.xrefTable.getCount();
    }

    public void writeObject(PdfResource resource) {
        // The offset is the stream position before the header is written, cast to int.
        this.xrefTable.add(resource.getObjectNumber(), (int) this.getStream().getPosition());

        this.writeFormatted("{0} 0 obj", CultureFormatter.formatIntegerCurrent(resource.getObjectNumber()));
    }

    public void writeEndObject() {
        this.writeLineBreak();
        this.writeLine("endobj");
    }

    public int writeXref() {
        int xrefOffset = (int) this.getStream().getPosition();

        this.writeLine("xref");
        this.writeFormatted("0 {0}", CultureFormatter.formatIntegerCurrent(this.xrefTable.getCount()));

        this.writeLine("0000000000 65535 f"); // Special object
        // Each line takes its offset by position in the sorted list, so the object numbers must
        // run from 1 without gaps to line up with the count written above.
        for (int objectIndex = 1; objectIndex < this.xrefTable.getCount(); ++objectIndex) {
            this.writeFormatted("{0} 00000 n", CultureFormatter
                    .formatIntPadded10(ValueConverter.requireNotNull(this.xrefTable.getValueAt(objectIndex), int.class).intValue()));
        }

        return xrefOffset;
    }
}
