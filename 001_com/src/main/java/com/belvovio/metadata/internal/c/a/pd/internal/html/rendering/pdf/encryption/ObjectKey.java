/*
 * Holds a key buffer and its usable length, and RC4-encrypts data by routing it through an
 * Rc4OutputStream keyed with only the first keyLength bytes of that buffer.
 * StandardSecurityHandler.computeObjectKey creates the instances, and each encrypt or wrapStream
 * call builds a new stream that schedules its own cipher.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ObjectKey {
    private final byte[] key;
    private final int keyLength;

    public ObjectKey(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    /**
     * Writes the whole buffer through the cipher stream into an in-memory stream and returns its
     * bytes, so the output has the input's length; an empty buffer gives an empty array.
     */
    public byte[] encrypt(byte[] buffer) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            Stream outputStream = wrapStream(stream);
            outputStream.write(buffer, 0, buffer.length);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public Rc4OutputStream wrapStream(Stream stream) {
        return new Rc4OutputStream(stream, key, 0, keyLength);
    }
}
