package com.belvovio.metadata.internal.encryption.pdf;

import com.belvovio.metadata.internal.core.bundled.lib.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.bundled.lib.internal.io.SeekableStream;

/**
 * The object encryptor
 */
public class ByteEncryptor
{
    /**
     * The key array is kept by reference, not copied. Only its first keyLength bytes become the
     * RC4 key.
     */
    private final byte[] key;
    private final int keyLength;

    /**
     * Initializes new object encryptor
     *
     * @param key    The encryption key
     * @param keyLen The encryption key length
     */
    public ByteEncryptor(byte[] key, int keyLen) {
        this.key = key;
        keyLength = keyLen;
    }

    /**
     * Encrypts incoming bytes
     *
     * @param clearBytes Clear data to enrypt
     * @return The encrypted data
     */
    public final byte[] encrypt(byte[] clearBytes) {
        // Each call builds a fresh encrypting stream, so every call starts again from the key
        // rather than continuing an earlier keystream. A null input throws when its length is
        // read.
        MemoryStream2 stream = new MemoryStream2();
        try {
            EncryptingOutputStream encryptingStream = createOutputStream(stream);
            encryptingStream.write(clearBytes, 0, clearBytes.length);

            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Creates the encryption output stream.
     *
     * @param output The destination stream
     * @return The encrypting stream
     */
    public final EncryptingOutputStream createOutputStream(SeekableStream output) {
        // The key length is in bytes, counted from the start of the key array.
        return new EncryptingOutputStream(output, key, 0, keyLength);
    }
}
