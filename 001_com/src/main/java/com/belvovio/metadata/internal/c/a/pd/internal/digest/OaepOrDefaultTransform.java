/*
 * Builds an OAEP engine whose setup depends on FeatureFlags at the time apply runs. With the flag
 * on, it starts from RsaKemParams.OAEP and uses KTS-OAEP defaults and OaepOrDefaultParamsFactory.
 * With the flag off, it starts from KemParamSpecs.OAEP, passes the provider's operator factory
 * with OAEP defaults, and uses OaepParamsFactory. Both branches list OAEPParameterSpec as the only
 * spec class and use the provider's key converters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

import javax.crypto.spec.OAEPParameterSpec;

class OaepOrDefaultTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    OaepOrDefaultTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(Object obj) {
        // Only the flag-off branch hands the provider's operator factory to withDefaults, and
        // neither branch calls withOperators, unlike the other transforms here.
        return FeatureFlags.isEnabled() ? new MathBuilder.Builder(this.keyHolder, RsaKemParams.OAEP).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withFeatureFlag(true).withParameterSpecClasses(new Class[]{OAEPParameterSpec.class}).withDefaults(null, new RsaKemParams.KtsOaepParameters()).withConverterFactory(new OaepOrDefaultParamsFactory(this)).build() : new MathBuilder.Builder(this.keyHolder, KemParamSpecs.OAEP).withPublicKeyConverter(RsaProvider.publicKeyConverter).withPrivateKeyConverter(RsaProvider.privateKeyConverter).withParameterSpecClasses(new Class[]{OAEPParameterSpec.class}).withDefaults(this.outer.getOperatorFactory(), new KemParamSpecs.OaepParameters()).withConverterFactory(new OaepParamsFactory(this)).build();
    }
}
