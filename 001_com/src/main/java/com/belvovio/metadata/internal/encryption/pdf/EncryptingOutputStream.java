/*
 * RC4-encrypts every byte written to it and forwards the ciphertext to the wrapped output stream.
 * One cipher is keyed in the constructor, and its state carries across calls, so successive writes
 * continue a single keystream.
 */
package com.belvovio.metadata.internal.encryption.pdf;

import com.belvovio.metadata.internal.core.imaging.common.internal.encoders.EncoderStream;
import com.belvovio.metadata.internal.core.bundled.lib.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.bundled.lib.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.core.bundled.lib.ms.System.MathUtil;

public class EncryptingOutputStream extends EncoderStream
{
    private final Rc4Cipher cipher;
    private final byte[] singleByte = new byte[1];

    public EncryptingOutputStream(SeekableStream output, byte[] key, int offset, int length) {
        super(output);
        this.cipher = new Rc4Cipher();
        this.cipher.setKey(key, offset, length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The scratch buffer is capped at 4192 bytes, so large writes go out block by block; a
        // zero count allocates an empty array and skips the loop.
        byte[] chunk = new byte[MathUtil.min(count, 4192)];
        while (count > 0) {
            int blockLength = MathUtil.min(count, chunk.length);

            cipher.encrypt(buffer, offset, blockLength, chunk, 0);
            this.output.write(chunk, 0, blockLength);

            count -= blockLength;
            offset += blockLength;
        }
    }

    @Override
    public void writeByte(byte value) {
        // Going through write makes a single byte advance the same keystream as bulk writes.
        this.singleByte[0] = value;
        this.write(this.singleByte, 0, 1);
    }
}
