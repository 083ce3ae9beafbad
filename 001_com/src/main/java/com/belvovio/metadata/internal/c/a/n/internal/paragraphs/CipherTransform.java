/*
 * Derives a cipher engine for each file from two stored keys. transform hashes a file key with a
 * digest keyed by decryptKey to get an IV. transformWithIv fits the IV to the block size and asks
 * a fresh engine from keyParams to encrypt or decrypt with encryptKey. Each call creates and
 * disposes its own digest and engine, so no cipher state is shared between calls. The keys are
 * stored and returned through the same deepClone-and-cast path.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.vendor.engine.core.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.vendor.engine.core.internal.crypto.CipherEngine;
import com.belvovio.metadata.internal.vendor.engine.core.internal.crypto.CipherOutput;
import com.belvovio.metadata.internal.vendor.engine.core.internal.crypto.DigestBase;
import com.belvovio.metadata.internal.arrays2.SystemArray;

class CipherTransform implements BlockTransform
{
    private final CryptoFactory          factory;
    private final AbsFunction keyParams;
    private final byte[]                 encryptKey;
    private final byte[]                 decryptKey;

    public CipherTransform(CryptoFactory factory, AbsFunction keyParams, byte[] decryptKey, byte[] encryptKey)
    {
        this.factory = factory;
        this.keyParams = keyParams;
        this.encryptKey = Arithmetic.<byte[]>cast(SystemArray.wrap(encryptKey).deepClone(), byte[].class);
        this.decryptKey = Arithmetic.<byte[]>cast(SystemArray.wrap(decryptKey).deepClone(), byte[].class);
    }

    public byte[] getDecryptKey()
    {
        return Arithmetic.<byte[]>cast(SystemArray.wrap(decryptKey).deepClone(), byte[].class);
    }

    public byte[] getEncryptKey()
    {
        return Arithmetic.<byte[]>cast(SystemArray.wrap(encryptKey).deepClone(), byte[].class);
    }

    @Override
    public int getBlockSize()
    {
        // The block size is configured in bits and integer division turns it into bytes, so 128
        // bits gives 16; a bit count that is not a multiple of 8 is truncated.
        return keyParams.getBlockBits() / 8;
    }

    @Override
    public int getIvSize()
    {
        // IV size is configured in bits and returned in bytes, like getBlockSize.
        return keyParams.getIvBits() / 8;
    }

    @Override
    public CipherOutput transform(byte[] fileKey, boolean doCrypt)
    {
        DigestBase digest = factory.createDigest();
        try
        {
            // The IV is derived from a keyed digest of the file key.
            digest.init(decryptKey, 0, decryptKey.length, null, 0);
            digest.update(fileKey, 0, fileKey.length);
            byte[] iv = digest.finish();
            return transformWithIv(iv, doCrypt);
        }
        finally
        {
            // Disposal sits in finally, so the digest is released even if hashing or
            // transformWithIv throws.
            if (digest != null)
                digest.dispose();
        }
    }

    @Override
    public CipherOutput transformWithIv(byte[] iv, boolean doCrypt)
    {
        // A digest's output length need not match the cipher block, for example a 32-byte hash
        // against a 16-byte block, so the IV is resized to getBlockSize before any engine sees it.
        iv = ByteUtils.resize(iv, getBlockSize());
        CipherEngine crypto = keyParams.createEngine();
        try
        {
            // Both directions pass encryptKey; decryptKey is used only to key the IV digest in
            // transform.
            return doCrypt ? crypto.encrypt(encryptKey, iv) : crypto.decrypt(encryptKey, iv);
        }
        finally
        {
            if (crypto != null)
                crypto.dispose();
        }
    }
}
