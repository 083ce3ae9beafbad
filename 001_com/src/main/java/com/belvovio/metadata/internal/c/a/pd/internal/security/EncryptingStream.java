/*
 * Encrypts every byte written to it with an RC4 cipher that is keyed once at construction, and
 * passes the ciphertext to the wrapped stream. Writes are split into chunks of at most 4192 bytes,
 * and single bytes go through the same path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.security;

import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.WrappedStream;

public class EncryptingStream extends WrappedStream {
    private final Rc4Cipher rc4Cipher;
    private final byte[] singleByte;

    public EncryptingStream(Stream stream, byte[] key) {
        this(stream, key, 0, key.length);
    }

    public EncryptingStream(Stream stream, byte[] key, int keyOffset, int keyLength) {
        super(stream);
        this.singleByte = new byte[1];
        this.rc4Cipher = new Rc4Cipher();
        this.rc4Cipher.setKey(key, keyOffset, keyLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The scratch buffer is sized to the request, at most 4192 bytes; a count of zero gives an
        // empty buffer and no writes.
        byte[] chunk = new byte[MathHelper.min(count, 4192)];
        int remaining = count;
        int position = offset;
        // Example: a count of 10000 yields chunks of 4192, 4192 and 1616 bytes.
        while (remaining > 0) {
            int size = MathHelper.min(remaining, chunk.length);
            this.rc4Cipher.process(buffer, position, size, chunk, 0);
            this.baseStream.write(chunk, 0, size);
            remaining -= size;
            position += size;
        }
    }

    @Override
    public void writeByte(byte value) {
        // Reuses a one-byte field buffer instead of allocating one per call.
        this.singleByte[0] = value;
        write(this.singleByte, 0, 1);
    }
}
