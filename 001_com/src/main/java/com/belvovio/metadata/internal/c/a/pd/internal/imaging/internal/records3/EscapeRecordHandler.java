/*
 * Reads and writes an escape record held in a skipComments object by dispatching on its escape
 * code. readRecord reads the code as a short, looks up the matching EscapeHandler in
 * EscapeHandlers, and stores whatever that handler reads as the payload. writeRecord looks up the
 * handler the same way, writes the code as a short, and lets the handler write the payload. The
 * code must therefore be set before the payload is read or written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.escapes.EscapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.escapes.EscapeHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.skipComments;

public class EscapeRecordHandler extends WmfRecordHandler {
    @Override
    public void readRecord(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        skipComments wmfEscapeRecord = ValueConverter.tryCast(obj, skipComments.class);
        if (wmfEscapeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            wmfEscapeRecord.escapeCode(reader.readShort());
            EscapeHandlers.get(wmfEscapeRecord.escapeCode());
            // The handler gets the reader and the context and reads the escape-specific bytes that
            // follow the code; what it returns becomes the payload.
            wmfEscapeRecord.payload(EscapeHandlers.get(wmfEscapeRecord.escapeCode()).read(reader, context));
        }
    }

    @Override
    public void writeRecord(ImagingObject obj, PsdWriter writer) {
        skipComments wmfEscapeRecord = ValueConverter.tryCast(obj, skipComments.class);
        if (wmfEscapeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't write object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            // Both paths choose the handler by escapeCode, which ties the payload to the handler
            // that read it. Changing the code without changing the payload hands the payload to a
            // different handler.
            EscapeHandler handler = EscapeHandlers.get(wmfEscapeRecord.escapeCode());
            // The int code is cast to short, keeping only its low 16 bits, to match the readShort
            // on the read path.
            writer.writeShort((short) wmfEscapeRecord.escapeCode());
            handler.write(wmfEscapeRecord.payload(), writer);
        }
    }
}
