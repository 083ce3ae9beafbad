package com.belvovio.metadata.legacy;

/**
 * Stand-in for the metered-licence client, whose billing service is not part of this project: it
 * accepts no key and reports nothing consumed.
 */
final class MeteredAuthenticator {
    private static final MeteredAuthenticator instance = new MeteredAuthenticator();

    static MeteredAuthenticator instance() {
        return instance;
    }

    boolean authenticate(String publicKey, String privateKey) {
        return false;
    }

    double consumptionQuantity() {
        return 0;
    }

    double consumptionCredit() {
        return 0;
    }
}
