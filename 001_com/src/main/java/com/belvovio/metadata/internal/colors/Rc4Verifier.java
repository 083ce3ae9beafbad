/*
 * Checks a password against a document, then decrypts the document's data with RC4. initKey turns
 * the password and a 16-byte document id into a 16-byte base key, and validateKey rekeys the
 * cipher for one block number from that base key. verify, skipBytes and processBlock all decode
 * through the same cipher handle, so each call continues from where the previous one stopped until
 * validateKey runs again. initKey must run before the others, because they read the key field.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.api.common.support.debug.Debug;

class Rc4Verifier {

    Rc4Verifier()
    {
        // Constructing HashAlgorithm can throw a checked exception, which is rethrown unchecked so
        // the constructor declares none.
        try {
            md5Hasher = new com.belvovio.metadata.internal.core.api.common.support.util.HashAlgorithm("MD5");
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        rc4Cipher = CipherEngine.create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR, CipherMode.rtl_Cipher_ModeStream);
    }

    /**
     * Initializes RC4 decryption key
     *
     * @param password Password
     * @param docId    Document ID
     */
    void initKey(byte password[], byte docId[])
    {
        Debug.assertTrue(docId.length == 16);

        byte passwordHash[] = md5(password);
        // The seed is 21 bytes: the first 5 bytes of the password hash followed by the 16 id
        // bytes.
        byte keySeed[] = new byte[21];

        System.arraycopy(passwordHash, 0, keySeed, 0, 5);
        System.arraycopy(docId, 0, keySeed, 5, docId.length);

        // Sixteen copies of the 21-byte seed fill exactly 336 bytes, which are then hashed into
        // the base key.
        byte repeated[] = new byte[336];
        for (int index = 0; index < 16; index++) {
            System.arraycopy(keySeed, 0, repeated, index * keySeed.length, keySeed.length);
        }

        key = md5(repeated);
    }

    /**
     * Verifies that the provided password matches the document
     *
     * @param U encrypted verifier
     * @param O encrypted MD5 hash of the verifier
     * @return true if password matches, false otherwise
     */
   boolean verify(byte U[], byte O[])
    {
        Debug.assertTrue(U.length == 16 && O.length == 16);

        // Rekeys the cipher for block 0 so that decoding starts at the beginning of that block's
        // key stream.
        if (!validateKey(0)) {


        }

        byte verifier[] = new byte[16];
        byte verifierHash[] = new byte[16];

        // U is decoded before O on the same cipher, so O is decoded with the key stream that
        // follows U's 16 bytes; swapping these calls would change both results.
        CipherEngine.decode(rc4Cipher, U, 0, 16, verifier, 0, verifier.length);

        byte computedHash[] = md5(verifier);

        CipherEngine.decode(rc4Cipher, O, 0, 16, verifierHash, 0, verifierHash.length);

        // The password matches when the MD5 of the decoded verifier equals the decoded O across
        // all 16 bytes.
        return ByteArrays.regionEquals(computedHash, verifierHash, verifierHash.length);
    }

    /**
     * Re-initializes the RC4 cipher with the key derived for the given block
     *
     * @param objNum    Block number
     * @return true if the cipher was initialized, false otherwise
     */
    boolean validateKey(int objNum)
    {
        byte val[] = new byte[9];

        // The block key is the MD5 of the first 5 base-key bytes plus the block number as four
        // little-endian bytes.
        System.arraycopy(key, 0, val, 0, 5);

        // Masking with 0xffffffffL treats the number as unsigned 32-bit, so 258 gives bytes 2, 1,
        // 0, 0 and -1 gives four 0xff bytes.
        val[5] = (byte)((objNum & 0x00000000ffffffffL) >> 0 & 0xff);
        val[6] = (byte)((objNum & 0x00000000ffffffffL) >> 8 & 0xff);
        val[7] = (byte)((objNum & 0x00000000ffffffffL) >> 16 & 0xff);
        val[8] = (byte)((objNum & 0x00000000ffffffffL) >> 24 & 0xff);

        // This local shadows the field, so the base key is left unchanged.
        byte key[] = md5(val);


        return CipherEngine.init(rc4Cipher,
                CipherDirection.rtl_Cipher_DirectionDecode, key, 16, null, 0) == CipherError.rtl_Cipher_E_None;
    }

    /**
     * Advances the cipher stream by decrypting the given number of bytes
     * into a scratch buffer.
     *
     * @param count Number of bytes to skip
     * @return true on success, false otherwise
     */
   boolean skipBytes(int count)
    {
        byte buf[] = new byte[1024];
        boolean ok = true;
        // Decodes in place in chunks of at most 1024 bytes and stops at the first failure, so 2500
        // bytes take chunks of 1024, 1024 and 452.
        while (ok && count != 0) {
            int n = Math.min(count, buf.length);
            ok = processBlock(buf, 0, n, buf, 0, n);
            count -= n;
        }
        return ok;
    }

    /**
     * Decrypts a block of data into the target array.
     *
     * @param src       Block to process
     * @param srcOffset Offset in src to start processing
     * @param srcLength Number of bytes to process
     * @param dst       Target block to write result to
     * @param dstOffset Offset in dst to start writing
     * @param dstLength Number of bytes available in dst
     * @return true on success, false otherwise
     */
    boolean processBlock(byte src[], int srcOffset, int srcLength,
                                byte dst[], int dstOffset, int dstLength)
    {
        // Returns false whenever the engine reports any result other than no error.
        return CipherEngine.decode(rc4Cipher,
                src, srcOffset, srcLength, dst, dstOffset, dstLength) == CipherError.rtl_Cipher_E_None;

    }

    /**
     * Computes an MD5 hash from a byte array
     * @param buf Byte array to compute a hash for
     * @return Raw array with a computed 128-bit MD5 hash
     */
    private byte[] md5(byte buf[])
    {
        return md5Hasher.computeHash(buf);
    }

    private CipherHandle rc4Cipher;
    private byte[] key;
    private com.belvovio.metadata.internal.core.api.common.support.util.HashAlgorithm md5Hasher;
}
