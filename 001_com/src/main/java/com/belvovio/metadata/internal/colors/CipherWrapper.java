package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.shared.util.CipherProvider;

/**
 * Wrapper around a cipher for a given transformation, using the configured provider if one is set
 */
class CipherWrapper {
    private javax.crypto.Cipher cipher;
    private String transformation;

    /**
     * Initializes a new instance of the CipherWrapper class, using the
     * specified transformation
     */
    CipherWrapper(String transformation) throws Exception {
        this.transformation = transformation;
        // The provider is read once, when the cipher is created. Changing CipherProvider.provider
        // later does not affect existing wrappers.
        if (CipherProvider.provider == null) {
            cipher = javax.crypto.Cipher.getInstance(transformation);
        } else {
            cipher = javax.crypto.Cipher.getInstance(transformation, CipherProvider.provider);
        }
    }

    /**
     * Initializes the cipher with the key and, if given, the IV
     */
    void init(boolean encrypt, byte[] Key, byte[] IV) throws Exception {
        // The key algorithm is the part before the first '/'. "AES/CBC/PKCS5Padding" gives "AES",
        // and a bare "AES" is used as is.
        int position = this.transformation.indexOf('/');
        String algorithmName = position < 0 ? this.transformation : this.transformation.substring(0, position);

        javax.crypto.spec.SecretKeySpec skeySpec
                = new javax.crypto.spec.SecretKeySpec(Key, algorithmName);

        int mode = encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
        // A null IV suits modes that take none, such as ECB. Modes that need one fail at init
        // without it.
        if (null == IV) {
            cipher.init(mode, skeySpec);
        } else {
            cipher.init(mode, skeySpec, new javax.crypto.spec.IvParameterSpec(IV));
        }
    }

    /**
     * Finishes the operation on the whole input
     */
    byte[] process(final byte[] data) throws Exception {
        // doFinal resets the cipher, so the same wrapper can process more input with the key it
        // was initialised with.
        return cipher.doFinal(data);
    }

    int process(final byte[] data, int offset, int length, byte[] output) throws Exception {
        return cipher.doFinal(data, offset, length, output);
    }

    int process(final byte[] data, int offset, int length, byte[] output, int outputOffset) throws Exception {
        return cipher.doFinal(data, offset, length, output, outputOffset);
    }
}
