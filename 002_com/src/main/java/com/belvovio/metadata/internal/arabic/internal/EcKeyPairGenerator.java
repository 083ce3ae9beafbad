/*
 * Builds a key pair from a private scalar d drawn from [1, n − 1] and a public value G^d mod p,
 * computed with BigInteger.modPow from the domain's n, p and G. setParameters must run first,
 * because params stays null until then.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;
import java.security.SecureRandom;

final class EcKeyPairGenerator implements KeyGenerator {
    private static final BigInteger ONE = BigInteger.valueOf(1L);

    private EcKeyParameters params;

    static {
        BigInteger.valueOf(1L);
    }

    @Override
    public final void setParameters(KeyParameters parameters) {
        params = (EcKeyParameters) parameters;
    }

    @Override
    public final AsymmetricKeyPair generateKeyPair() {
        final EcDomainParameters domainParams = params.getDomain();
        final BigInteger d = randomScalar(domainParams.getN(), params.getRandom());
        final BigInteger p = domainParams.getP();
        final BigInteger q = domainParams.getG().modPow(d, p);
        final PublicKeyParameters pub = new PublicKeyParameters(q, domainParams);
        final PrivateKeyParameters priv = new PrivateKeyParameters(d, domainParams);
        return new AsymmetricKeyPair(pub, priv);
    }

    /**
     * Both branches return a value in [1, n − 1]. Small orders use rejection sampling; for
     * example, n = 11 draws 4-bit values and keeps one only when 1 ≤ k ≤ 10. Larger orders reduce
     * n.bitLength() + 64 random bits mod n − 1 and add one, and the extra 64 bits keep the modular
     * bias tiny.
     */
    private static BigInteger randomScalar(BigInteger n, SecureRandom random) {
        BigInteger nMinus1 = n.subtract(ONE);
        if (n.bitLength() <= 160) {
            BigInteger k;
            do {
                k = new BigInteger(n.bitLength(), random);
            }
            while (k.compareTo(ONE) < 0 || k.compareTo(nMinus1) > 0);
            return k;
        }
        return new BigInteger(n.bitLength() + 64, random).mod(nMinus1).add(ONE);
    }
}
