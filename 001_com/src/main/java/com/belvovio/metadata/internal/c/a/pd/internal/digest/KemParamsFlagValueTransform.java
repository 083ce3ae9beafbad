/*
 * Each call to apply builds a fresh MathBuilder engine for the plain KEM parameter set, using the
 * provider's operators and key converters with unwrapping turned on. The converter factory's
 * converters always yield the plain parameters, whatever spec is requested. The argument to apply
 * is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

class KemParamsFlagValueTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    KemParamsFlagValueTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(final Object o) {
        // This differs from the wrapping transform only in the withUnwrapping(true) call and in
        // the factory type it passes.
        return new MathBuilder.Builder(this.keyHolder, KemParamSpecs.PLAIN).withOperators((OperatorFactory) this.outer.getOperatorFactory(), (OperatorParameters) this.outer.getOperatorParameters()).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withUnwrapping(true).withConverterFactory(new KemParamsProviderWithFlagValue(this)).build();
    }
}
