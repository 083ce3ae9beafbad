/*
 * Builds the Standard security handler dictionary of an encrypted PDF and the keys derived for it.
 * The constructor reads the document's encryption info, picks revision 2 with 40-bit keys or
 * revision 3 with 128-bit keys, and adjusts the permission bits. It then computes the owner key,
 * the document encryption key and the user key in that fixed order, since each step hashes or
 * encrypts the result of the one before. write emits these as /O, /U, /P, /R and /V entries, and
 * computeObjectKey mixes the encryption key with an object and generation number. The one
 * rc4Cipher field is re-keyed before every use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.HashEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import java.security.SecureRandom;

public class StandardSecurityHandler extends PdfObjectBase {
    /**
     * Fixed 32-byte table used to fill short passwords up to 32 bytes and, in computeUserKey, as
     * the data that is hashed or encrypted.
     */
    private static final byte[] padding = {
            (byte) 0x28, (byte) 0xbf, (byte) 0x4e, (byte) 0x5e,
            (byte) 0x4e, (byte) 0x75, (byte) 0x8a, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4e, (byte) 0x56,
            (byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08,
            (byte) 0x2e, (byte) 0x2e, (byte) 0x00, (byte) 0xb6,
            (byte) 0xd0, (byte) 0x68, (byte) 0x3e, (byte) 0x80,
            (byte) 0x2f, (byte) 0x0c, (byte) 0xa9, (byte) 0xfe,
            (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7a
    };

    /**
     * Four bytes hashed into object keys only when revision is 4.
     */
    private static final byte[] salt = {(byte) 0x73, (byte) 0x41, (byte) 0x6c, (byte) 0x54};

    /**
     * Scratch buffer for computeObjectKey, overwritten on every call with 3 bytes of object number
     * and 2 of generation.
     */
    private final byte[] objectKeyInput = new byte[5];

    private final Rc4Cipher rc4Cipher = new Rc4Cipher();

    /**
     * Key size in bits, 40 or 128; keyLength / 8 gives the 5 or 16 bytes of the encryption key.
     */
    private int keyLength;
    private int revision;
    private int permissions;

    /**
     * Each filled once by the constructor; ownerKey and userKey are always 32 bytes, and
     * encryptionKey is 5 or 16.
     */
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;

    public StandardSecurityHandler(AnnotationContext context, byte[] documentId) {
        super(context);

        PdfEncryptionInfo encryptionInfo = context.getDocument().getEncryptionInfo();
        setEncryptionMode(encryptionInfo.getEncryptionAlgorithm());

        permissions = encryptionInfo.getPermissions();
        // Must follow setEncryptionMode because it reads revision. For revision 3 this sets bits
        // 6, 7 and 12 to 31, otherwise bits 6 to 31, and the next line clears bits 0 and 1.
        // Example, revision 3 with PrintDocument | FillForm = 0x104: 0x104 | 0xfffff0c0 =
        // 0xfffff1c4, which the mask leaves unchanged.
        permissions |= (revision == 3 || revision == 4) ? 0xfffff0c0 : 0xffffffc0;
        permissions &= 0xfffffffc;

        // An absent user password becomes an empty array, which padPassword turns into the whole
        // padding table; an absent owner password is replaced by 32 random bytes.
        byte[] userPw = !MathUtil.isNullOrEmpty(encryptionInfo.getUserPassword()) ? CodePageEncoding.getUtf8().getBytes(encryptionInfo.getUserPassword()) : Disposable.EMPTY_BYTES;
        byte[] ownerPw = !MathUtil.isNullOrEmpty(encryptionInfo.getOwnerPassword()) ? CodePageEncoding.getUtf8().getBytes(encryptionInfo.getOwnerPassword()) : randomPassword();

        computeOwnerKey(userPw, ownerPw);
        computeEncryptionKey(documentId, userPw);
        computeUserKey(documentId);
    }

    private static byte[] randomPassword() {
        byte[] password = new byte[32];
        new SecureRandom().nextBytes(password);
        return password;
    }

    /**
     * Returns a new 32-byte array: up to 32 password bytes, followed by the start of the padding
     * table. A 5-byte password fills bytes 0-4 from the password and bytes 5-31 from
     * padding[0..26]; a 40-byte password is cut to its first 32 bytes; null or empty gives the
     * whole table.
     */
    private static byte[] padPassword(byte[] password) {
        byte[] result = new byte[32];
        if (password == null || password.length == 0) {
            ManagedArray.copyChecked(ManagedArray.wrap(padding), 0, ManagedArray.wrap(result), 0, result.length);

        } else {
            ManagedArray.copyChecked(ManagedArray.wrap(password), 0, ManagedArray.wrap(result), 0, MathHelper.min(password.length, result.length));
            if (password.length < 32) {
                ManagedArray.copyChecked(ManagedArray.wrap(padding), 0, ManagedArray.wrap(result), password.length, 32 - password.length);
            }
        }

        return result;
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writer.writeObject(this);
        writer.startDictionary();

        writer.writeRaw("/Filter /Standard");
        writer.writeEntry("/O", StringHelper.format("<{0}>", MathUtil.toHexString(ownerKey)));
        writer.writeEntry("/U", StringHelper.format("<{0}>", MathUtil.toHexString(userKey)));
        writer.writeEntry("/P", permissions);
        writer.writeEntry("/R", revision);

        switch (revision) {
            case 2:
                writer.writeEntry("/V", 1);
                break;
            case 3:
                writer.writeEntry("/V", 2);
                writer.writeEntry("/Length", 128);
                break;

            default:
                throw new InvalidOperationException2("Unexpected encryption method.");
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Hashes the encryption key, then the low 3 bytes of objectNumber and the low 2 bytes of
     * generation, least significant first: object 0x012345 with generation 0 gives 45 23 01 00 00.
     * The returned key uses the first encryptionKey.length + 5 digest bytes, capped at 16: 10
     * bytes for 40-bit keys, and 16 for 128-bit keys, where 21 is capped.
     */
    public ObjectKey computeObjectKey(int objectNumber, int generation) {
        objectKeyInput[0] = (byte) objectNumber;
        objectKeyInput[1] = (byte) (objectNumber >> 8);
        objectKeyInput[2] = (byte) (objectNumber >> 16);
        objectKeyInput[3] = (byte) generation;
        objectKeyInput[4] = (byte) (generation >> 8);

        HashEngine hashEngine = new HashEngine();
        hashEngine.update(encryptionKey, encryptionKey.length);
        hashEngine.update(objectKeyInput, objectKeyInput.length);

        if (revision == 4) {
            hashEngine.update(salt, objectKeyInput.length);
        }

        hashEngine.finish();

        byte[] digest = hashEngine.getDigest();
        // This local keyLength counts bytes and hides the bit-count field of the same name.
        int keyLength = encryptionKey.length + 5;
        if (keyLength > 16) {
            keyLength = 16;
        }

        return new ObjectKey(digest, keyLength);
    }

    /**
     * Maps the algorithm code to key size and revision: 0 gives 40 bits and revision 2, 1 gives
     * 128 bits and revision 3, and anything else throws ArgumentException2 before any key is
     * computed.
     */
    private void setEncryptionMode(int encryptionAlgorithm) {
        switch (encryptionAlgorithm) {
            case 0:
                keyLength = 40;
                revision = 2;
                break;
            case 1:
                keyLength = 128;
                revision = 3;
                break;
            default:
                throw new ArgumentException2("Invalid encryption mode.");
        }
    }

    /**
     * Builds the 32-byte /O value. The hash of the padded owner password, or of the padded user
     * password when the owner password is null or empty, becomes the RC4 key material, and the
     * padded user password is the data that gets encrypted.
     */
    private void computeOwnerKey(byte[] openPassword, byte[] ownerPassword) {
        ownerKey = new byte[32];

        byte[] usePswrd = padPassword(ownerPassword);
        if (ownerPassword == null || ownerPassword.length == 0) {
            usePswrd = padPassword(openPassword);
        }

        HashEngine hashEngine = new HashEngine();
        byte[] digest = hashEngine.computeHash(usePswrd);

        byte[] userPassword = padPassword(openPassword);

        // Revision 3 rehashes the first 16 digest bytes 50 times, then runs 20 RC4 passes over
        // ownerKey in place, with pass i keyed by each of those bytes XOR i; on pass 3, digest
        // byte 0x10 gives key byte 0x13.
        if (revision == 3 || revision == 4) {
            byte[] mkey = new byte[keyLength / 8];
            HashEngine engine = new HashEngine();
            try {
                for (int n = 0; n < 50; n++) {
                    ManagedArray.copyChecked(ManagedArray.wrap(engine.computeHash(digest, 0, mkey.length)), 0, ManagedArray.wrap(digest), 0, mkey.length);
                }

            } finally {
                if (engine != null) {
                    engine.dispose();
                }
            }

            ManagedArray.copyChecked(ManagedArray.wrap(userPassword), 0, ManagedArray.wrap(ownerKey), 0, 32);

            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < mkey.length; j++) {
                    mkey[j] = (byte) (digest[j] & 0xff ^ i);
                }

                rc4Cipher.keySchedule(mkey);
                rc4Cipher.transform(ownerKey);
            }

        } else {
            // Revision 2 makes one RC4 pass, keyed with the first 5 digest bytes, that encrypts
            // the padded user password into ownerKey.
            rc4Cipher.keySchedule(digest, 0, 5);
            rc4Cipher.transform(userPassword, ownerKey);
        }
    }

    /**
     * Derives the keyLength / 8 byte document key from a hash of the padded user password,
     * ownerKey, the four permission bytes and documentId, which is skipped when null. Revision 3
     * then rehashes the 16-byte result 50 times, keeping the first 16 bytes each round.
     */
    private void computeEncryptionKey(byte[] documentId, byte[] openPassword) {
        encryptionKey = new byte[keyLength / 8];

        HashEngine engine = new HashEngine();
        byte[] usePswrd = padPassword(openPassword);
        engine.update(usePswrd, usePswrd.length);
        engine.update(ownerKey, ownerKey.length);
        // Least significant byte first: permissions 0xfffff1c4 become c4 f1 ff ff.
        byte[] digest = {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)};
        engine.update(digest, digest.length);

        if (documentId != null) {
            engine.update(documentId, documentId.length);
        }

        engine.finish();

        digest = engine.getDigest();
        byte[] mkey = new byte[encryptionKey.length];
        ManagedArray.copyChecked(ManagedArray.wrap(digest), 0, ManagedArray.wrap(mkey), 0, encryptionKey.length);

        if (revision == 3 || revision == 4) {
            HashEngine fontEngine = new HashEngine();

            try {
                for (int k = 0; k < 50; k++) {
                    ManagedArray.copyChecked(ManagedArray.wrap(fontEngine.computeHash(mkey)), 0, ManagedArray.wrap(mkey), 0, encryptionKey.length);
                }

            } finally {
                if (fontEngine != null) {
                    fontEngine.dispose();
                }
            }
        }

        ManagedArray.copyChecked(ManagedArray.wrap(mkey), 0, ManagedArray.wrap(encryptionKey), 0, encryptionKey.length);
    }

    /**
     * Builds the 32-byte /U value from encryptionKey, so it must run after computeEncryptionKey.
     * Revision 3 hashes the padding table and documentId, which must be non-null on this path, and
     * keeps 16 digest bytes with bytes 16-31 zero. Revision 2 RC4-encrypts the whole padding table
     * with encryptionKey.
     */
    private void computeUserKey(byte[] documentId) {
        userKey = new byte[32];

        if (revision == 3 || revision == 4) {
            HashEngine hashEngine = new HashEngine();
            hashEngine.update(padding, padding.length);
            hashEngine.update(documentId, documentId.length);
            hashEngine.finish();

            byte[] digest = hashEngine.getDigest();
            ManagedArray.copyChecked(ManagedArray.wrap(digest), 0, ManagedArray.wrap(userKey), 0, 16);
            for (int k = 16; k < 32; ++k) {
                userKey[k] = 0;
            }

            // Twenty RC4 passes over the first 16 bytes only; the digest buffer is reused as
            // scratch for the pass key, and only its first encryptionKey.length bytes are
            // rewritten and used.
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < encryptionKey.length; j++) {
                    digest[j] = (byte) (encryptionKey[j] & 0xff ^ i);
                }

                rc4Cipher.keySchedule(digest, 0, encryptionKey.length);
                rc4Cipher.transformRange(userKey, 0, 16);
            }

        } else {
            rc4Cipher.keySchedule(encryptionKey);
            rc4Cipher.transform(padding, userKey);
        }
    }
}
