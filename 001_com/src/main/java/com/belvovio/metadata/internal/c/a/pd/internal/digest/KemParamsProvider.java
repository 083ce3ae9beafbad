/*
 * Supplies the converters for the engine built by KemParamsTransform. Every converter returns
 * KemParamSpecs.PLAIN, so no spec a caller passes can change that engine's parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

class KemParamsProvider implements ConverterFactory {
    final KemParamsTransform outer;

    KemParamsProvider(final KemParamsTransform outer) {
        this.outer = outer;
    }

    @Override
    public ParameterSpecConverter createParameters(final KeyParameters keyParameters) {
        return new ParameterSpecConverter() {
            final KemParamsProvider outer;

            {
                this.outer = KemParamsProvider.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) {
                // The mode flag, the spec and the random source are all ignored, so a null or
                // foreign spec is accepted and still gives the plain parameters.
                return KemParamSpecs.PLAIN;
            }
        };
    }
}
