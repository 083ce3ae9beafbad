/*
 * Reads a size record by skipping 4 bytes, then reading width and height at the context precision.
 * It tags the CdrSize with the page number the document holds at that moment, so the page number
 * must be set before this record is handled.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrSize;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class SizeRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrSize obj = ObjectConverter.<CdrSize>castTo(record, CdrSize.class);
        if (obj == null) {
            return;
        }

        reader.getStream().seek(4, 1);

        obj.setWidth(reader.readCoordinate(context.getPrecision()));
        obj.setHeight(reader.readCoordinate(context.getPrecision()));

        obj.setPageNumber(context.getDocument().getPageNumber());
    }
}
