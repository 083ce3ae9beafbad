/*
 * Builds a key transport engine for RSA-KAS-KEM. Its converter accepts a KtsParameterSpec only
 * when the spec carries no inner parameter spec, and it then always yields RsaKemParams.KAS_KEM.
 * Unlike the KTS-OAEP transform, it never reads the spec's key size or other info.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

class RsaKasKemTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    RsaKasKemTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(final Object o) {
        return new RsaProvider.KeyTransportEngine(new ParameterSpecConverter() {
            final RsaKasKemTransform outer;

            {
                this.outer = RsaKasKemTransform.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
                // A null outer spec throws NullPointerException and a spec of another class throws
                // ClassCastException before this check is reached. Any inner spec, OAEP included,
                // is refused.
                if (((RsaProvider.KtsParameterSpec) algorithmParameterSpec).parameterSpec != null) {
                    throw new InvalidAlgorithmParameterException("RSA-KAS-KEM does not accept an AlgorithmParameterSpec");
                }
                // The same constant is returned on every accepted call, whatever the mode flag or
                // random source.
                return RsaKemParams.KAS_KEM;
            }
        }, this.keyHolder, RsaProvider.publicKeyConverter, RsaProvider.privateKeyConverter);
    }
}
