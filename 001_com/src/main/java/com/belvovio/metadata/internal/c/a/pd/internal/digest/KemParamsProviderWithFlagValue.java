/*
 * Supplies the converters for the unwrapping engine that KemParamsFlagValueTransform builds. Every
 * converter returns KemParamSpecs.PLAIN, whatever key, mode flag or parameter spec it is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

class KemParamsProviderWithFlagValue implements ConverterFactory {
    final KemParamsFlagValueTransform outer;

    KemParamsProviderWithFlagValue(final KemParamsFlagValueTransform outer) {
        this.outer = outer;
    }

    @Override
    public ParameterSpecConverter createParameters(final KeyParameters keyParameters) {
        return new ParameterSpecConverter() {
            final KemParamsProviderWithFlagValue outer;

            {
                this.outer = KemParamsProviderWithFlagValue.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) {
                // No check is made on the spec or the random source, so any input, including null,
                // ends in the plain parameters.
                return KemParamSpecs.PLAIN;
            }
        };
    }
}
