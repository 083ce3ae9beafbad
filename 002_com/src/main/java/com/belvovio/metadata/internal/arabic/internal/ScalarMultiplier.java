/*
 * Handles sign and zero for scalar multiplication and leaves the positive case to subclasses. A
 * zero k or an infinite point gives infinity. For k = −5, it computes 5·p, negates it, then passes
 * the result to PointValidation.checkResult.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;

public abstract class ScalarMultiplier implements ScalarOperation {
    @Override
    public final ShapeBounds multiply(ShapeBounds p, BigInteger k) {
        int sign = k.signum();
        if (sign == 0 || p.isInfinity()) {
            return p.getCurve().infinity();
        }
        ShapeBounds positive = multiplyAbs(p, k.abs());
        ShapeBounds result = sign > 0 ? positive : positive.negate();
        return PointValidation.checkResult(result);
    }

    /**
     * Only called with k > 0 and a non-infinite p.
     */
    protected abstract ShapeBounds multiplyAbs(ShapeBounds p, BigInteger k);
}
