/*
 * Holds a private key, its encoded bytes and the cipher settings passed to PlaceholderWriter, and
 * is built only through the nested Builder. The Builder copies the encoded key and IV when it is
 * constructed and starts with a SHA-256 digest spec. withDigest and withParameterSpec can change
 * that setup before build(). The Builder has no setter for label or counter, so build always
 * passes null and 0 for them.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;

public final class EncryptedKeyParameters extends PlaceholderWriter {
    private final PrivateKey privateKey;
    private final byte[] encodedKey;

    private EncryptedKeyParameters(PrivateKey privateKey, byte[] encodedKey, String algorithm, int keySize, String label, int counter, AlgorithmParameterSpec parameterSpec, DigestSpec digest, byte[] iv) {
        super(algorithm, keySize, label, counter, parameterSpec, digest, iv);
        this.privateKey = privateKey;
        this.encodedKey = encodedKey;
    }

    /**
     * Returns the result of ArrayHelper.copyBytes on the stored bytes rather than the field
     * itself.
     */
    public final byte[] getKeyBytes() {
        return ArrayHelper.copyBytes(this.encodedKey);
    }

    public final PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    public static final class Builder {
        private final PrivateKey privateKey;
        private final String algorithm;
        private final int keySize;
        private final byte[] keyBytes;
        private final byte[] ivBytes;
        private String label;
        private int counter;
        private AlgorithmParameterSpec parameterSpec;
        private DigestSpec digest;

        public Builder(PrivateKey prk, byte[] encodedKey, String algorithm, int keySize, byte[] iv) {
            this.privateKey = prk;
            this.algorithm = algorithm;
            this.keySize = keySize;
            this.keyBytes = ArrayHelper.copyBytes(encodedKey);
            // The default digest comes from a DIGEST_FINDER lookup and is kept unless withDigest
            // later replaces it.
            digest = PlaceholderWriter.createDigest(PlaceholderWriter.DIGEST_FINDER.find(AlgorithmIdentifiers.Digests.SHA256));
            this.ivBytes = PlaceholderWriter.copyIv(iv);
        }

        public final Builder withDigest(DigestSpec digest) {
            this.digest = digest;
            return this;
        }

        public final Builder withParameterSpec(AlgorithmParameterSpec parameterSpec) {
            this.parameterSpec = parameterSpec;
            return this;
        }

        /**
         * keyBytes and ivBytes go straight to the private constructor, which stores the key bytes
         * as given.
         */
        public final EncryptedKeyParameters build() {
            return new EncryptedKeyParameters(this.privateKey, this.keyBytes, this.algorithm, this.keySize, this.label, this.counter, this.parameterSpec, this.digest, this.ivBytes);
        }
    }
}
