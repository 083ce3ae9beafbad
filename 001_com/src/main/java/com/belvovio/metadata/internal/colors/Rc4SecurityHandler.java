/*
 * Derives a 16-byte key from an owner value and a 16-byte id with MD5, then uses RC4 keyed from it
 * to produce encrypted values. deriveKey fills the key field. verifyPermissions reads the first
 * five bytes of that key, replaces both the cipher and digest handles with fresh ones, and keys
 * the cipher. hashAndEncrypt calls verifyPermissions first, so deriveKey must run before either of
 * them.
 */
package com.belvovio.metadata.internal.colors;

class Rc4SecurityHandler {
    public Rc4SecurityHandler() {
        rc4Cipher = CipherEngine.create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR,
                CipherMode.rtl_Cipher_ModeStream);
        md5Digest = DigestEngine.create(DigestAlgorithm.rtl_Digest_AlgorithmMD5);

        key = new byte[16];
    }

    /**
     * Reads owner as up to 16 two-byte units and stops early at a unit of two zero bytes, so owner
     * needs 32 bytes unless such a unit appears sooner.
     */
    public void deriveKey(byte[] owner, byte[] id) {
        byte[] pad = new byte[64];
        int i;
        for (i = 0; i < 16; i++) {
            if (owner[2 * i] == 0 && owner[2 * i + 1] == 0)
                break;
            pad[2 * i] = (byte) (owner[2 * i] & 0xFF);
            pad[2 * i + 1] = (byte) (owner[2 * i + 1] & 0xFF);
        }
        // The MD5 padding is written by hand: a 0x80 byte after the data and the bit length at
        // offsets 56 and 57. With three units, 6 bytes are 48 bits, so pad[56] is 48 and pad[57]
        // is 0.
        pad[2 * i] = (byte) 0x80;
        pad[56] = (byte) (i << 4);
        pad[57] = (byte) (i >>> 4);
        DigestEngine.update(md5Digest, pad, 0, pad.length);
        DigestEngine.get(md5Digest, pad, 16);
        // Feeds sixteen copies of the first five digest bytes followed by the 16 id bytes, 21
        // bytes each and 336 bytes in all.
        for (i = 0; i < 16; i++) {
            DigestEngine.update(md5Digest, pad, 0, 5);
            DigestEngine.update(md5Digest, id, 0, 16);
        }
        pad[16] = (byte) 0x80;
        for (i = 17; i < pad.length; i++)
            pad[i] = (byte) 0;
        // 0x0A80 is 2688 bits, the 336 bytes just fed. The 48 padding bytes from offset 16 bring
        // the total to 384 bytes, six full 64-byte blocks.
        pad[56] = (byte) 0x80;
        pad[57] = (byte) 0x0A;
        DigestEngine.update(md5Digest, pad, 16, pad.length - 16);
        DigestEngine.get(md5Digest, key, key.length);
    }

    public void hashAndEncrypt(byte[] id, byte[] userPassword, byte[] KeySalt) {
        verifyPermissions(0);
        // Encrypts the first 16 bytes of id into userPassword, which serves as an output buffer.
        CipherEngine.encode(rc4Cipher, id, 0, 16, userPassword, 0, 16);
        byte[] pad = new byte[64];
        System.arraycopy(id, 0, pad, 0, id.length);
        pad[16] = (byte) 0x80;
        for (int i = 17; i < pad.length; i++)
            pad[i] = (byte) 0;
        // This is the manual padding for 16 bytes of data, where 0x80 at offset 56 encodes 128
        // bits.
        pad[56] = (byte) 0x80;
        final byte second[] = new byte[16];
        DigestEngine.update(md5Digest, pad, 0, pad.length);
        DigestEngine.get(md5Digest, second, second.length);
        // Uses the same cipher handle as the encryption above without re-keying it, and only the
        // first 16 bytes of the result are copied into KeySalt.
        CipherEngine.encode(rc4Cipher, second, 0, second.length, pad, 0, pad.length);
        System.arraycopy(pad, 0, KeySalt, 0, 16);
    }

    public boolean verifyPermissions(int permissions) {
        byte[] salt = new byte[64];
        for (int i = 0; i < 5; i++)
            salt[i] = key[i];
        // Permissions are stored little-endian, so 0x0104 puts 0x04 at offset 5 and 0x01 at offset
        // 6.
        salt[5] = (byte) ((permissions >>> 0) & 0xFF);
        salt[6] = (byte) ((permissions >>> 8) & 0xFF);
        salt[7] = (byte) ((permissions >>> 16) & 0xFF);
        salt[8] = (byte) ((permissions >>> 24) & 0xFF);
        salt[9] = (byte) 0x80;
        // 0x48 is 72 bits, the nine bytes of key and permissions, and the 0x80 at offset 9 closes
        // that data.
        salt[56] = (byte) 0x48;
        rc4Cipher = CipherEngine.create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR,
                CipherMode.rtl_Cipher_ModeStream);
        md5Digest = DigestEngine.create(DigestAlgorithm.rtl_Digest_AlgorithmMD5);
        DigestEngine.update(md5Digest, salt, 0, salt.length);
        DigestEngine.get(md5Digest, salt, 16);
        // Returns true only when the cipher accepts the 16-byte digest as its key.
        return CipherEngine.init(rc4Cipher, CipherDirection.rtl_Cipher_DirectionDecode,
                salt, 16, null, 0) == CipherError.rtl_Cipher_E_None;
    }

    private CipherHandle rc4Cipher;
    private DigestHandle md5Digest;
    private byte[] key;
}
