/*
 * Turns on metered use from a key pair and reports consumption figures read from the
 * authenticator's shared instance.
 */
package com.belvovio.metadata.legacy;

public class Metered {
    public void setMeteredKey(String publicKey, String privateKey) throws Exception {
        if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0) {
            throw new Exception("Public key and private key should not be empty.");
        }

        // The context is installed and the report runs only after authentication succeeds; a
        // failed check throws before either happens.
        if (!new MeteredAuthenticator().authenticate(publicKey, privateKey)) {
            throw new Exception("Authentication failed.");
        }
        MeteredContext.install(new MeteredContext());
        new MeteredReporter().report();
    }

    /**
     * This is static and does not itself check that setMeteredKey was called.
     */
    public static double getConsumptionQuantity() throws Exception {
        return MeteredAuthenticator.instance().consumptionQuantity();
    }

    public static double getConsumptionCredit() throws Exception {
        return MeteredAuthenticator.instance().consumptionCredit();
    }

}
