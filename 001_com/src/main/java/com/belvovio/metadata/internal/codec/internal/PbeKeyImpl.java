/*
 * A password-based key that adds a salt and an iteration count to the password and flag handled by
 * PbeKeyBase. The salt goes through ArrayUtil.copy both when stored and when returned.
 */
package com.belvovio.metadata.internal.codec.internal;

import javax.crypto.interfaces.PBEKey;

public final class PbeKeyImpl extends PbeKeyBase implements PBEKey
{
    private final byte[] salt;
    private final int iterationCount;

    public PbeKeyImpl(final char[] password, final boolean keyFlag, final byte[] salt, final int iterationCount) {
        super(password, keyFlag);
        this.salt = ArrayUtil.copy(salt);
        this.iterationCount = iterationCount;
    }

    @Override
    public final byte[] getSalt() {
        return ArrayUtil.copy(this.salt);
    }

    @Override
    public final int getIterationCount() {
        return this.iterationCount;
    }
}
