/*
 * Reads no bytes from the stream and only copies the style id the document currently holds onto
 * the CdrStyle, so that id must be set on the document before this record is handled.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrStyle;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class StyleRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrStyle obj = ObjectConverter.<CdrStyle>castTo(record, CdrStyle.class);
        if (obj == null) {
            return;
        }

        obj.setStyleId(context.getDocument().getStyleId());
    }
}
