package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Static byte helpers that build a padded digest block and run it through an RsaEngine.
 */
class EncryptionHelper {

    /**
     * Expects a non-empty array; an empty one throws on the first read. A lone zero byte, or all
     * zeros, keeps the last byte, so the result is never empty.
     */
    static byte[] trimLeadingZeros(byte[] bytes) {
        int i = 0;

        while (ValueConverter.toIntClamped(Byte.valueOf(bytes[i++]), 6) == 0 && i < ManagedArray.wrap(bytes).getLength()) {
        }

        // The loop's post-increment leaves i one past the first non-zero byte; stepping back gives
        // the count to drop. Example: {0,0,5} ends with i=3, then 2, leaving {5}.
        i--;
        if (i > 0) {
            byte[] res = new byte[ManagedArray.wrap(bytes).getLength() - i];
            System.arraycopy(bytes, i, res, 0, res.length);
            bytes = res;
        }

        return bytes;
    }

    /**
     * Right-aligns bytes in a zero-filled array; if bytes is longer than newSize the copy throws.
     */
    static byte[] padLeft(byte[] bytes, int newSize) {
        byte[] tmpBytes = new byte[newSize];
        System.arraycopy(bytes, 0, tmpBytes, tmpBytes.length - bytes.length, bytes.length);
        return tmpBytes;
    }

    static byte[] applyCipher(RsaEngine rsaEngine, byte[] bytes) {
        return rsaEngine.process(bytes);
    }

    static void initEncryption(byte[] passwordBytes, byte[] bytes, byte[] data, byte[] publicKey) {
        // The public key and password arrays must be the same length before any work starts.
        if (ManagedArray.wrap(publicKey).getLength() != ManagedArray.wrap(passwordBytes).getLength()) {
            ThrowHelper.fail(1);
        }

        byte[] pubKeyBytes = trimLeadingZeros(publicKey);
        RsaEngine rsaEngine = new RsaEngine(passwordBytes, bytes);
        byte[] cipherBytes = applyCipher(rsaEngine, pubKeyBytes);
        // The cipher output is left-padded to one byte less than the modulus byte array, which for
        // a positive modulus usually carries a leading sign byte.
        byte[] bytes2 = padLeft(cipherBytes, rsaEngine.getModulus().toByteArray().length - 1);
        byte[] padHash = buildPaddedHash(data, ManagedArray.wrap(bytes2).getLength());

        EncryptionState encryptionState = new EncryptionState(cipherBytes);
        encryptionState.initialize(pubKeyBytes.length, padHash.length, false);

        MemoryStream2 stream = new MemoryStream2();
        stream.write(cipherBytes, 0, ManagedArray.wrap(cipherBytes).getLength());

        encryptionState.update(stream, padHash, ManagedArray.wrap(pubKeyBytes).getLength());
        if (encryptionState.isEnabled()) {
            pubKeyBytes[0] = ValueConverter.toByte(Integer.valueOf(0), 9);
            pubKeyBytes[1] = ValueConverter.toByte(Integer.valueOf(0x11), 9);
        }

        final DocumentEncryptor encryptor = new DocumentEncryptor(encryptionState, bytes2, true, encryptionState.isEnabled());

        int[] cipherValues = new int[cipherBytes.length];
        ManagedArray.copyChecked(ManagedArray.wrap(cipherBytes), 0, ManagedArray.wrap(cipherValues), 0, ManagedArray.wrap(cipherBytes).getLength());

        encryptor.load(cipherValues, encryptionState);

        encryptor.setKey(null, true);
        encryptor.setCompleted(true);

        encryptionState.setEnabled(true);
        encryptor.setKey("1234567890ABCDEF", false);

        encryptor.apply(cipherBytes, "Aspose.Words");
    }

    /**
     * Returns a block of exactly bytesToLen bytes: 00 01, a run of FF, 00, then the header and
     * hash.
     */
    static byte[] buildPaddedHash(byte[] bytes, int bytesToLen) {
        byte[] md5Bytes = new Md5Hasher().computeHash(bytes);

        MemoryStream2 toBytesStream = new MemoryStream2();

        // ASN.1 DigestInfo header written in front of the hash
        byte[] digestPrefix = {
                ValueConverter.toByte(Integer.valueOf(48), 9),
                ValueConverter.toByte(Integer.valueOf(33), 9),
                ValueConverter.toByte(Integer.valueOf(48), 9),
                ValueConverter.toByte(Integer.valueOf(9), 9),
                ValueConverter.toByte(Integer.valueOf(6), 9),
                ValueConverter.toByte(Integer.valueOf(5), 9),
                ValueConverter.toByte(Integer.valueOf(43), 9),
                ValueConverter.toByte(Integer.valueOf(14), 9),
                ValueConverter.toByte(Integer.valueOf(3), 9),
                ValueConverter.toByte(Integer.valueOf(2), 9),
                ValueConverter.toByte(Integer.valueOf(26), 9),
                ValueConverter.toByte(Integer.valueOf(5), 9),
                ValueConverter.toByte(Integer.valueOf(0), 9),
                ValueConverter.toByte(Integer.valueOf(4), 9),
                ValueConverter.toByte(Integer.valueOf(20), 9)
        };
        toBytesStream.write(digestPrefix, 0, ManagedArray.wrap(digestPrefix).getLength());

        toBytesStream.write(md5Bytes, 0, ManagedArray.wrap(md5Bytes).getLength());

        // At least 11 bytes beyond header and hash are required so the FF run always has room.
        if (bytesToLen < toBytesStream.getLength() + ValueConverter.toLong(11, 9)) {
            ThrowHelper.fail(11);
        }

        MemoryStream2 ms = new MemoryStream2();

        // block type 1 padding: 00 01 FF ... FF 00
        ms.writeByte(ValueConverter.toByte(Integer.valueOf(0), 9));
        ms.writeByte(ValueConverter.toByte(Integer.valueOf(1), 9));

        // The three fixed bytes 00, 01 and the closing 00 are taken out. Example: bytesToLen 64
        // with 15 header and 16 hash bytes gives 64-31-3 = 30 FF bytes.
        int count = bytesToLen - ValueConverter.toIntClamped(toBytesStream.getLength(), 11) - 3;

        for (int i = 0; i < count; i++) {
            ms.writeByte(ValueConverter.toByte(Integer.valueOf(255), 9));
        }

        ms.writeByte(ValueConverter.toByte(Integer.valueOf(0), 9));

        toBytesStream.copyTo(ms);
        bytes = ms.toArray();
        return bytes;
    }
}
