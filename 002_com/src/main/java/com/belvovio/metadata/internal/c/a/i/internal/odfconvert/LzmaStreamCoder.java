/*
 * Builds a new in-memory stream from an input stream in two stages. The private overload writes
 * the input through a Rijndael transform keyed from a hashed key string. The public method then
 * copies that result through a CompressionStream into the MemoryStream it returns, positioned at
 * 0. The caller owns the returned stream, and the intermediate stream is disposed on every path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.arrays.TextConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.compression.CompressionStream;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.digest.CryptoStream;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.digest.KeyDerivation;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.digest.KeyHasher;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.digest.Rijndael;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.streams.ByteArrays;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.io.Stream2;

public final class LzmaStreamCoder {
    public static Stream2 compress(Stream2 inputStream, String encryptionKey,
                                   String initVector, String salt, int encryptionRounds) {
        // Only the KeyHasher hash of the UTF-8 key bytes reaches the private overload.
        byte keyData[] = Encoding.getUtf8().getBytes(encryptionKey);
        keyData = KeyHasher.getInstance().hash(keyData);

        // The bytes of initVector go to the key-derivation slot and the bytes of salt become the
        // IV, following the overload's parameter order.
        Stream2 stream = compress(inputStream, keyData, TextConverter.getBytes(initVector), TextConverter.getBytes(salt),
                encryptionRounds);
        // the result stream is only disposed when copying did not complete
        boolean failed = true;
        MemoryStream memStream = new MemoryStream();
        try {
            CompressionStream cryptoStream = new CompressionStream(stream, 1);
            try {
                ByteArrays.copyStream(cryptoStream, memStream);
                memStream.setPosition(0L);
                failed = false;
                return memStream;
            } finally {
                cryptoStream.dispose();
            }
        } finally {
            stream.dispose();
            if (failed) {
                memStream.dispose();
            }
        }
    }

    private static Stream2 compress(Stream2 inputStream, byte keyData[], byte initialVector[],
                                    byte legacy[], int encryptionRounds) {
        MemoryStream memStream = new MemoryStream();
        Rijndael encoder = new Rijndael();
        try {
            encoder.setKeySize(256);
            encoder.setBlockSize(128);
            encoder.setPadding(5);

            // The derivation is asked for getKeySize() / 8 = 256 / 8 = 32 bytes, exactly one key,
            // and it is given the hashed key, initialVector and encryptionRounds.
            byte key[] = new KeyDerivation(keyData, initialVector, encryptionRounds).getBytes(encoder.getKeySize() / 8);
            encoder.setKey(key);
            encoder.setIV(legacy);

            encoder.setMode(1);

            CryptoStream cryptoStream = new CryptoStream(memStream, encoder.createTransform(), 1);
            ByteArrays.copyStream(inputStream, cryptoStream);
            // This writes the last padded block; without it the tail of the input would be missing
            // from memStream.
            cryptoStream.flushFinalBlock();
            // The stream is rewound so the caller's copy starts at the first byte.
            memStream.setPosition(0L);
            return memStream;
        } finally {
            encoder.dispose();
        }
    }
}
