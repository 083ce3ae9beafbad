/*
 * Builds a MathBuilder engine over one of the provider's two parameter-set arrays, with KTS-OAEP
 * defaults, the provider's operators and key converters, and an OaepParamsMapper.
 * FeatureFlags.isEnabled() is read when apply runs: when it is true the approved sets are used,
 * otherwise parameterSets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OperatorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ParameterSet;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;

class OaepMapperTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    OaepMapperTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(Object obj) {
        // The flag is read once here to pick the array and again inside buildEngine for
        // withFeatureFlag. It is not captured once for both uses.
        return FeatureFlags.isEnabled() ? buildEngine(this.outer.approvedParameterSets) : buildEngine(this.outer.parameterSets);
    }

    private MathBuilder buildEngine(final ParameterSet[] array) {
        // The first default argument is null, so the KTS-OAEP parameters object is the only
        // default supplied.
        return new MathBuilder.Builder(this.keyHolder, array).withFeatureFlag(FeatureFlags.isEnabled()).withDefaults(null, new RsaKemParams.KtsOaepParameters()).withOperators((OperatorFactory) this.outer.getOperatorFactory(), (OperatorParameters) this.outer.getOperatorParameters()).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withConverterFactory(new OaepParamsMapper(this)).build();
    }
}
