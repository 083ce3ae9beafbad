/*
 * Adapts a given SecureRandom to the SecureRandomSpi interface, so a SecureRandom can be built
 * around it. Seeding, byte generation and seed generation each go straight to the wrapped
 * instance. The owner reference is stored but not read in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

class SecureRandomDelegate extends SecureRandomSpi {
    final SecureRandom random;
    final SecureRandomSource owner;

    SecureRandomDelegate(final SecureRandomSource owner, final SecureRandom random) {
        this.owner = owner;
        this.random = random;
    }

    @Override
    protected void engineSetSeed(final byte[] seed) {
        this.random.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(final byte[] bytes) {
        this.random.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(final int n) {
        return this.random.generateSeed(n);
    }
}
