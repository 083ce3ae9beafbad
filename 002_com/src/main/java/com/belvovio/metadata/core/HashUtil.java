/*
 * Computes a digest of a byte array with the algorithm chosen through DigestAlgorithm. Each call
 * builds a fresh hasher, so calls share no hashing state.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.l.b.aj;

class HashUtil {

    public enum DigestAlgorithm {
        Sha1, Sha256
    }

    public static byte[] hash(DigestAlgorithm algorithm, byte[] data) {
        switch (algorithm) {
        case Sha1:
            mm hasher = new mm();
            return hasher.computeHash(data);
        case Sha256:
            aj hasher256 = aj.dIV();
            return hasher256.computeHash(data);
        // A null algorithm fails at the switch with a NullPointerException and never reaches this
        // branch.
        default:
            throw new IllegalArgumentException("Unsupported algorithm");
        }        
    }
}
