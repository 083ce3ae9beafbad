/*
 * Supplies the converters for the wrapping engine that KemParamsFlagTransform builds. Whatever the
 * key, the mode flag or the requested spec, every converter returns KemParamSpecs.PLAIN.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

class KemParamsProviderWithFlag implements ConverterFactory {
    final KemParamsFlagTransform outer;

    KemParamsProviderWithFlag(final KemParamsFlagTransform outer) {
        this.outer = outer;
    }

    @Override
    public ParameterSpecConverter createParameters(final KeyParameters keyParameters) {
        return new ParameterSpecConverter() {
            final KemParamsProviderWithFlag outer;

            {
                this.outer = KemParamsProviderWithFlag.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) {
                // Because the spec is never inspected, a null spec or a spec of any class leads to
                // the same plain parameters.
                return KemParamSpecs.PLAIN;
            }
        };
    }
}
