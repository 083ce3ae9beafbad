/*
 * Each call to apply builds a new MathBuilder engine for the plain KEM parameter set, using the
 * provider's operators and key converters. KemParamsProvider pins every conversion to the plain
 * parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

class KemParamsTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    KemParamsTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(final Object o) {
        // Unlike the two flag transforms, this one sets neither wrapping nor unwrapping, so the
        // builder keeps whatever it does by default.
        return new MathBuilder.Builder(this.keyHolder, KemParamSpecs.PLAIN).withOperators((OperatorFactory) this.outer.getOperatorFactory(), (OperatorParameters) this.outer.getOperatorParameters()).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withConverterFactory(new KemParamsProvider(this)).build();
    }
}
