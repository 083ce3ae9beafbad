/*
 * Adapts a digest calculator to the standard java.security.MessageDigest API. Each update is
 * passed to the calculator's digest stream, while reset, length and finalisation go to the
 * calculator itself. An instance is built either from algorithm parameters, through a shared
 * factory, or around an existing calculator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.algorithms.DigestAlgorithms;
import com.belvovio.metadata.internal.c.a.pd.internal.algorithms.DigestOperatorFactory;

import java.security.MessageDigest;

final class DigestWrapper extends MessageDigest implements Cloneable {
    /**
     * Shared by all instances and used only by the constructor that takes parameters.
     */
    private static DigestOperatorFactory<DigestAlgorithms.Parameters> engineFactory = new DigestAlgorithms.OperatorFactory<DigestAlgorithms.Parameters>();
    private final com.belvovio.metadata.internal.c.a.pd.internal.operators.DigestCalculator engine;
    /**
     * Fetched once at construction, and every update goes through it.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.operators.DigestStream updater;

    protected DigestWrapper(DigestAlgorithms.Parameters engineAlgorithm) {
        this(engineFactory.createDigest(engineAlgorithm));
    }

    DigestWrapper(com.belvovio.metadata.internal.c.a.pd.internal.operators.DigestCalculator engine) {
        // The digest is registered under the algorithm name of the calculator's parameters
        super(((com.belvovio.metadata.internal.c.a.pd.internal.operators.KeyParameters) engine.getParameters()).getAlgorithm().getName());
        this.engine = engine;
        this.updater = engine.getDigestStream();
    }

    @Override
    protected void engineReset() {
        engine.reset();
    }

    @Override
    protected void engineUpdate(byte t) {
        updater.update(t);
    }

    @Override
    protected void engineUpdate(byte[] t, int offset, int length) {
        updater.update(t, offset, length);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] t = engine.getDigest();
        // Resetting after the digest is read means the next input starts a fresh hash, as
        // MessageDigest.digest() requires.
        engineReset();
        return t;
    }

    @Override
    protected int engineGetDigestLength() {
        return engine.getDigestSize();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets its own wrapper around the calculator's copy(), rather than sharing this
        // instance's engine.
        return new DigestWrapper(engine.copy());
    }
}
