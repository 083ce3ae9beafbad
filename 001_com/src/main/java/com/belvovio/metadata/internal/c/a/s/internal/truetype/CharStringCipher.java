package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.system.internal.conversion.ByteConverter;

/**
 * Byte-at-a-time cipher with a 16-bit rolling key. An instance carries state, so use one instance
 * per stream and process its bytes in order.
 */
class CharStringCipher
{

    private int key;

    public CharStringCipher(int mode)
    {
        // The mode picks the starting key, and only 0 and 1 have a seed.
        switch (mode)
        {
            case 0:
                key = 55665;
                break;
            case 1:
                key = 4330;
                break;
        }
    }

    public final byte encrypt(byte plain)
    {
        // Only the key's high byte is mixed into the output.
        byte cipher = (byte) (ByteConverter.toInt(plain, 6) ^ ByteConverter.toInt((byte) (key >> 8), 6));
        // The key advances from the cipher byte in both directions, which keeps encrypt and decrypt
        // with the same mode in step. The mask keeps the key to 16 bits.
        key = ((ByteConverter.toInt(cipher, 6) + key) * 52845 + 22719) & 65535;
        return cipher;
    }

    public final byte decrypt(byte cipher)
    {
        byte plain = (byte) (ByteConverter.toInt(cipher, 6) ^ ByteConverter.toInt((byte) (key >> 8), 6));
        key = ((ByteConverter.toInt(cipher, 6) + key) * 52845 + 22719) & 65535;
        return plain;
    }
}
