/*
 * Reads an offset record as one point and ties it to whichever object id the document currently
 * holds as current, so it depends on earlier records having set that id.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.OffsetObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class OffsetRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        OffsetObject obj = ObjectConverter.castTo(o, OffsetObject.class);
        if (obj == null)
            return;
        obj.setParentId(context.getDocument().getCurrentId());
        // Both coordinates use the context's coordinate width, 16 bits before version 600 and 32
        // bits from 600. The first value read becomes the first constructor argument, since Java
        // evaluates arguments left to right.
        CdrPoint offset = new CdrPoint(reader.readCoordinate(context.getCoordSize()), reader.readCoordinate(context.getCoordSize()));
        obj.setOffset(offset);
    }
}
