/*
 * Builds a SecureChannel from certificate input by pairing a BasicStream and default
 * CipherSettings with an encryptor and a decryptor. Both come from the current provider. By
 * default the factories are used unconfigured, and withSourceName switches to a provider that
 * names the same source for both factories.
 */
package com.belvovio.metadata.internal.elements.internal.security;

import com.belvovio.metadata.internal.elements.internal.certificates.CertificateInput;
import com.belvovio.metadata.internal.elements.internal.streams.SecureChannel;
import com.belvovio.metadata.internal.elements.internal.streams.BasicStream;
import com.belvovio.metadata.internal.elements.internal.crypto.CipherSettings;
import com.belvovio.metadata.internal.elements.internal.crypto.CryptoException;
import com.belvovio.metadata.internal.elements.internal.crypto.Decryptor;
import com.belvovio.metadata.internal.elements.internal.crypto.Encryptor;
import com.belvovio.metadata.internal.elements.internal.cryptofactory.DecryptorFactory;
import com.belvovio.metadata.internal.elements.internal.cryptofactory.EncryptorFactory;

import java.security.cert.CertificateException;

public class SecurityBuilder {

    /**
     * Typed as the base provider so it can hold either the default provider or a NamedProvider.
     */
    private DefaultProvider source = new DefaultProvider();

    /**
     * Each call replaces the provider, so the last name given wins, and the builder is returned
     * for chaining.
     */
    public SecurityBuilder withSourceName(String providerName){
        source = new NamedProvider(providerName);
        return this;
    }

    public SecureChannel build(CertificateInput input) throws CryptoException, CertificateException {
        // Java evaluates arguments left to right, so createEncryptor runs first, and if it throws,
        // no decryptor is created. CryptoException and CertificateException reach the caller
        // unchanged.
        return new SecureChannel(new BasicStream(), new CipherSettings(), source.createEncryptor(input), source.createDecryptor());
    }

    private class DefaultProvider{
        Decryptor createDecryptor() throws CryptoException {
            return new DecryptorFactory().newDecryptor();
        }

        Encryptor createEncryptor(CertificateInput certInput) throws CryptoException, CertificateException {
            return new EncryptorFactory().newEncryptor(certInput);
        }
    }

    private class NamedProvider extends DefaultProvider{

        private final String sourceName;

        public NamedProvider(String sourceName){
            this.sourceName = sourceName;
        }

        @Override
        Decryptor createDecryptor() throws CryptoException {
            // Uses the same sourceName as createEncryptor, so both halves of the channel come from
            // one named source.
            return new DecryptorFactory().withDecryptionSource(sourceName).newDecryptor();
        }

        @Override
        Encryptor createEncryptor(CertificateInput certInput) throws CryptoException, CertificateException {
            return new EncryptorFactory().withEncryptionSource(sourceName).newEncryptor(certInput);
        }
    }
}
