/*
 * Holds a per-object key and the number of its bytes to use, and encrypts byte arrays or wraps
 * streams with that key. Each encrypt or wrapStream call builds a new EncryptingStream, so every
 * call starts from a freshly keyed cipher.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.security;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ObjectCipher {
    private final byte[] data;
    private final int length;

    public ObjectCipher(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public byte[] encrypt(byte[] plain) {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        try {
            EncryptingStream stream = wrapStream(memoryStream2);
            // The ciphertext is gathered in memory and copied out before the finally block
            // disposes the stream.
            stream.write(plain, 0, plain.length);
            return memoryStream2.toArray();
        } finally {
            if (memoryStream2 != null) {
                memoryStream2.dispose();
            }
        }
    }

    public EncryptingStream wrapStream(Stream stream) {
        return new EncryptingStream(stream, this.data, 0, this.length);
    }
}
