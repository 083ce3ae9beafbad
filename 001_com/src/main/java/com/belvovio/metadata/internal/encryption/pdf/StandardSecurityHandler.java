/*
 * Builds the RC4/MD5 password security data for a PDF from the document's encryption settings: the
 * owner hash (/O), the document encryption key and the user hash (/U). These are computed once in
 * the constructor, in a fixed order, because each step reads the result of the one before. The
 * results feed writeEncryptionDictionary and computeObjectKey; the latter mixes the document key
 * with an object and generation number to yield a ByteEncryptor. One shared Rc4Cipher is re-keyed
 * before each use.
 */
package com.belvovio.metadata.internal.encryption.pdf;

import com.belvovio.metadata.internal.core.bundled.lib.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.bundled.lib.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.bundled.lib.internal.util.ByteArrays;
import com.belvovio.metadata.internal.core.bundled.lib.internal.util.Checks;
import com.belvovio.metadata.internal.core.bundled.lib.internal.pdf.PdfDocumentContext;
import com.belvovio.metadata.internal.core.bundled.lib.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.bundled.lib.internal.pdf.PdfSecurityHandler;
import com.belvovio.metadata.internal.core.bundled.lib.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.core.bundled.lib.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.core.bundled.lib.internal.crypto.Md5Hash;
import com.belvovio.metadata.internal.core.bundled.lib.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.core.bundled.lib.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.bundled.lib.ms.System.MathUtil;

/**
 * The PDF standard security handler.
 */
public class StandardSecurityHandler extends PdfSecurityHandler
{
    /**
     * Shared by computeOwnerHash and computeUserHash; each sets a fresh key before encrypting, so
     * no state is carried between them.
     */
    private final Rc4Cipher rc4;
    /**
     * Scratch holding the low three bytes of the object number and the low two of the generation,
     * overwritten on every computeObjectKey call.
     */
    private final byte[] objectKeyBuffer = new byte[5];
    /**
     * Key length in bits, 40 or 128, as set by setEncryptionMode; byte arrays use keyLength / 8.
     */
    private int keyLength;
    private int revision;
    private int permissions;
    private byte[] ownerHash; //.O
    private byte[] encryptionKey;
    private byte[] userHash; //.U

