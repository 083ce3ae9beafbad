/*
 * Authenticates a metered key pair through an l154y.lb facade and returns consumption figures read
 * through that facade's static accessor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import java.math.BigDecimal;

public class Metered {
    public void setMeteredKey(String publicKey, String privateKey) {
        // Null and empty keys are rejected alike with IllegalArgumentException before any
        // authentication call.
        if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0) {
            throw new IllegalArgumentException("Public key and private key should not be empty.");
        }
        com.belvovio.metadata.internal.c.a.pd.internal.l154y.lb meteredFacade =
                new com.belvovio.metadata.internal.c.a.pd.internal.l154y.lb();
        // A false result from the facade becomes IllegalStateException; success returns silently.
        if (!meteredFacade.lI(publicKey, privateKey)) {
            throw new IllegalStateException("Authentication failed.");
        }
    }

    public static BigDecimal getConsumptionQuantity() {
        return com.belvovio.metadata.internal.c.a.pd.internal.l154y.lb.lI().lt();
    }

    public static BigDecimal getConsumptionCredit() throws Exception {
        return com.belvovio.metadata.internal.c.a.pd.internal.l154y.lb.lI().lb();
    }
}
