/*
 * Reads an object reference record, a four-byte id followed by the rest of the record as raw
 * bytes, and files it in the document's object-reference table under that id.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.ObjectRef;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ObjectRefRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        ObjectRef obj = ObjectConverter.castTo(o, ObjectRef.class);
        if (obj == null)
            return;
        obj.setId(reader.readInt32());
        // The id already consumed four of the size bytes, so the data is size minus four bytes
        // long.
        obj.setData(reader.readBytes(size - 4));
        context.getDocument().getObjectRefs().put(obj.getId(), obj);
    }
}
