/*
 * Checks a public/private key string pair through EvaluationMode and exposes the shared
 * EvaluationMode instance's key values as BigDecimal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.licensing.EvaluationMode;

import java.math.BigDecimal;

public class CryptoKeyVerifier {
    public void verifyKeyPair(String publicKey, String privateKey) {
        // Null and zero-length keys are rejected here, so verify is only called with two non-empty
        // strings.
        if ((publicKey == null) || (privateKey == null) || (publicKey.length() == 0) || (privateKey.length() == 0)) {
            throw new IllegalArgumentException("Public key and private key should not be empty.");
        }
        boolean verified = new EvaluationMode().verify(publicKey, privateKey);
        // A false result from verify becomes an IllegalStateException; success is signalled only
        // by returning normally.
        if (!verified) {
            throw new IllegalStateException("Authentication failed.");
        }
    }

    public static BigDecimal getPublicKey() {
        return EvaluationMode.getInstance().publicKey();
    }

    public static BigDecimal getPrivateKey() throws Exception {
        return EvaluationMode.getInstance().privateKey();
    }
}