    /**
     * Fixed 32-byte filler appended to short passwords; in revision 2 it is also the plaintext
     * encrypted into the user hash.
     */
    private static final byte[] padding = new byte[]
            {
                    (byte) 0x28, (byte) 0xbf, (byte) 0x4e, (byte) 0x5e, (byte) 0x4e, (byte) 0x75, (byte) 0x8a, (byte) 0x41,
                    (byte) 0x64, (byte) 0x00, (byte) 0x4e, (byte) 0x56, (byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08,
                    (byte) 0x2e, (byte) 0x2e, (byte) 0x00, (byte) 0xb6, (byte) 0xd0, (byte) 0x68, (byte) 0x3e, (byte) 0x80,
                    (byte) 0x2f, (byte) 0x0c, (byte) 0xa9, (byte) 0xfe, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7a
            };
    /**
     * Mixed into the object key only when revision is 4.
     */
    private static final byte[] revision4Salt = new byte[]
            {
                    (byte) 0x73, (byte) 0x41, (byte) 0x6c, (byte) 0x54
            };

    /**
     * Initializes new instance of {@link StandardSecurityHandler} class.
     * It will automatically compute a key from parameters stored in
     * the provided {@link PdfDocumentContext} object.
     *
     * @param context    The backreference to document context.
     * @param identifier The document identifier.
     */
    public StandardSecurityHandler(PdfDocumentContext context, byte[] identifier) {
        super(context);
        this.rc4 = new Rc4Cipher();
        EncryptionSettings settings = context.getSettings().getEncryptionSettings();

        // Must run before the permission masking below, because the mask depends on the revision
        // set here.
        setEncryptionMode(settings.getEncryptionMode());
        permissions = settings.getPermissions();
        // ORs a revision-dependent negative mask into the flags, then clears the two lowest bits;
        // e.g. settings permissions 0 in revision 2 give 0 | -64 = -64, and -64 & -4 stays -64.
        permissions |= (revision == 3 || revision == 4) ? -3904 : -64;
        permissions &= -4;

        // A null or empty password becomes an empty array, which padPassword later turns into the
        // plain 32-byte padding.
        byte[] ownerKey = Checks.isNotNullOrEmpty(settings.getOwnerKey()) ? EncodingHelper.getEncoding().getBytes(settings.getOwnerKey()) : ByteArrays.EMPTY;
        byte[] userKey = Checks.isNotNullOrEmpty(settings.getUserKey()) ? EncodingHelper.getEncoding().getBytes(settings.getUserKey()) : ByteArrays.EMPTY;

        // Order matters: the encryption key hashes ownerHash, and the user hash is encrypted with
        // encryptionKey.
        computeOwnerHash(userKey, ownerKey);
        computeEncryptionKey(identifier, userKey);
        computeUserHash(identifier);
    }

    /**
     * @see PdfSecurityHandler#writeEncryptionDictionary(PdfWriter)
     */
    @Override
    public void writeEncryptionDictionary(PdfWriter writer) {
        writer.beginObject(this);

        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        // Both 32-byte hashes are written as hex strings inside angle brackets.
        writer.writeEntry("/O", IntegerConverter.format("<{0}>", Checks.toHexString(ownerHash)));
        writer.writeEntry("/U", IntegerConverter.format("<{0}>", Checks.toHexString(userHash)));
        writer.writeEntry("/P", permissions);
        writer.writeEntry("/R", revision);

        // Revision 2 writes /V 1 with no /Length; revision 3 writes /V 2 with /Length 128. Any
        // other revision throws.
        switch (revision) {
            case 2:
                writer.writeEntry("/V", 1);
                break;
            case 3:
                writer.writeEntry("/V", 2);
                writer.writeEntry("/Length", 128);
                break;
            default:
                throw new StructuredStorageException("Unexpected encryption method.");
        }
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Computes the object key for PDF document encryption.
     *
     * @param objN Object number.
     * @param genN Object generation number.
     * @return The encryptor for the following object
     */
    public final ByteEncryptor computeObjectKey(int objN, int genN) {
        // Little-endian layout; e.g. objN 300 and genN 0 give bytes 0x2C, 0x01, 0x00, 0x00, 0x00.
        objectKeyBuffer[0] = (byte) (objN);
        objectKeyBuffer[1] = (byte) (objN >> 8);
        objectKeyBuffer[2] = (byte) (objN >> 16);
        objectKeyBuffer[3] = (byte) (genN);
        objectKeyBuffer[4] = (byte) (genN >> 8);

        Md5Hash hash = new Md5Hash();
        hash.update(encryptionKey, encryptionKey.length);
        hash.update(objectKeyBuffer, objectKeyBuffer.length);

        if (revision == 4) {
            hash.update(revision4Salt, objectKeyBuffer.length);
        }

        hash.finish();
        byte[] acRc4Key = hash.getHash();

        // The RC4 key length is the document key plus the five object bytes, capped at 16: 5 + 5 =
        // 10 for 40-bit keys, and 16 + 5 = 21 capped to 16 for 128-bit keys.
        int length = encryptionKey.length + 5;
        if (length > 16) {
            length = 16;
        }

        // The full digest is handed over, but the encryptor keys RC4 with only its first length
        // bytes.
        return new ByteEncryptor(acRc4Key, length);
    }

    /**
     * Sets the encryption method for PDF document.
     *
     * @param mode The encryption mode.
     */
    private void setEncryptionMode(int mode) {
        // Mode 0 selects a 40-bit key with revision 2, mode 1 a 128-bit key with revision 3; any
        // other mode throws.
        switch (mode) {
            case 0:
                keyLength = 40;
                revision = 2;
                break;
            case 1:
                keyLength = 128;
                revision = 3;
                break;
            default:
                throw new ArgumentOutOfRangeException2("Invalid encryption mode.");
        }
    }

    /**
     * Computes the owner key for a document
     *
     * @param ownerPassword The password whose padded form is encrypted.
     * @param userPassword  The password that keys the encryption.
     */
    private void computeOwnerHash(byte[] ownerPassword, byte[] userPassword) {
        ownerHash = new byte[32];

        // An absent keying password falls back to the padded form of the other password.
        byte[] userPad = padPassword(userPassword);
        // When the keying argument is null or empty, the padded form of the other argument is
        // hashed instead.
        if (userPassword == null || userPassword.length == 0) {
            userPad = padPassword(ownerPassword);
        }

        byte[] digest = new Md5Hash().computeHash(userPad);
        byte[] ownerPad = padPassword(ownerPassword);

        if (revision == 3 || revision == 4) {
            // Holds 5 bytes for 40-bit keys or 16 for 128-bit keys.
            byte[] ownerKey = new byte[keyLength / 8];

            Md5Hash md5 = new Md5Hash();
            try {
                // The loop body is empty; the for-update runs 50 times, each time hashing the
                // first ownerKey.length bytes of digest and writing the first ownerKey.length
                // bytes of the result back into digest.
                for (int i = 0; i < 50; ArrayUtil.copy(ArrayUtil.wrap(md5.computeHash(digest, 0, ownerKey.length)), 0, ArrayUtil.wrap(digest), 0, ownerKey.length), i++) {
                }
            } finally {
                md5.dispose();
            }

            // The padded password is copied into ownerHash and then encrypted in place 20 times.
            ArrayUtil.copy(ArrayUtil.wrap(ownerPad), 0, ArrayUtil.wrap(ownerHash), 0, 32);

            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < ownerKey.length; j++) {
                    // Pass i uses digest XOR i; e.g. pass 0 uses digest unchanged, and pass 1
                    // flips the lowest bit of every key byte.
                    ownerKey[j] = (byte) (digest[j] & 255 ^ i);
                }

                rc4.setKey(ownerKey);
                rc4.encrypt(ownerHash);
            }
        } else {
            // Revision 2 performs a single RC4 pass keyed with the first 5 digest bytes (40 bits).
            rc4.setKey(digest, 0, 5);
            rc4.encrypt(ownerPad, ownerHash);
        }
    }

