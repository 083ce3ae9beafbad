/*
 * Creates, for each key, a converter that maps the key's algorithm to KEM parameters for the
 * engine built by OaepMapperTransform. With the feature flag on, an OAEP key has its spec
 * converted by RsaProvider.toOaepParameters and any other key gets RsaKemParams.DEFAULT. With the
 * flag off, an OAEP key gets KemParamSpecs.OAEP rebuilt from the spec's digest, MGF1 digest and
 * encoding bytes. A plain key then gets KemParamSpecs.PLAIN, and every other key gets
 * KemParamSpecs.DEFAULT.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.KemParamSpecs;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

class OaepParamsMapper implements ConverterFactory {
    final OaepMapperTransform outer;

    OaepParamsMapper(final OaepMapperTransform outer) {
        this.outer = outer;
    }

    @Override
    public ParameterSpecConverter createParameters(final KeyParameters keyParameters) {
        return new ParameterSpecConverter() {
            final KeyParameters keyParams;
            final OaepParamsMapper outer;

            {
                this.outer = OaepParamsMapper.this;
                // The key parameters are captured when the converter is created, so every later
                // convert call tests the same key's algorithm.
                this.keyParams = keyParameters;
            }

            // Picks the parameters that match the algorithm of the given key parameters
            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) {
                if (FeatureFlags.isEnabled()) {
                    // The flag is read on every convert call, so the branch taken follows the
                    // flag's value at conversion time, not at creation time.
                    return (this.keyParams.getAlgorithm() == RsaKemParams.OAEP.getBaseAlgorithm()) ? RsaProvider.toOaepParameters((OAEPParameterSpec) algorithmParameterSpec) : RsaKemParams.DEFAULT;
                }
                if (this.keyParams.getAlgorithm() == KemParamSpecs.OAEP.getAlgorithm()) {
                    // This branch needs the caller's spec: a null spec fails with
                    // NullPointerException on the next line, and a spec of another class fails
                    // with ClassCastException.
                    final OAEPParameterSpec oaepParameterSpec = (OAEPParameterSpec) algorithmParameterSpec;
                    // The message digest and the MGF1 digest are looked up separately, so a spec
                    // naming SHA-256 with MGF1 over SHA-1 leads to two different entries.
                    final DigestAlgorithm digest = DigestLookup.digestsByName.get(oaepParameterSpec.getDigestAlgorithm());
                    // The MGF parameters must be an MGF1ParameterSpec, or the cast throws
                    // ClassCastException.
                    final MGF1ParameterSpec mgfParameters = (MGF1ParameterSpec) oaepParameterSpec.getMGFParameters();
                    final DigestAlgorithm mgfDigest = DigestLookup.digestsByName.get(mgfParameters.getDigestAlgorithm());
                    // The PSource must be PSource.PSpecified, and its byte value becomes the
                    // encoding parameters.
                    return KemParamSpecs.OAEP.withDigest(digest).withMgfDigest(mgfDigest).withEncodingParams(((PSource.PSpecified) oaepParameterSpec.getPSource()).getValue());
                }
                if (this.keyParams.getAlgorithm() == KemParamSpecs.PLAIN.getAlgorithm()) {
                    // For a plain key the spec is ignored, so null is accepted here.
                    return KemParamSpecs.PLAIN;
                }
                // Every algorithm other than OAEP and plain ends here, and the spec is not read.
                return KemParamSpecs.DEFAULT;
            }
        };
    }
}
