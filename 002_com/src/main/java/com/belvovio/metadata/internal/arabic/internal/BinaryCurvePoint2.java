/*
 * Implements point arithmetic on an elliptic curve over a binary field in lambda-projective form:
 * x holds X, y holds L and zs[0] holds Z, and the affine y is recovered as (L + X) * X / Z. A
 * point whose X is zero keeps its affine y directly in y and is built with the constructor that
 * takes no zs array. Addition, doubling, combined double-and-add and negation first handle
 * infinity and X = 0 inputs, then do the field arithmetic. Results that land on X = 0 are built as
 * (0, one).
 */
package com.belvovio.metadata.internal.arabic.internal;

final class BinaryCurvePoint2 extends ShapeBounds.Base {
    BinaryCurvePoint2(CurveField curve, SpacingUnit x, SpacingUnit y) {
        super(curve, x, y);
    }

    BinaryCurvePoint2(CurveField curve, SpacingUnit x, SpacingUnit y, SpacingUnit[] zs) {
        super(curve, x, y, zs);
    }

    /**
     * Returns the affine y. For X = 0 or infinity, the stored y is already affine. Otherwise it is
     * (L + X) * X, divided by Z only when Z is not one, which skips a division for normalized
     * points.
     */
    @Override
    public final SpacingUnit getAffine() {
        SpacingUnit X = x;
        SpacingUnit Y = y;
        if (isInfinity() || X.isZero()) {
            return Y;
        }
        SpacingUnit L = Y.add(X).multiply(X);
        SpacingUnit Z = zs[0];
        if (!Z.isOne()) {
            L = L.divide(Z);
        }
        return L;
    }

    /**
     * Compares bit() of raw Y with bit() of raw X. A point with X = 0 never reports a flip.
     */
    @Override
    protected final boolean needsFlip() {
        SpacingUnit X = getRawX();
        if (X.isZero()) {
            return false;
        }
        SpacingUnit Y = getRawY();
        return Y.bit() != X.bit();
    }

    /**
     * U and S cross-multiply each point's X and L by the other point's Z, so they can be compared
     * without division. If X1 is zero the operands are swapped, so the X = 0 branch below only
     * ever has to deal with b.
     */
    @Override
    public final ShapeBounds add(ShapeBounds b) {
        if (isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this;
        }
        CurveField curve = getCurve();
        SpacingUnit X1 = x;
        SpacingUnit X2 = b.getRawX();
        if (X1.isZero()) {
            if (X2.isZero()) {
                return curve.infinity();
            }
            return b.add(this);
        }
        SpacingUnit L1 = y;
        SpacingUnit Z1 = zs[0];
        SpacingUnit L2 = b.getRawY();
        SpacingUnit Z2 = b.getZ(0);
        boolean Z1IsOne = Z1.isOne();
        boolean Z2IsOne = Z2.isOne();
        SpacingUnit U1 = (Z1IsOne ? X2 : X2.multiply(Z1));
        SpacingUnit U2 = (Z2IsOne ? X1 : X1.multiply(Z2));
        SpacingUnit S1 = (Z1IsOne ? L2 : L2.multiply(Z1));
        SpacingUnit S2 = (Z2IsOne ? L1 : L1.multiply(Z2));
        SpacingUnit A = S2.add(S1);
        SpacingUnit B = U2.add(U1);
        SpacingUnit X3, L3, Z3;
        // Equal U values mean equal x. Equal S values then mean the same point, so doubling
        // applies; otherwise the points are inverses and sum to infinity.
        if (B.isZero())
        {
            if (A.isZero())
            {
                return twice();
            }
            return curve.infinity();
        }
        // When b has X = 0, L2 is its affine y, so the sum is done in affine form from
        // getPrevious(): slope L4 = (py + L2) / px and x3 = L4² + L4 + px.
        if (X2.isZero())
        {
            ShapeBounds p = getPrevious();
            SpacingUnit px = p.getAffineX();
            SpacingUnit py = p.getAffine();
            SpacingUnit L4 = py.add(L2).divide(px);
            SpacingUnit x3 = L4.square().add(L4).add(px);
            // L3 below divides by x3, so a zero x3 is stored as (0, one) instead.
            if (x3.isZero())
            {
                return new BinaryCurvePoint2(curve, x3, curve.one());
            }
            SpacingUnit y3 = L4.multiply(px.add(x3)).add(x3).add(py);
            X3 = x3;
            L3 = y3.divide(x3).add(x3);
            Z3 = curve.element(CurveConstants.CONSTANT);
        }
        else
        {
            // General case: X3 = A²·U1·U2, Z3 = A·B²·Z1·Z2 and L3 = (A·U1 + B²)² + A·B²·Z2·(L1 +
            // Z1). Each multiplication by a Z is skipped when that Z is one.
            B = B.square();
            SpacingUnit AU1 = A.multiply(U1);
            SpacingUnit AU2 = A.multiply(U2);
            X3 = AU2.multiply(AU1);
            if (X3.isZero())
            {
                return new BinaryCurvePoint2(curve, X3, curve.one());
            }
            SpacingUnit ABZ2 = A.multiply(B);
            if (!Z2IsOne)
            {
                ABZ2 = ABZ2.multiply(Z2);
            }
            L3 = AU1.add(B).squarePlusProduct(ABZ2, L1.add(Z1));
            Z3 = ABZ2;
            if (!Z1IsOne)
            {
                Z3 = Z3.multiply(Z1);
            }
        }

        return new BinaryCurvePoint2(curve, X3, L3, new SpacingUnit[]{ Z3 });
    }

