/*
 * Loads a font context from one seekable stream and writes it as a font file to another.
 * writeDocument first calls loadDocument, then passes the context and the table order to a
 * FontFileWriter configured by the abbreviated flag. Finally it sends the result through an
 * AutoFlushWriter around f_out.
 */
package com.belvovio.metadata.internal.c.a.s.internal.digest;

import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontFileWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.TableLayout;
import com.belvovio.metadata.internal.core.api.shared.internal.streams.AutoFlushWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.core.api.shared.internal.streams.SyncWriter;

public class DocumentWriter {
    public static void writeDocument(SeekableStream doc, SeekableStream f_out, boolean abbreviated, TableLayout[] table_order) {
        FontContext context = loadDocument(doc);
        // f_out is not touched until loadDocument has returned, so the output stream receives
        // nothing if parsing fails.
        new FontFileWriter(abbreviated).writeFont(context, table_order).write(new AutoFlushWriter(f_out));
    }

    public static FontContext loadDocument(SeekableStream document) {
        FontSerializer serializer = FontSerializer.create();
        serializer.setThrowOnUnknown(false);
        FontContext[] contexts = serializer.getDigests(new SyncWriter(document));
        // Only the first parsed context is used and any others are dropped; an empty array would
        // throw ArrayIndexOutOfBoundsException here.
        return contexts[0];
    }
}
