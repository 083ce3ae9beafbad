/*
 * Reads a record holding horizontal and vertical offsets. It stores them on the CdrOffset in file
 * units and also on the document, converted to pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrOffset;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.cdrconvert.CdrConverter;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class OffsetRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrOffset offset = ObjectConverter.<CdrOffset>castTo(record, CdrOffset.class);
        if (offset == null) {
            return;
        }

        // The skipped prefix depends on the version: 12 bytes from 1300, 4 from 900, 28 for 600
        // through 699, and none for other versions.
        if (context.getVersion() >= 1300) {
            reader.getStream().seek(12, 1);
        } else if (context.getVersion() >= 900) {
            reader.getStream().seek(4, 1);
        } else if (context.getVersion() < 700 && context.getVersion() >= 600) {
            reader.getStream().seek(0x1c, 1);
        }

        double l1, l2;
        // Before version 400 the offsets are the absolute width and height of a box given by two
        // corners after 2 skipped bytes. For example, corners (10, 40) and (30, 5) give 20 and 35.
        // Later versions store the two values directly.
        if (context.getVersion() < 400) {
            reader.getStream().seek(2, 1);
            double x1 = reader.readCoordinate(context.getPrecision());
            double y1 = reader.readCoordinate(context.getPrecision());
            double x2 = reader.readCoordinate(context.getPrecision());
            double y2 = reader.readCoordinate(context.getPrecision());

            l1 = MathHelper.abs(x2 - x1);
            l2 = MathHelper.abs(y2 - y1);
        } else {
            l1 = reader.readCoordinate(context.getPrecision());
            l2 = reader.readCoordinate(context.getPrecision());
        }

        offset.setOffsetX(l1);
        offset.setOffsetY(l2);

        context.getDocument().setOffsetX(CdrConverter.toPixels(l1));
        context.getDocument().setOffsetY(CdrConverter.toPixels(l2));
    }
}
