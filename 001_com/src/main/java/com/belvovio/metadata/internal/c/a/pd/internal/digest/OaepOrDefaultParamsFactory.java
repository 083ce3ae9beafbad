/*
 * Supplies the converters for the OAEP engine that OaepOrDefaultTransform builds when the feature
 * flag is on. A null spec yields RsaKemParams.OAEP unchanged. Any other spec is treated as an
 * OAEPParameterSpec and converted through RsaProvider.toOaepParameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;

class OaepOrDefaultParamsFactory implements ConverterFactory {
    final OaepOrDefaultTransform outer;

    OaepOrDefaultParamsFactory(final OaepOrDefaultTransform outer) {
        this.outer = outer;
    }

    @Override
    public ParameterSpecConverter createParameters(final KeyParameters keyParameters) {
        return new ParameterSpecConverter() {
            final OaepOrDefaultParamsFactory outer;

            {
                this.outer = OaepOrDefaultParamsFactory.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) {
                // A non-null spec of another class throws ClassCastException on the cast, and the
                // mode flag and random source play no part in the result.
                return (algorithmParameterSpec == null) ? RsaKemParams.OAEP : RsaProvider.toOaepParameters((OAEPParameterSpec) algorithmParameterSpec);
            }
        };
    }
}
