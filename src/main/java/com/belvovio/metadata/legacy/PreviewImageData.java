/*
 * Holds one rendered preview image as a byte array and offers it as the raw array, as a fresh
 * in-memory stream, or by writing it to a caller's stream.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public class PreviewImageData {
    private byte[] contents;

    PreviewImageData(byte[] contents) {
        setContents(contents);
    }

    public final byte[] getContents() {
        return this.contents;
    }

    private void setContents(byte[] value) {
        this.contents = value;
    }

    public final InputStream toStream() {
        return p.inputStreamOf(toInternalStream());
    }

    /**
     * Copies the bytes into a new MemoryStream sized to the content and rewinds it, so each call
     * gives an independent stream positioned at the start.
     */
    final p toInternalStream() {
        MemoryStream stream = new MemoryStream(getContents().length);
        stream.write(getContents(), 0, getContents().length);
        stream.seek(0, 0);
        return stream;
    }

    /**
     * Writes the whole array without closing the caller's stream, and any failure is rethrown
     * wrapped in an unchecked RuntimeException.
     */
    public final void writeTo(OutputStream stream) {
        try {
            stream.write(getContents());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
