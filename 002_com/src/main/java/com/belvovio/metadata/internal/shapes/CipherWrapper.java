/*
 * Thin wrapper over a javax.crypto Cipher built from a transformation string. The Cipher comes
 * from a named provider when CryptoProviderInfo.providerName is set, and from the default
 * providers otherwise. init must run before any doFinal. It takes the key algorithm from the
 * transformation and supplies an IV only when one is given.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.security.crypto.CryptoProviderInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherWrapper {
    private javax.crypto.Cipher cipher;
    private String transformation;

    CipherWrapper(String transformation) throws Exception {
        this.transformation = transformation;
        if (CryptoProviderInfo.providerName == null) {
            cipher = Cipher.getInstance(transformation);
        } else {
            cipher = Cipher.getInstance(transformation, CryptoProviderInfo.providerName);
        }
    }

    void init(boolean encrypt, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec spec;
        // The key algorithm is the part of the transformation before the first '/'
        int slash = transformation.indexOf('/');
        // For example, "AES/CBC/NoPadding" yields "AES"; a transformation with no slash is used
        // whole.
        String algorithm = slash < 0 ? transformation : transformation.substring(0, slash);
        spec = new SecretKeySpec(key, algorithm);
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (iv == null) {
            cipher.init(mode, spec);
        } else {
            cipher.init(mode, spec, new IvParameterSpec(iv));
        }
    }

    /**
     * Each doFinal completes the operation and, per the Cipher contract, returns the cipher to its
     * initialised state for reuse.
     */
    byte[] doFinal(byte[] data) throws Exception {
        return cipher.doFinal(data);
    }

    int doFinal(byte[] data, int off, int len, byte[] out) throws Exception {
        return cipher.doFinal(data, off, len, out);
    }

    int doFinal(byte[] data, int off, int len, byte[] out, int offOut) throws Exception {
        return cipher.doFinal(data, off, len, out, offOut);
    }
}
