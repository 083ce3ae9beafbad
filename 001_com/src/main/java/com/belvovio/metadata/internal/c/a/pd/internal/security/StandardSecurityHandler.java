/*
 * Derives the keys of a PDF standard security handler from a CryptFilterInfo and a document ID,
 * and writes the encryption dictionary. The constructor maps the filter's revision value to 40-bit
 * revision 2 or 128-bit revision 3 and builds the permission word. It then computes the owner key,
 * the document encryption key and the user key in that order, each step reading the result of the
 * step before. createObjectCipher later mixes the encryption key with an object and generation
 * number through MD5 to key the cipher for one object. One shared RC4 instance is rekeyed by each
 * key computation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.security;

import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Md5Digest;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

public class StandardSecurityHandler extends PdfResourceObject {
    /**
     * Reused by every createObjectCipher call: the three low bytes of the object number, then the
     * two low bytes of the generation.
     */
    private byte[] objectKeySeed = new byte[5];
    private final Rc4Cipher rc4Cipher = new Rc4Cipher();
    /**
     * Key length in bits, 40 or 128, set by setEncryptionMode.
     */
    private int keyBits;
    private int revision;
    private int permissions;
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;

    // Standard 32-byte password padding string.
    private static final byte[] PASSWORD_PADDING = {40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, Byte.MIN_VALUE, 47, 12, -87, -2, 100, 83, 105, 122};
    /**
     * Hashed into the object key only when the revision is 4.
     */
    private static final byte[] AES_SALT = {115, 65, 108, 84};

    public StandardSecurityHandler(PdfDocument pdfDocument, byte[] documentId) {
        super(pdfDocument);
        CryptFilterInfo standardFilter = pdfDocument.getEncryption().getStandardFilter();
        setEncryptionMode(standardFilter.getRevision());
        this.permissions = standardFilter.getKeyLength();
        // Revision 3 (and 4) sets bits 6, 7 and 12 through 31, leaving bits 0 to 5 and 8 to 11 as
        // read; revision 2 sets bits 6 through 31. The next line clears bits 0 and 1. Example:
        // starting from 0, revision 3 gives -3904 and revision 2 gives -64.
        this.permissions = (this.revision == 3 || this.revision == 4) ? this.permissions | (-3904) : this.permissions | (-64);
        this.permissions &= -4;
        // The user password is the UTF-8 bytes of the filter's name, or empty when the name is
        // null or empty.
        byte[] userPassword = AlignmentHelper.isNotNullOrEmpty(standardFilter.getName()) ? CodePageEncoding.getUtf8().getBytes(standardFilter.getName()) : ArrayHelper.EMPTY_BYTES;
        // The owner password is the UTF-8 bytes of the filter name; without one, the document ID
        // bytes serve as the owner password.
        computeOwnerKey(userPassword, AlignmentHelper.isNotNullOrEmpty(standardFilter.getFilterName()) ? CodePageEncoding.getUtf8().getBytes(standardFilter.getFilterName()) : documentId);
        // Order matters: the encryption key hashes the owner key, and the user key is built from
        // the encryption key.
        computeEncryptionKey(documentId, userPassword);
        computeUserKey(documentId);
    }

    @Override
    public void accept2(PdfObjectWriter pdfObjectWriter) {
        pdfObjectWriter.write(this);
        pdfObjectWriter.beginDictionary();
        pdfObjectWriter.write("/Filter /Standard");
        // O and U are the 32-byte owner and user keys, written as hexadecimal strings in angle
        // brackets.
        pdfObjectWriter.writeEntry("/O", StringHelper.format("<{0}>", new Object[]{AlignmentHelper.toHexString(this.ownerKey)}));
        pdfObjectWriter.writeEntry("/U", StringHelper.format("<{0}>", new Object[]{AlignmentHelper.toHexString(this.userKey)}));
        pdfObjectWriter.write("/P", this.permissions);
        pdfObjectWriter.write("/R", this.revision);
        // Only revisions 2 and 3 are written; revision 3 also declares a 128-bit key length, and
        // any other revision throws.
        switch (this.revision) {
            case 2:
                pdfObjectWriter.write("/V", 1);
                break;
            case 3:
                pdfObjectWriter.write("/V", 2);
                pdfObjectWriter.write("/Length", 128);
                break;
            default:
                throw new InvalidOperationException2("Unexpected encryption method.");
        }
        pdfObjectWriter.endDictionary();
        pdfObjectWriter.endObject();
    }

    public ObjectCipher createObjectCipher(int objectNumber, int generation) {
        // Bytes are taken low byte first: object number 0x012345 with generation 0 gives seed
        // bytes 45 23 01 00 00 (hex).
        this.objectKeySeed[0] = (byte) objectNumber;
        this.objectKeySeed[1] = (byte) (objectNumber >> 8);
        this.objectKeySeed[2] = (byte) (objectNumber >> 16);
        this.objectKeySeed[3] = (byte) generation;
        this.objectKeySeed[4] = (byte) (generation >> 8);
        Md5Digest md5 = new Md5Digest();
        md5.update(this.encryptionKey, this.encryptionKey.length);
        md5.update(this.objectKeySeed, this.objectKeySeed.length);
        if (this.revision == 4) {
            md5.update(AES_SALT, this.objectKeySeed.length);
        }
        md5.pad();
        byte[] digest = md5.getDigest();
        // The per-object key length is the document key length plus five, capped at 16: a 5-byte
        // (40-bit) key gives 10 bytes, and a 16-byte key gives 16.
        int length = this.encryptionKey.length + 5;
        if (length > 16) {
            length = 16;
        }
        return new ObjectCipher(digest, length);
    }

    /**
     * Mode 0 selects 40-bit revision 2, mode 1 selects 128-bit revision 3, and other values throw.
     */
    private void setEncryptionMode(int mode) {
        switch (mode) {
            case 0:
                this.keyBits = 40;
                this.revision = 2;
                return;
            case 1:
                this.keyBits = 128;
                this.revision = 3;
                return;
            default:
                throw new ArgumentException2("Invalid encryption mode.");
        }
    }

    private void computeOwnerKey(byte[] userPassword, byte[] ownerPassword) {
        this.ownerKey = new byte[32];
        byte[] paddedOwnerPassword = padPassword(ownerPassword);
        // A null or empty owner password falls back to the padded user password.
        if (ownerPassword == null || ownerPassword.length == 0) {
            paddedOwnerPassword = padPassword(userPassword);
        }
        byte[] computeHash = HashAlgorithm.getInstance().computeHash(paddedOwnerPassword);
        byte[] paddedUserPassword = padPassword(userPassword);
        // Revision 2: RC4 keyed with the first 5 hash bytes encrypts the padded user password into
        // the 32-byte owner key.
        if (this.revision != 3 && this.revision != 4) {
            this.rc4Cipher.setKey(computeHash, 0, 5);
            this.rc4Cipher.process(paddedUserPassword, this.ownerKey);
            return;
        }
        byte[] roundKey = new byte[this.keyBits / 8];
        HashAlgorithm hashAlgorithm = HashAlgorithm.getInstance();
        // Revision 3: the first roundKey.length (16) bytes of the hash are rehashed 50 times, each
        // result overwriting those bytes.
        for (int i = 0; i < 50; i++) {
            ManagedArray.copyChecked(ManagedArray.wrap(hashAlgorithm.computeHash(computeHash, 0, roundKey.length)), 0, ManagedArray.wrap(computeHash), 0, roundKey.length);
        }
        // The owner key starts as the padded user password and is then encrypted in place 20
        // times.
        ManagedArray.copyChecked(ManagedArray.wrap(paddedUserPassword), 0, ManagedArray.wrap(this.ownerKey), 0, 32);
        for (int round = 0; round < 20; round++) {
            for (int j = 0; j < roundKey.length; j++) {
                // Each round's key is the hash bytes XORed with the round number, 0 through 19.
                roundKey[j] = (byte) ((computeHash[j] & 255) ^ round);
            }
            this.rc4Cipher.setKey(roundKey);
            this.rc4Cipher.process(this.ownerKey);
        }
    }

    private void computeEncryptionKey(byte[] documentId, byte[] userPassword) {
        this.encryptionKey = new byte[this.keyBits / 8];
        Md5Digest md5 = new Md5Digest();
        byte[] paddedPassword = padPassword(userPassword);
        md5.update(paddedPassword, paddedPassword.length);
        md5.update(this.ownerKey, this.ownerKey.length);
        // Permissions enter the hash as four bytes, low byte first; for -3904 these are C0 F0 FF
        // FF (hex).
        md5.update(new byte[]{(byte) this.permissions, (byte) (this.permissions >> 8), (byte) (this.permissions >> 16), (byte) (this.permissions >> 24)}, 4);
        // A null document ID is skipped here, but computeUserKey at revision 3 reads its length,
        // so that path needs one.
        if (documentId != null) {
            md5.update(documentId, documentId.length);
        }
        md5.pad();
        byte[] digest = md5.getDigest();
        byte[] key = new byte[this.encryptionKey.length];
        // Keeps the first keyBits/8 digest bytes: 5 for 40-bit, 16 for 128-bit.
        ManagedArray.copyChecked(ManagedArray.wrap(digest), 0, ManagedArray.wrap(key), 0, this.encryptionKey.length);
        if (this.revision == 3 || this.revision == 4) {
            HashAlgorithm hashAlgorithm = HashAlgorithm.getInstance();
            // Revision 3 rehashes the key 50 times, keeping its leading bytes each time.
            for (int i = 0; i < 50; i++) {
                ManagedArray.copyChecked(ManagedArray.wrap(hashAlgorithm.computeHash(key)), 0, ManagedArray.wrap(key), 0, this.encryptionKey.length);
            }
        }
        ManagedArray.copyChecked(ManagedArray.wrap(key), 0, ManagedArray.wrap(this.encryptionKey), 0, this.encryptionKey.length);
    }

    private void computeUserKey(byte[] documentId) {
        this.userKey = new byte[32];
        // Revision 2: the user key is the padding string encrypted with RC4 under the encryption
        // key.
        if (this.revision != 3 && this.revision != 4) {
            this.rc4Cipher.setKey(this.encryptionKey);
            this.rc4Cipher.process(PASSWORD_PADDING, this.userKey);
            return;
        }
        // Revision 3: the MD5 of the padding and the document ID fills the first 16 bytes, and the
        // rest stay zero.
        Md5Digest md5 = new Md5Digest();
        md5.update(PASSWORD_PADDING, PASSWORD_PADDING.length);
        md5.update(documentId, documentId.length);
        md5.pad();
        byte[] digest = md5.getDigest();
        ManagedArray.copyChecked(ManagedArray.wrap(digest), 0, ManagedArray.wrap(this.userKey), 0, 16);
        for (int i = 16; i < 32; i++) {
            this.userKey[i] = 0;
        }
        for (int round = 0; round < 20; round++) {
            // The digest array is reused as the round key, holding the encryption key XORed with
            // the round number for rounds 0 through 19; each round encrypts only the first 16
            // bytes of the user key.
            for (int j = 0; j < this.encryptionKey.length; j++) {
                digest[j] = (byte) ((this.encryptionKey[j] & 255) ^ round);
            }
            this.rc4Cipher.setKey(digest, 0, this.encryptionKey.length);
            this.rc4Cipher.process(this.userKey, 0, 16);
        }
    }

    // Truncates or pads the password to 32 bytes with the standard padding string.
    private static byte[] padPassword(byte[] password) {
        byte[] padded = new byte[32];
        // A null or empty password becomes the padding string alone.
        if (password == null || password.length == 0) {
            ManagedArray.copyChecked(ManagedArray.wrap(PASSWORD_PADDING), 0, ManagedArray.wrap(padded), 0, 32);
            return padded;
        }
        // Example: a 5-byte password fills bytes 0 to 4, and the first 27 padding bytes fill bytes
        // 5 to 31; a password of 32 or more bytes is cut to its first 32.
        ManagedArray.copyChecked(ManagedArray.wrap(password), 0, ManagedArray.wrap(padded), 0, MathHelper.min(password.length, 32));
        if (password.length < 32) {
            ManagedArray.copyChecked(ManagedArray.wrap(PASSWORD_PADDING), 0, ManagedArray.wrap(padded), password.length, 32 - password.length);
        }
        return padded;
    }
}