    /**
     * Computes the encryption key for a document
     *
     * @param identifier    The document ID.
     * @param ownerPassword The password whose padded form is hashed.
     */
    private void computeEncryptionKey(byte[] identifier, byte[] ownerPassword) {
        encryptionKey = new byte[keyLength / 8];

        Md5Hash hash = new Md5Hash();
        byte[] ownerPad = padPassword(ownerPassword);

        // MD5 input order is the padded password, ownerHash, the four permission bytes and then
        // the identifier; ownerHash must therefore already be computed.
        hash.update(ownerPad, ownerPad.length);
        hash.update(ownerHash, ownerHash.length);
        // Little-endian permissions; e.g. -64 becomes 0xC0, 0xFF, 0xFF, 0xFF.
        hash.update(new byte[]
                {
                        (byte) (permissions),
                        (byte) (permissions >> 8),
                        (byte) (permissions >> 16),
                        (byte) (permissions >> 24)
                }, 4);

        // A null identifier is simply left out of the hash here.
        if (identifier != null) {
            hash.update(identifier, identifier.length);
        }

        hash.finish();
        byte[] digest = hash.getHash();
        // Only the first keyLength / 8 digest bytes are kept.
        byte[] encryptKey = new byte[encryptionKey.length];
        ArrayUtil.copy(ArrayUtil.wrap(digest), 0, ArrayUtil.wrap(encryptKey), 0, encryptionKey.length);

        if (revision == 3 || revision == 4) {
            Md5Hash md5 = new Md5Hash();
            try {
                // Fifty more rounds, each hashing the truncated key and keeping the first
                // encryptionKey.length bytes of the result.
                for (int i = 0; i < 50; ArrayUtil.copy(ArrayUtil.wrap(md5.computeHash(encryptKey)), 0, ArrayUtil.wrap(encryptKey), 0, encryptionKey.length), i++) {
                }
            } finally {
                md5.dispose();
            }
        }

        ArrayUtil.copy(ArrayUtil.wrap(encryptKey), 0, ArrayUtil.wrap(encryptionKey), 0, encryptionKey.length);
    }

    /**
     * Computes User hash
     *
     * @param identifier The document ID
     */
    private void computeUserHash(byte[] identifier) {
        userHash = new byte[32];

        if (revision == 3 || revision == 4) {
            Md5Hash md5 = new Md5Hash();
            // This path reads identifier.length without a null check, so an identifier is required
            // here.
            md5.update(padding, padding.length);
            md5.update(identifier, identifier.length);
            md5.finish();

            byte[] digest = md5.getHash();
            // The first 16 bytes hold the digest; the remaining 16 are set to zero explicitly.
            ArrayUtil.copy(ArrayUtil.wrap(digest), 0, ArrayUtil.wrap(userHash), 0, 16);

            for (int j = 16; j < 32; j++) {
                userHash[j] = 0;
            }

            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < encryptionKey.length; j++) {
                    // digest is reused as the key buffer: only its first encryptionKey.length
                    // bytes are overwritten with the key XOR i, and only those are passed to
                    // setKey.
                    digest[j] = (byte) (encryptionKey[j] & 255 ^ i);
                }

                rc4.setKey(digest, 0, encryptionKey.length);
                // Only the first 16 bytes are re-encrypted on each of the 20 passes; the zero tail
                // stays as it is.
                rc4.encrypt(userHash, 0, 16);
            }
        } else {
            // Revision 2 encrypts the whole 32-byte padding with the document key.
            rc4.setKey(encryptionKey);
            rc4.encrypt(padding, userHash);
        }
    }

    /**
     * Convets the plain password to padded one.
     *
     * @param userPassword The user-supplied password.
     * @return The padded password.
     */
    private static byte[] padPassword(byte[] userPassword) {
        // Example: a 3-byte password fills bytes 0–2 and takes padding bytes 0–28 after it;
        // passwords longer than 32 bytes are truncated to 32.
        byte[] paddedPassword = new byte[32];
        if (userPassword == null || userPassword.length == 0) {
            ArrayUtil.copy(ArrayUtil.wrap(padding), 0, ArrayUtil.wrap(paddedPassword), 0, 32);

            return paddedPassword;
        } else {
            ArrayUtil.copy(ArrayUtil.wrap(userPassword), 0, ArrayUtil.wrap(paddedPassword), 0, MathUtil.min(userPassword.length, 32));
            if (userPassword.length < 32) {
                ArrayUtil.copy(ArrayUtil.wrap(padding), 0, ArrayUtil.wrap(paddedPassword), userPassword.length, 32 - userPassword.length);
            }

            return paddedPassword;
        }
    }
}
