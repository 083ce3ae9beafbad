/*
 * Builds the Standard security handler entries of a PDF encryption dictionary and the key material
 * for each object's stream encoder. The constructor reads the encryption settings, picks a 40-bit
 * or 128-bit mode, then derives the owner key, the file key and the user key in that order, since
 * each step uses the one before: the file key hashes the owner key, and the user key is encrypted
 * with the file key. write emits the results as /O, /U, /P, /R and /V, and computeObjectKey mixes
 * the file key with an object and generation number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.crypto.DigestCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.crypto.Rc4Cipher;

public class StandardSecurityHandler extends PdfResource {
    /**
     * Scratch bytes for computeObjectKey: three bytes of the object number, then two of the
     * generation number, overwritten on every call.
     */
    private final byte[] keyBuffer = new byte[5];
    /**
     * One cipher instance, rekeyed before each transform during key derivation.
     */
    private final Rc4Cipher rc4 = new Rc4Cipher();
    private int keyBits;
    private int method;
    private int permissions;
    private byte[] ownerKey;
    private byte[] fileKey;
    private byte[] userKey;

    /**
     * 32-byte filler that padPassword appends to short passwords; the user key is also derived
     * from it.
     */
    private static final byte[] padding = new byte[]{
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A
    };

    private static final byte[] aesSalt = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    public StandardSecurityHandler(DocumentContext context, byte[] fileId) {
        super(context);

        FontEntry entry = context.getSettings().getEncryption();

        // Mode 0 selects 40-bit keys with method 2 and mode 1 selects 128-bit keys with method 3;
        // any other mode throws.
        setEncryptionMode(entry.getWeight());

        permissions = entry.getFlags();
        // Forces the high permission bits on (-3904 for methods 3 and 4, -64 otherwise), then
        // clears the two lowest bits. Example: flags 4 with method 2 give 4 | -64 = -60, and -60 &
        // ~3 stays -60.
        permissions |= (method == 3) || (method == 4) ? -3904 : -64;
        permissions &= ~3;

        // Passwords are the UTF-8 bytes of the entry's names; without a user name the user
        // password is empty, and without a base name the file identifier stands in for the owner
        // password.
        byte[] userPassword = DataDecoder.hasValue(entry.getName()) ? CodePageEncoding.getUtf8().getString(entry.getName()) : DataDecoder.EMPTY_BYTES;
        computeOwnerKey(userPassword, DataDecoder.hasValue(entry.getBaseName()) ? CodePageEncoding.getUtf8().getString(entry.getBaseName()) : fileId);
        computeFileKey(fileId, userPassword);
        computeUserKey(fileId);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");

        // Keys are written as hex strings in angle brackets; /P is the adjusted permission word.
        writer.writeEntry("/O", StringHelper.format("<{0}>", DataDecoder.toHex(ownerKey)));
        writer.writeEntry("/U", StringHelper.format("<{0}>", DataDecoder.toHex(userKey)));
        writer.writeEntry("/P", permissions);
        writer.writeEntry("/R", method);
        // Only methods 2 and 3 can be written: method 2 gives /V 1 without /Length, method 3 gives
        // /V 2 with /Length 128, and any other value throws.
        switch (method) {
            case 2:
                writer.writeEntry("/V", 1);
                break;
            case 3:
                writer.writeEntry("/V", 2);
                writer.writeEntry("/Length", 128);
                break;
            default:
                throw new InvalidOperationException("Unexpected encryption method.");
        }
        writer.endDictionary();
        writer.writeEndObject();
    }

    /**
     * The hash covers the file key, then the low three bytes of the object number and the low two
     * bytes of the generation number, little-endian. Example: object 300, generation 0 fill the
     * buffer with 0x2C, 0x01, 0x00, 0x00, 0x00.
     */
    public StreamFilterEncoder computeObjectKey(int objectNumber, int generationNumber) {
        keyBuffer[0] = (byte) objectNumber;
        keyBuffer[1] = (byte) (objectNumber >> 8);
        keyBuffer[2] = (byte) (objectNumber >> 16);
        keyBuffer[3] = (byte) generationNumber;
        keyBuffer[4] = (byte) (generationNumber >> 8);

        DigestCalculator hash = new DigestCalculator();
        hash.update(fileKey, fileKey.length);
        hash.update(keyBuffer, keyBuffer.length);
        if (method == 4)
            hash.update(aesSalt, keyBuffer.length);
        hash.finish();

        byte[] hashBytes = hash.getDigest();
        // Key length is the file key length plus 5, capped at 16: 40-bit keys give 5 + 5 = 10
        // bytes, and 128-bit keys give 16 + 5 = 21, cut to 16.
        int length = fileKey.length + 5;
        if (length > 16)
            length = 16;
        return new StreamFilterEncoder(hashBytes, length);
    }

    private void setEncryptionMode(int mode) {
        switch (mode) {
            case 0:
                keyBits = 40;
                method = 2;
                break;
            case 1:
                keyBits = 128;
                method = 3;
                break;
            default:
                throw new ArgumentException("Invalid encryption mode.");
        }
    }

    /**
     * The owner password, or the user password when the owner password is null or empty, is padded
     * and hashed. For methods 3 and 4 the first keyBits/8 digest bytes are rehashed 50 times, then
     * the padded user password is encrypted 20 times with that digest XORed by the round number 0
     * to 19. Otherwise the first 5 digest bytes key a single pass.
     */
    private void computeOwnerKey(byte[] userPassword, byte[] ownerPassword) {
        ownerKey = new byte[32];
        byte[] paddedOwnerPassword = padPassword(ownerPassword);
        if (ownerPassword == null || ownerPassword.length == 0)
            paddedOwnerPassword = padPassword(userPassword);
        DigestCalculator hash = new DigestCalculator();
        byte[] digest = hash.computeHash(paddedOwnerPassword);
        byte[] paddedUserPassword = padPassword(userPassword);
        if ((method == 3) || (method == 4)) {
            // Only sets the key length here; its bytes are filled in the 20-round loop.
            byte[] mkey = new byte[keyBits / 8];
            hash = new DigestCalculator();
            try {
                for (int i = 0; i < 50; ++i) {
                    // Each round hashes only the first mkey.length bytes and writes the result
                    // back over them, leaving the rest of the digest unchanged.
                    System.arraycopy(hash.computeHash(digest, 0, mkey.length), 0, digest, 0, mkey.length);
                }
            } finally {
                hash.dispose();
            }

            System.arraycopy(paddedUserPassword, 0, ownerKey, 0, 32);

            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < mkey.length; ++j) {
                    mkey[j] = (byte) ((digest[j] & 0xFF) ^ i);
                }
                rc4.setKey(mkey);
                rc4.transform(ownerKey);
            }
        } else {
            rc4.setKey(digest, 0, 5);
            rc4.transform(paddedUserPassword, ownerKey);
        }
    }

    /**
     * The hash input is the padded user password, the 32-byte owner key, the permission word as 4
     * little-endian bytes and the file identifier when present; the first keyBits/8 digest bytes
     * form the key. Example: permissions -60 add the bytes 0xC4, 0xFF, 0xFF, 0xFF.
     */
    private void computeFileKey(byte[] fileId, byte[] userPassword) {
        fileKey = new byte[keyBits / 8];
        DigestCalculator hash = new DigestCalculator();
        byte[] paddedUserPassword = padPassword(userPassword);

        hash.update(paddedUserPassword, paddedUserPassword.length);
        hash.update(ownerKey, ownerKey.length);

        byte[] pte = new byte[]{
                (byte) permissions,
                (byte) (permissions >> 8),
                (byte) (permissions >> 16),
                (byte) (permissions >> 24)
        };

        hash.update(pte, 4);

        if (fileId != null)
            hash.update(fileId, fileId.length);

        hash.finish();

        byte[] digest = hash.getDigest();
        byte[] mkey = new byte[fileKey.length];
        System.arraycopy(digest, 0, mkey, 0, fileKey.length);

        // For methods 3 and 4 each of the 50 rounds hashes the whole key and keeps the first
        // fileKey.length bytes.
        if ((method == 3) || (method == 4)) {
            DigestCalculator rehash = new DigestCalculator();
            try {
                for (int i = 0; i < 50; ++i) {
                    System.arraycopy(rehash.computeHash(mkey), 0, mkey, 0, fileKey.length);
                }
            } finally {
                rehash.dispose();
            }
        }
        System.arraycopy(mkey, 0, fileKey, 0, fileKey.length);
    }

    /**
     * For methods 3 and 4 the padding and file identifier are hashed, the first 16 digest bytes
     * fill the first half of userKey, the second half is zeroed, and the first half is encrypted
     * 20 times with the file key XORed by the round number. Otherwise userKey is the padding
     * encrypted once with the file key. fileKey must already be set.
     */
    private void computeUserKey(byte[] fileId) {
        userKey = new byte[32];
        if ((method == 3) || (method == 4)) {
            DigestCalculator hash = new DigestCalculator();
            hash.update(padding, padding.length);
            hash.update(fileId, fileId.length);
            hash.finish();

            byte[] digest = hash.getDigest();
            System.arraycopy(digest, 0, userKey, 0, 16);
            for (int i = 16; i < 32; ++i)
                userKey[i] = 0;
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < fileKey.length; ++j) {
                    // The digest array is reused as key storage; only its first fileKey.length
                    // bytes are overwritten.
                    digest[j] = (byte) ((fileKey[j] & 0xFF) ^ i);
                }
                rc4.setKey(digest, 0, fileKey.length);
                rc4.transform(userKey, 0, 16);
            }
        } else {
            rc4.setKey(fileKey);
            rc4.transform(padding, userKey);
        }
    }

    /**
     * Returns exactly 32 bytes: up to the first 32 bytes of the password, then the start of the
     * padding to fill the rest; a null or empty password yields the padding itself. Example: a
     * 5-byte password is followed by the first 27 padding bytes.
     */
    private static byte[] padPassword(byte[] password) {
        byte[] paddedPassword = new byte[32];
        if (password == null || password.length == 0) {
            System.arraycopy(padding, 0, paddedPassword, 0, 32);
        } else {
            System.arraycopy(password, 0, paddedPassword, 0, MathUtils.min(password.length, 32));
            if (password.length < 32) {
                System.arraycopy(padding, 0, paddedPassword, password.length, 32 - password.length);
            }
        }
        return paddedPassword;
    }
}
