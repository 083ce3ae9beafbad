/*
 * Encrypts written bytes with RC4 and forwards the ciphertext to the wrapped stream. The cipher is
 * keyed once in the constructor and kept for the stream's life, so every write uses the same
 * cipher object; writeByte funnels through write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption;

import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.FilterStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class Rc4OutputStream extends FilterStream {
    private final Rc4Cipher rc4Engine;
    /**
     * One-element array reused by writeByte, so a single byte can go through the array-based
     * write.
     */
    private final byte[] singleByte = new byte[1];

    public Rc4OutputStream(Stream baseStream, byte[] key) {
        this(baseStream, key, 0, key.length);
    }

    public Rc4OutputStream(Stream baseStream, byte[] key, int offset, int count) {
        super(baseStream);
        rc4Engine = new Rc4Cipher();
        rc4Engine.keySchedule(key, offset, count);
    }

    @Override
    public void write(byte[] b, int off, int count) {
        // Encrypts in chunks of at most 4192 bytes through one temporary buffer: for count 10000
        // the loop writes 4192, 4192, then 1616 bytes. A count of 0 allocates an empty buffer and
        // writes nothing.
        byte[] temp = new byte[MathHelper.min(count, 4192)];
        while (count > 0) {
            int currentCount = MathHelper.min(count, temp.length);
            rc4Engine.transformInto(b, off, currentCount, temp, 0);
            baseStream.write(temp, 0, currentCount);
            count -= currentCount;
            off += currentCount;
        }
    }

    @Override
    public void writeByte(byte value) {
        singleByte[0] = value;
        write(singleByte, 0, 1);
    }
}
