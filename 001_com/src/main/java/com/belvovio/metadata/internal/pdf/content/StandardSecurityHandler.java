/*
 * Builds and writes the encryption dictionary for a password-protected document, deriving its keys
 * with MD5 and RC4. The constructor takes the key length and revision from the encryption mode and
 * adds extra bits to the permission flags. It then derives the owner entry, the file encryption
 * key and the user entry in that order, since each step reads the field set by the step before.
 * write emits these values as dictionary entries, and computeObjectKey turns the file key into a
 * per-object StreamEncoder.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.core.base.port.system.MessageFormatter;
import com.belvovio.metadata.internal.render.core.base.Encoding;
import com.belvovio.metadata.internal.digest.Md5Digest;
import com.belvovio.metadata.internal.render.core.base.Rc4Cipher;

public class StandardSecurityHandler extends PdfObject {

    public StandardSecurityHandler(PdfDocument document, byte[] documentId) {
        super(document);
        EncryptionParams encParams = document.getSecurity().getEncryptionParams();

        setEncryptionMode(encParams.getMode());
        // -64 sets every bit from bit 6 up and -3904 sets bits 6, 7 and 12 up, then bits 0 and 1
        // are cleared; with permissions 4 and revision 2, 4 | -64 is -60, and clearing the low two
        // bits keeps -60. revision is already known because setEncryptionMode runs first.
        permissions = (encParams.getPermissions()
                | ((revision != 3 && revision != 4) ? -64 : -3904)) & ~3;
        // A missing or empty password becomes an empty array, which padPassword later replaces
        // with the full padding.
        byte[] ownerPassword =
                StringUtils.hasContent(encParams.getOwnerPassword()) ? Encoding.getDefault().convert(encParams.getOwnerPassword()) : StringUtils.emptyBytes();
        byte[] userPassword =
                StringUtils.hasContent(encParams.getUserPassword()) ? Encoding.getDefault().convert(encParams.getUserPassword()) : StringUtils.emptyBytes();
        // The user password bytes go in as computeOwnerKey's first argument and the owner password
        // bytes as its second.
        computeOwnerKey(userPassword, ownerPassword);
        computeEncryptionKey(documentId, userPassword);
        computeUserKey(documentId);
    }

    /**
     * Writes the entries in a fixed order: filter, owner and user values as hex strings,
     * permissions, revision, then the version entry chosen by revision, where revision 3 also
     * writes a 128-bit length. Any other revision throws before the dictionary is closed.
     */
    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        writer.writeEntry("/O", MessageFormatter.format("<{0}>", new Object[]{StringUtils.toHex(ownerKey)}));
        writer.writeEntry("/U", MessageFormatter.format("<{0}>", new Object[]{StringUtils.toHex(userKey)}));
        writer.writeIntEntry("/P", permissions);
        writer.writeIntEntry("/R", revision);

        switch (revision) {
            case 2: // Revision 2
                writer.writeIntEntry("/V", 1);
                break;
            case 3: // Revision 3
                writer.writeIntEntry("/V", 2);
                writer.writeIntEntry("/Length", 128);
                break;
            default:
                throw new IllegalStateException("Unexpected encryption method.");
        }
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Hashes the file key followed by the low three bytes of num and the low two bytes of gen,
     * least significant first, and keeps min(key length + 5, 16) digest bytes. A 5-byte key gives
     * 10 bytes; a 16-byte key gives 21, cut to 16. keyBuffer is a field, so each call overwrites
     * the previous call's bytes.
     */
    public StreamEncoder computeObjectKey(int num, int gen) {


        keyBuffer[0] = (byte) num;
        keyBuffer[1] = (byte) (num >> 8);
        keyBuffer[2] = (byte) (num >> 16);
        keyBuffer[3] = (byte) gen;
        keyBuffer[4] = (byte) (gen >> 8);
        Md5Digest md5 = new Md5Digest();
        md5.update(encryptionKey, encryptionKey.length);
        md5.update(keyBuffer, keyBuffer.length);

        if (revision == 4) {
            // Append the salt bytes
            md5.update(aesSuffix, keyBuffer.length);
        }

        md5.finish();
        byte[] digest = md5.getDigest();
        int n = encryptionKey.length + 5;

        if (n > 16) {
            n = 16;
        }

        return new StreamEncoder(digest, n);
    }

    /**
     * Mode 0 gives a 40-bit key with revision 2 and mode 1 a 128-bit key with revision 3; any
     * other mode makes the constructor throw.
     */
    private void setEncryptionMode(int mode) {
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
                throw new IllegalArgumentException("Invalid encryption mode.");
        }

    }

    /**
     * The RC4 key is the MD5 hash of the padded second argument, or of the padded first argument
     * when the second is empty; the padded first argument is what gets encrypted into the 32-byte
     * ownerKey.
     */
    private void computeOwnerKey(byte[] ownerPasswordBytes, byte[] userPasswordBytes) {

        ownerKey = new byte[0x20];
        byte[] encrypted = padPassword(userPasswordBytes);

        if (userPasswordBytes == null || userPasswordBytes.length == 0) {
            encrypted = padPassword(ownerPasswordBytes);
        }

        byte[] key = Md5Digest.hash(encrypted);
        byte[] padded = padPassword(ownerPasswordBytes);

        if (revision != 3 && revision != 4) {
            // Revision 2 runs RC4 once, keyed by the first 5 bytes of the hash.
            rc4.initialize(key, 0, 5);
            rc4.transform(padded, ownerKey);
        } else {
            byte[] data = new byte[keyLength / 8];

            // Rehashes the first keyLength / 8 bytes 50 times and writes each result back over the
            // start of key; with a 128-bit key that is 16 bytes.
            for (int k = 0; k < 50; k++) {
                System.arraycopy(Md5Digest.hashWithLength(key, data.length), 0, key, 0, data.length);
            }

            System.arraycopy(padded, 0, ownerKey, 0, 32);

            // Twenty RC4 passes over ownerKey in place, each keyed by the hash bytes XORed with
            // the pass number 0 through 19.
            for (int a = 0; a < 20; a++) {

                for (int b = 0; b < data.length; b++) {
                    data[b] = (byte) ((key[b] & 0xff) ^ a);
                }

                rc4.initialize(data);
                rc4.transform(ownerKey);
            }
        }

    }

    /**
     * Hashes the padded password, the owner entry, the permissions as four bytes least significant
     * first, and the document ID when it is not null, then keeps the first keyLength / 8 digest
     * bytes: 5 for mode 0, 16 for mode 1. Revision 3 hashes those bytes 50 more times.
     */
    private void computeEncryptionKey(byte[] docID, byte[] ownerPassword) {

        encryptionKey = new byte[keyLength / 8];
        Md5Digest md5 = new Md5Digest();
        byte[] paddedPasswordBytes = padPassword(ownerPassword);
        md5.update(paddedPasswordBytes, paddedPasswordBytes.length);
        md5.update(ownerKey, ownerKey.length);
        int n = permissions;
        byte[] perms = new byte[4];
        perms[0] = (byte) n;
        perms[1] = (byte) (n >> 8);
        perms[2] = (byte) (n >> 16);
        perms[3] = (byte) (n >> 24);

        md5.update(perms, 4);

        if (docID != null) {
            md5.update(docID, docID.length);
        }

        md5.finish();
        byte[] digest = md5.getDigest();
        byte[] encryptionSequence = new byte[encryptionKey.length];
        System.arraycopy(digest, 0, encryptionSequence, 0, encryptionKey.length);

        if (revision == 3 || revision == 4) {

            for (int a = 0; a < 50; a++) {
                System.arraycopy(Md5Digest.hash(encryptionSequence), 0, encryptionSequence, 0, encryptionKey.length);
            }
        }

        System.arraycopy(encryptionSequence, 0, encryptionKey, 0, encryptionKey.length);
    }

    /**
     * Revision 2 encrypts the padding with the whole file key into the 32-byte userKey. Revision 3
     * hashes the padding with the document ID, keeps the 16-byte digest followed by 16 zero bytes,
     * and encrypts the first 16 bytes in 20 RC4 passes; documentID must not be null on this path.
     */
    private void computeUserKey(byte[] documentID) {

        userKey = new byte[0x20];

        if (revision != 3 && revision != 4) {
            rc4.initialize(encryptionKey);
            rc4.transform(passwordPadding, userKey);
        } else {
            // Revisions 3 and 4 of encryption
            // Step 1: document ID and padding
            Md5Digest md5 = new Md5Digest();
            md5.update(passwordPadding, passwordPadding.length);
            md5.update(documentID, documentID.length);
            md5.finish();
            byte[] digest = md5.getDigest();
            System.arraycopy(digest, 0, userKey, 0, 16);

            for (int k = 16; k < 32; k++) {
                userKey[k] = 0;
            }

            // Step 2: encryption of the result in a loop using different keys
            for (int a = 0; a < 20; a++) {

                // The digest array serves as the per-pass key: its first encryptionKey.length
                // bytes are the file key XORed with the pass number.
                for (int b = 0; b < encryptionKey.length; b++) {
                    digest[b] = (byte) ((encryptionKey[b] & 0xff) ^ a);
                }

                rc4.initialize(digest, 0, encryptionKey.length);
                rc4.transform(userKey, 0, 16);
            }
        }
    }

    /**
     * Returns a new 32-byte array holding the first 32 bytes of the password, with the start of
     * passwordPadding filling the rest, or all of passwordPadding for a null or empty password. A
     * 10-byte password gets padding bytes 0 through 21 at positions 10 through 31.
     */
    private static byte[] padPassword(byte[] passwordBytes) {

        byte[] padded = new byte[32];

        if ((passwordBytes == null)
                || (passwordBytes.length == 0)) {
            System.arraycopy(passwordPadding, 0, padded, 0, 32);
            return padded;
        }

        System.arraycopy(passwordBytes, 0, padded, 0, Math.min(passwordBytes.length, 32));

        if (passwordBytes.length < 32) {
            System.arraycopy(passwordPadding, 0, padded, passwordBytes.length, 32 - passwordBytes.length);
        }

        return padded;
    }
    private final byte[] keyBuffer = new byte[5];
    /**
     * One RC4 instance, set up again before every use in the key steps.
     */
    private final Rc4Cipher rc4 = new Rc4Cipher();
    private int keyLength;


    private int revision;

    private final int permissions;
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;

    private static final byte[] passwordPadding = {
            (byte) 0x28,
            (byte) 0xBF,
            (byte) 0x4E,
            (byte) 0x5E,
            (byte) 0x4E,
            (byte) 0x75,
            (byte) 0x8A,
            (byte) 0x41,
            (byte) 0x64,
            (byte) 0x00,
            (byte) 0x4E,
            (byte) 0x56,
            (byte) 0xFF,
            (byte) 0xFA,
            (byte) 0x01,
            (byte) 0x08,
            (byte) 0x2E,
            (byte) 0x2E,
            (byte) 0x00,
            (byte) 0xB6,
            (byte) 0xD0,
            (byte) 0x68,
            (byte) 0x3E,
            (byte) 0x80,
            (byte) 0x2F,
            (byte) 0x0C,
            (byte) 0xA9,
            (byte) 0xFE,
            (byte) 0x64,
            (byte) 0x53,
            (byte) 0x69,
            (byte) 0x7A
    };

    private static final byte[] aesSuffix = {
            (byte) 0x73,
            (byte) 0x41,
            (byte) 0x6C,
            (byte) 0x54
    };
}
