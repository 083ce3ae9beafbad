/*
 * Builds a key transport engine whose converter turns a KtsParameterSpec into KTS-OAEP parameters
 * that carry the caller's key size and other info. With no inner spec, the base KTS_OAEP settings
 * are kept. An inner OAEPParameterSpec is converted through RsaProvider.toOaepParameters and
 * applied first. Any other inner spec is rejected with InvalidAlgorithmParameterException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.core.KeyParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.rsa.RsaKemParams;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;

class KtsOaepTransform implements Transform {
    final KeyHolder keyHolder;
    final RsaProvider outer;

    KtsOaepTransform(final RsaProvider outer, final KeyHolder keyHolder) {
        this.outer = outer;
        this.keyHolder = keyHolder;
    }

    public Object apply(final Object o) {
        return new RsaProvider.KeyTransportEngine(new ParameterSpecConverter() {
            final KtsOaepTransform outer;

            {
                this.outer = KtsOaepTransform.this;
            }

            @Override
            public KeyParameters convert(final boolean b, final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
                // The cast expects a KtsParameterSpec: a spec of another class throws
                // ClassCastException, and a null spec throws NullPointerException on the next
                // line.
                final RsaProvider.KtsParameterSpec ktsSpec = (RsaProvider.KtsParameterSpec) algorithmParameterSpec;
                if (ktsSpec.parameterSpec == null) {
                    // Even without an inner spec, key size and other info are taken from the outer
                    // spec, so only the OAEP settings fall back to those of KTS_OAEP.
                    return RsaKemParams.KTS_OAEP.withKeySize(ktsSpec.keySize).withOtherInfo(ktsSpec.otherInfo);
                }
                // Any inner spec that is not OAEP, for example a PSS spec, stops here with a
                // checked exception rather than being ignored.
                if (!(ktsSpec.parameterSpec instanceof OAEPParameterSpec)) {
                    throw new InvalidAlgorithmParameterException("KTS-OAEP can only accept OAEPParameterSpec");
                }
                final OAEPParameterSpec oaepSpec = (OAEPParameterSpec) ktsSpec.parameterSpec;
                // The converted OAEP settings are applied to KTS_OAEP before the same key size and
                // other info as in the branch without an inner spec.
                return RsaKemParams.KTS_OAEP.withOaepParameters(RsaProvider.toOaepParameters(oaepSpec)).withKeySize(ktsSpec.keySize).withOtherInfo(ktsSpec.otherInfo);
            }
        }, this.keyHolder, RsaProvider.publicKeyConverter, RsaProvider.privateKeyConverter);
    }
}
