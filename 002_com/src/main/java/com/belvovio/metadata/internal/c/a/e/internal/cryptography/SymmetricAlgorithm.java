package com.belvovio.metadata.internal.c.a.e.internal.cryptography;

import com.belvovio.metadata.internal.embedded.lib.mime.internal.util.ArrayClearer;
import com.belvovio.metadata.internal.embedded.lib.mime.internal.util.ObjectReleaser;
import com.belvovio.metadata.internal.embedded.lib.mime.internal.util.TypeResolver;
import com.belvovio.metadata.internal.embedded.lib.mime.internal.resources.Messages;
import com.belvovio.metadata.internal.embedded.lib.mime.system.Disposable;
import com.belvovio.metadata.internal.embedded.lib.mime.system.EnumNames;
import com.belvovio.metadata.internal.embedded.lib.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.embedded.lib.mime.system.exceptions.CryptographicException;

/**
 * Represents the abstract base class from which all implementations of
 * symmetric algorithms must inherit.
 */
public abstract class SymmetricAlgorithm implements Disposable {
    protected int blockSize;
    protected int feedbackSize;
    protected byte[] iv;
    protected byte[] key;
    protected int keySize;
    protected KeySizes[] legalBlockSizes;
    protected KeySizes[] legalKeySizes;
    protected int mode;
    protected int padding;
    private boolean disposed;

    /**
     * The mode and padding defaults are these fixed codes. Subclasses set the block and key sizes.
     */
    protected SymmetricAlgorithm() {
        disposed = false;
        mode = 1;
        padding = 2;
    }

    /**
     * Releases all resources used by the current instance of the SymmetricAlgorithm class.
     */
    @Override
    public void dispose() {
        // Wipes the key, then releases the object. clear() does the wiping only.
        disposeCore(true);
        ObjectReleaser.release(this);
    }

    /**
     * Releases the resources used by the current instance of the
     * {@link SymmetricAlgorithm} class
     */
    public void clear() {
        disposeCore(true);
    }

    /**
     * Releases managed resources used by the current instance of the
     * {@link SymmetricAlgorithm} class.
     */
    protected void disposeCore(boolean disposing) {
        // Runs only once. Later calls leave the state untouched, and the key stays null after
        // wiping.
        if (!disposed) {
            if (key != null) {
                // The key bytes are zeroed before the reference is dropped.
                ArrayClearer.clear(key, 0, key.length);
                key = null;
            }

            disposed = true;
        }
    }

    /**
     * Gets the block size, in bits, of the cryptographic operation.
     * ReadOnly.
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Gets the feedback size, in bits, of the
     * {@link SymmetricAlgorithm}
     */
    public int getFeedbackSize() {
        return feedbackSize;
    }

    /**
     * Gets or sets the initialization vector (IV) for the symmetric algorithm.
     */
    public byte[] getIV() {
        // A missing IV is produced by resetCipher before a copy is returned. Callers never get the
        // internal array.
        if (iv == null) {
            resetCipher();
        }

        return iv.clone();
    }

    public void setIV(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // blockSize is in bits, so the IV length in bytes times 8 must match. For example, a
        // 16-byte IV fits a 128-bit block.
        if (value.length << 3 != blockSize) {
            throw new CryptographicException(Messages.get("IV length is different than block size"));
        }

        iv = value.clone();
    }

    /**
     * Gets or sets the secret key for the SymmetricAlgorithm.
     */
    public byte[] getKey() {
        // A missing key is produced by finalizeBlock, which is also what runs after disposeCore
        // cleared it.
        if (key == null) {
            finalizeBlock();
        }

        return key.clone();
    }

    public void setKey(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Converts bytes to bits. For example, a 32-byte key is 256 bits, which is checked against
        // legalKeySizes and stored as keySize.
        final int valueLength = value.length << 3;
        if (!KeySizes.isLegalKeySize(legalKeySizes, valueLength)) {
            throw new CryptographicException(Messages.get("Key size not supported by algorithm"));
        }

        keySize = valueLength;
        // Stores a copy, so later changes to the caller's array have no effect.
        key = value.clone();
    }

    /**
     * Gets or sets the size, in bits, of the secret key used by the symmetric algorithm
     */
    public int getKeySize() {
        return keySize;
    }

    /**
     * Gets the key sizes, in bits, that are supported by the symmetric algorithm
     */
    public KeySizes[] getLegalKeySizes() {
        return legalKeySizes;
    }

    /**
     * Gets or sets the mode for operation of the symmetric algorithm.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        // Only values defined in CipherMode are accepted.
        if (!EnumNames.isDefined(CipherMode.class, value)) {
            throw new CryptographicException(Messages.get("Cipher mode not available"));
        }

        mode = value;
    }

    /**
     * Gets or sets the padding mode used in the symmetric algorithm
     */
    public int getPadding() {
        return padding;
    }

    public void setPadding(int value) {
        if (!EnumNames.isDefined(PaddingMode.class, value)) {
            throw new CryptographicException(Messages.get("Padding mode not available"));
        }

        padding = value;
    }

    /**
     * Creates an encryptor object using the current Key property
     * and initialization vector (IV).
     */
    public CryptoTransform createEncryptor() {
        return createEncryptorCore(getKey(), getIV());
    }

    /**
     * Creates an encryptor object using the specified key and initialization vector (IV).
     */
    public abstract CryptoTransform createEncryptorCore(byte[] rgbKey, byte[] rgbIV);

    /**
     * Creates a decryptor object using the current Key property and initialization vector (IV).
     *
     * @return A symmetric decryptor object.
     */
    public CryptoTransform createDecryptor() {
        return createDecryptorCore(getKey(), getIV());
    }


    /**
     * Creates a symmetric decryptor object with the specified key and initialization vector (IV).
     *
     * @param rgbKey The secret key to use for the symmetric algorithm.
     * @param rgbIV  The initialization vector to use for the symmetric algorithm.
     * @return A symmetric decryptor object.
     */
    public abstract CryptoTransform createDecryptorCore(byte[] rgbKey, byte[] rgbIV);

    /**
     * Generates an initialization vector (IV) for the algorithm.
     */
    public abstract void resetCipher();

    /**
     * Generates a key for the algorithm.
     */
    public abstract void finalizeBlock();

    /**
     * Creates a cryptographic object to perform the specified transformation.
     *
     * @param algName The name of the transformation to create.
     * @return A cryptographic object.
     */
    public static SymmetricAlgorithm createByName(String algName) {
        return (SymmetricAlgorithm) AlgorithmFactory.create(algName);
    }


    /**
     * Returns a {@link String} that represents the current object.
     *
     * @return A {@link String} that represents the current object.
     */
    @Override
    public String toString() {
        String className = TypeResolver.typeOf(this).getFullName();
        className = className.substring(className.lastIndexOf('.') + 1);
        // Reports the simple class name under the System.Security.Cryptography prefix.
        return "System.Security.Cryptography." + className;
    }
}