    /**
     * Doubles using T = L² + L·Z: X3 = T², Z3 = T·Z², and L3 = ((L + X)² + T + Z²)·(L + X)² + Z⁴ +
     * X3 + Z3. A zero T makes X3 zero, so that result is stored as (0, one).
     */
    @Override
    public final ShapeBounds twice()
    {
        if (isInfinity())
        {
            return this;
        }
        CurveField curve = getCurve();
        SpacingUnit X1 = x;
        if (X1.isZero())
        {
            // A point with X == 0 is it's own additive inverse
            return curve.infinity();
        }
        SpacingUnit L1 = y;
        SpacingUnit Z1 = zs[0];
        boolean Z1IsOne = Z1.isOne();
        SpacingUnit Z1Sq = Z1IsOne ? Z1 : Z1.square();
        SpacingUnit T;
        if (Z1IsOne)
        {
            T = L1.square().add(L1);
        }
        else
        {
            T = L1.add(Z1).multiply(L1);
        }
        if (T.isZero())
        {
            return new BinaryCurvePoint2(curve, T, curve.one());
        }
        SpacingUnit X3 = T.square();
        SpacingUnit Z3 = Z1IsOne ? T : T.multiply(Z1Sq);
        SpacingUnit L1PlusX1Sq = L1.add(X1).square();
        SpacingUnit Z1Pow4 = Z1IsOne ? Z1 : Z1Sq.square();
        SpacingUnit L3 = L1PlusX1Sq.add(T).add(Z1Sq).multiply(L1PlusX1Sq).add(Z1Pow4).add(X3).add(Z3);
        return new BinaryCurvePoint2(curve, X3, L3, new SpacingUnit[]{ Z3 });
    }

    /**
     * Computes 2·this + b in one pass only when b has Z = 1 and X ≠ 0; otherwise it falls back to
     * twice().add(b). When this has X = 0, twice() is infinity, so the result is b.
     */
    @Override
    public final ShapeBounds addDouble(ShapeBounds b)
    {
        if (isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return twice();
        }

        CurveField curve = getCurve();
        SpacingUnit X1 = x;
        if (X1.isZero())
        {
            // A point with X == 0 is it's own additive inverse
            return b;
        }
        SpacingUnit X2 = b.getRawX();
        SpacingUnit Z2 = b.getZ(0);
        if (X2.isZero() || !Z2.isOne())
        {
            return twice().add(b);
        }
        SpacingUnit L1 = y;
        SpacingUnit Z1 = zs[0];
        SpacingUnit L2 = b.getRawY();
        SpacingUnit X1Sq = X1.square();
        SpacingUnit L1Sq = L1.square();
        SpacingUnit Z1Sq = Z1.square();
        SpacingUnit L1Z1 = L1.multiply(Z1);
        SpacingUnit T = L1Sq.add(L1Z1);
        SpacingUnit L2plus1 = L2.addOne();
        SpacingUnit A = L2plus1.multiply(Z1Sq).add(L1Sq).multiplyPlusProduct(T, X1Sq, Z1Sq);
        SpacingUnit X2Z1Sq = X2.multiply(Z1Sq);
        SpacingUnit B = X2Z1Sq.add(T).square();
        // A zero B means 2·this and b share x. A zero A then means they are equal, giving
        // b.twice(); otherwise they are inverses and sum to infinity.
        if (B.isZero())
        {
            if (A.isZero())
            {
                return b.twice();
            }
            return curve.infinity();
        }
        // A zero A makes X3 = A²·X2·Z1² zero, so the result is stored as (0, one).
        if (A.isZero())
        {
            return new BinaryCurvePoint2(curve, A, curve.one());
        }
        SpacingUnit X3 = A.square().multiply(X2Z1Sq);
        SpacingUnit Z3 = A.multiply(B).multiply(Z1Sq);
        SpacingUnit L3 = A.add(B).square().multiplyPlusProduct(T, L2plus1, Z3);

        return new BinaryCurvePoint2(curve, X3, L3, new SpacingUnit[]{ Z3 });
    }

    /**
     * Negation adds Z to L, which is λ + 1 in affine terms. Infinity and X = 0 points are returned
     * unchanged as their own negatives.
     */
    @Override
    public final ShapeBounds negate()
    {
        if (isInfinity())
        {
            return this;
        }

        SpacingUnit X = x;
        if (X.isZero())
        {
            return this;
        }

        SpacingUnit Y = y;
        SpacingUnit Z = zs[0];
        SpacingUnit L = Y.add(Z);
        return new BinaryCurvePoint2(curve, X, L, new SpacingUnit[]{ Z });
    }
}
