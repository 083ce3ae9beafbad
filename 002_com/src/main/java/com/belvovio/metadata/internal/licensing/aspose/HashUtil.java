/*
 * Picks a hashing object by HashAlgorithm, Sha1 or Sha256, and returns the bytes that object's
 * computeHash gives for the input.
 */
package com.belvovio.metadata.internal.licensing.aspose;

import com.belvovio.metadata.internal.c.a.ms.System.Security.Cryptography.ab;
import com.belvovio.metadata.internal.licensing.aspose.helpers.Arrays2;

public class HashUtil {
    public enum HashAlgorithm {
        Sha1,
        Sha256;

        public static HashAlgorithm[] copyValues() {
            return values().clone();
        }
    }

    public static byte[] computeHash2(HashAlgorithm algorithm, byte[] bytes) {
        switch (algorithm) {
            case Sha1:
                return new Arrays2().computeHash(bytes);
            case Sha256:
                return ab.hJZ().computeHash(bytes);
        }

        // Reached only when no case matches the value; a null algorithm instead fails at the
        // switch with a NullPointerException.
        throw new IllegalArgumentException("Unsupported algorithm");
    }
}
