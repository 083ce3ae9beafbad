/*
 * Reads the file version from a two-byte field and publishes it to the shared parse context, the
 * VersionInfo object, the document and the settings. The other record handlers branch on
 * context.getVersion() and read coordinates with context.getCoordSize(), so this record has to be
 * parsed before theirs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.VersionInfo;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ColorDepthRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        VersionInfo obj = ObjectConverter.castTo(o, VersionInfo.class);
        if (obj == null)
            return;
        context.setVersion((int) reader.readInt16());
        // older versions store coordinates in 16 bits
        context.setCoordSize(context.getVersion() < 600 ? 16 : 32);

        obj.setVersion(context.getVersion());
        context.getDocument().setVersion(context.getVersion());
        context.getSettings().setVersion(context.getVersion());
    }
}
