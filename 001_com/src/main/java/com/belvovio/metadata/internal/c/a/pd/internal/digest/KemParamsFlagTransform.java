/*
 * Each call to apply builds a fresh MathBuilder engine for the plain KEM parameter set. It uses
 * the provider's operator factory, operator parameters and key converters, and turns wrapping on.
 * Its converter factory's converters always answer with the plain parameters. The argument to
 * apply is not read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

class KemParamsFlagTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    KemParamsFlagTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    /**
     * Nothing is cached, so every call yields a new engine and a new KemParamsProviderWithFlag
     * bound to this transform.
     */
    public Object apply(final Object o) {
        return new MathBuilder.Builder(this.keyHolder, KemParamSpecs.PLAIN).withOperators((OperatorFactory) this.outer.getOperatorFactory(), (OperatorParameters) this.outer.getOperatorParameters()).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withWrapping(true).withConverterFactory(new KemParamsProviderWithFlag(this)).build();
    }
}
