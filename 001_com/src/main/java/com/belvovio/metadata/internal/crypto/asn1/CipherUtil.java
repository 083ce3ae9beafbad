/*
 * Encrypts and decrypts byte arrays with a BlockCipher configured on each call with a mode value,
 * IV, padding flag and key, feeding it the data through a MemoryStream. encryptWithRandomIv places
 * a fresh 16-byte IV in front of the ciphertext, and decryptWithIv reads the IV back from those
 * same first 16 bytes, so the output of one has the input layout of the other.
 */
package com.belvovio.metadata.internal.crypto.asn1;

import com.belvovio.metadata.internal.core.common.pd.internal.cipher.BlockCipher;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.Security.Cryptography.RandomNumberGenerator;

public class CipherUtil {
    /**
     * Encrypt given data.
     *
     * @param data Given content.
     * @param iv An initialization vector.
     * @param key Encryption key.
     * @param usePadding A flag which indicates whether to use padding or not.
     * @param operation A mode value passed to the cipher.
     * @return byte[].
     */
    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean usePadding, int operation)
    {
        // Null or empty input returns an empty array without creating a cipher.
        if (null == data || data.length == 0)
        {
            return new byte[0];
        }

        // A null IV is replaced by a 16-byte array of zeros.
        if (iv == null)
            iv = new byte[16];

        BlockCipher aesCbc = new BlockCipher();
        aesCbc.setMode(operation);
        aesCbc.setIv(iv);
        aesCbc.setPadding(usePadding);
        aesCbc.setKey(key);

        MemoryStream memStream = new MemoryStream(data);

        try
        {
            return aesCbc.encrypt(memStream);
        }
        finally
        {
            // The stream is disposed even when the cipher throws.
            memStream.dispose();
        }
    }

    /**
     * Encrypt given data.
     *
     * @param data Given content.
     * @param iv An initialization vector.
     * @param key Encryption key.
     * @param operation A mode value passed to the cipher.
     * @return byte[].
     */
    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, int operation)
    {
        return encrypt(data, iv, key, true, operation);
    }

    /**
     * Encrypt given data.
     *
     * @param data Given content.
     * @param iv An initialization vector.
     * @param key Encryption key.
     * @param usePadding A flag which indicates whether to use padding or not.
     * @return byte[].
     */
    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean usePadding)
    {
        // Defaults the mode value to 1, the same value decrypt always uses.
        return encrypt(data, iv, key, usePadding, 1);
    }

    /**
     * Encrypt given data.
     *
     * @param data Given content.
     * @param iv An initialization vector.
     * @param key Encryption key.
     * @return byte[].
     */
    private static byte[] encrypt(byte[] data, byte[] iv, byte[] key)
    {
        return encrypt(data, iv, key, true);
    }

    /**
     * Encrypt given data.
     *
     * @param data Given content.
     * @param key Encryption key.
     * @return byte[].
     */
    public static byte[] encryptWithRandomIv(byte[] data, byte[] key)
    {
        byte[] iv = new byte[16];
        // A new random IV is drawn on every call, so the same data and key give different output
        // each time.
        new RandomNumberGenerator().getBytes(iv);

        byte[] encData = encrypt(data, iv, key);

        // The result is the IV followed by the ciphertext: 32 bytes of ciphertext give 48 bytes.
        byte[] result = new byte[iv.length + encData.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encData, 0, result, iv.length, encData.length);

        return result;
    }

    /**
     * Decrypt given data.
     *
     * @param data Given content.
     * @param iv An initialization vector.
     * @param key Encryption key.
     * @param usePadding A flag which indicates whether to use padding or not.
     * @return byte[].
     */
    public static byte[] decrypt(byte[] data, byte[] iv, byte[] key, boolean usePadding)
    {
        if (null == data || data.length == 0)
        {
            return new byte[0];
        }

        if (iv == null)
            iv = new byte[16];

        BlockCipher aesCbc = new BlockCipher();
        // The mode is fixed at 1, so this matches only encryptions made with an operation value of
        // 1.
        aesCbc.setMode(1);
        aesCbc.setIv(iv);
        aesCbc.setPadding(usePadding);
        aesCbc.setKey(key);

        MemoryStream memStream = new MemoryStream(data);

        try
        {
            return aesCbc.decrypt(memStream);
        }
        finally
        {
            memStream.dispose();
        }
    }

    /**
     * Decrypt given data.
     *
     * @param data Given content.
     * @param key Encryption key.
     * @return byte[].
     */
    public static byte[] decryptWithIv(byte[] data, byte[] key)
    {
        byte[] resData;

        // Input shorter than 16 bytes has no room for an IV, so the whole array is kept as
        // ciphertext.
        if (ManagedArray.wrap(data).getLength() < 16)
        {
            resData = new byte[ManagedArray.wrap(data).getLength()];
            ManagedArray.copyChecked(ManagedArray.wrap(data), 0, ManagedArray.wrap(resData), 0, ManagedArray.wrap(resData).getLength());
        }
        else
        {
            resData = new byte[ManagedArray.wrap(data).getLength() - 16];
            ManagedArray.copyChecked(ManagedArray.wrap(data), 16, ManagedArray.wrap(resData), 0, ManagedArray.wrap(resData).getLength());
        }

        byte[] agrIV = new byte[16];
        // The IV is taken from the first 16 bytes, or from all of a shorter input with the rest
        // left zero: a 10-byte input gives an IV of those 10 bytes plus 6 zeros, and the same
        // bytes also serve as the ciphertext.
        ManagedArray.copyChecked(ManagedArray.wrap(data), 0, ManagedArray.wrap(agrIV), 0,
                ManagedArray.wrap(data).getLength() <= 16 ?
                        ManagedArray.wrap(data).getLength() : ManagedArray.wrap(agrIV).getLength());

        // Padding is always on here, matching encryptWithRandomIv, which pads by default.
        return decrypt(resData, agrIV, key, true);
    }
}
