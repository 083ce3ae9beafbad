/*
 * Copies one property's raw text from the source stream to an FbxTextWriter, starting at the
 * offset held in its FbxValue, so the value is written exactly as it appeared, quotes included.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ValueWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.PolygonVertex;

public class FbxPropertyWriter implements ValueWriter {
    private final FbxTextReader reader;
    private final FbxValue value = new FbxValue();

    public FbxPropertyWriter(FbxTextReader reader, FbxValue value) {
        this.reader = reader;
        value.copyTo(this.value);
    }

    @Override
    public final void write(FbxTextWriter writer, boolean appendSpace) {
        this.reader.moveTo(this.value.value);
        boolean quotation = false;
        char[] buffer = new char[]{0};
        while (this.reader.tryReadChar(buffer)) {
            final char c = buffer[0];
            // A quote toggles quoted mode. The optional leading space is written only before the
            // first quote, so unquoted values never get it.
            if (c == '"') {
                if (appendSpace) {
                    writer.writeChar(' ');
                    appendSpace = false;
                }

                quotation = !quotation;
                writer.writeChar(c);
            } else {
                // outside quotes a line break, a space or a comma ends the value
                if (!quotation && (PolygonVertex.isLineBreak(c) || PolygonVertex.isSpace(c) || c == ',')) {
                    return;
                }

                writer.writeChar(c);
            }
        }

        // The stream ended before any separator ended the value, so it throws.
        throw new FbxImageException("Failed to write property value.");
    }
}
