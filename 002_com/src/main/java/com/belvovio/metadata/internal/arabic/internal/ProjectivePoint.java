/*
 * Adds, doubles and negates prime-curve points in Jacobian form, with 224-bit field values packed
 * into seven int words and a single Z coordinate. Each formula skips multiplications when a Z is
 * one. A few scratch arrays are reused in a fixed order, so each buffer is overwritten only after
 * its old value has been consumed. triple and addAny are built from twice and add.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class ProjectivePoint extends ShapeBounds.PrimePoint
{
	ProjectivePoint(Curve curve, FieldElement x, FieldElement y)
	{
		super(curve, x, y);
	}

	ProjectivePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs)
	{
		super(curve, x, y, zs);
	}

	// Point addition in Jacobian coordinates
	@Override
	public final ShapeBounds add(ShapeBounds b)
	{
		// check if this is already the point at infinity
		if (isInfinity())
		{
			return b;
		}

		// check if b is the point at infinity
		if (b.isInfinity())
		{
			return this;
		}

		if (this == b)
		{
			return twice();
		}

		Curve curve = getCurve();

		// These casts require both points to carry PackedFieldElement coordinates.
		PackedFieldElement X1 = (PackedFieldElement) this.x;
		PackedFieldElement Y1 = (PackedFieldElement) this.y;
		PackedFieldElement X2 = (PackedFieldElement) b.getXValue();
		PackedFieldElement Y2 = (PackedFieldElement) b.getYValue();

		PackedFieldElement Z1 = (PackedFieldElement) this.zs[0];
		PackedFieldElement Z2 = (PackedFieldElement) b.getZValue(0);

		int c;
		int[] tt1 = new int[14];
		int[] t2 = new int[7];
		int[] t3 = new int[7];
		int[] t4 = new int[7];

		boolean Z1IsOne = Z1.isOne();
		int[] U2, S2;
		// When Z1 is one, U2 and S2 are simply X2 and Y2; otherwise U2 = X2·Z1² and S2 = Y2·Z1³,
		// which brings b to this point's scale.
		if (Z1IsOne)
		{
			U2 = X2.words;
			S2 = Y2.words;
		}
		else
		{
			S2 = t3;
			PackedFieldMath.square(Z1.words, S2);

			U2 = t2;
			PackedFieldMath.multiply(S2, X2.words, U2);

			PackedFieldMath.multiply(S2, Z1.words, S2);
			PackedFieldMath.multiply(S2, Y2.words, S2);
		}

		boolean Z2IsOne = Z2.isOne();
		int[] U1, S1;
		// Symmetrically, U1 = X1·Z2² and S1 = Y1·Z2³; tt1 has 14 words because it later holds a
		// double-width product.
		if (Z2IsOne)
		{
			U1 = X1.words;
			S1 = Y1.words;
		}
		else
		{
			S1 = t4;
			PackedFieldMath.square(Z2.words, S1);

			U1 = tt1;
			PackedFieldMath.multiply(S1, X1.words, U1);

			PackedFieldMath.multiply(S1, Z2.words, S1);
			PackedFieldMath.multiply(S1, Y1.words, S1);
		}

		int[] H = new int[7];
		PackedFieldMath.subtract(U1, U2, H);

		// R = S1 − S2 can reuse t2 because U2 has already been consumed by H = U1 − U2.
		int[] R = t2;
		PackedFieldMath.subtract(S1, S2, R);

		// Equal x: either the same point (double it) or opposite points
		if (Uint224Math.isZero(H))
		{
			if (Uint224Math.isZero(R))
			{
				return twice();
			}

			return curve.getInfinity();
		}

		int[] HSquared = t3;
		PackedFieldMath.square(H, HSquared);

		int[] G = new int[7];
		PackedFieldMath.multiply(HSquared, H, G);

		// V = H²·U1 reuses t3, since S2 has already gone into R and H² is not needed after this.
		int[] V = t3;
		PackedFieldMath.multiply(HSquared, U1, V);

		// G becomes −H³, and tt1 receives the unreduced 14-word product S1·(−H³) for Y3; U1 was
		// already consumed by V, so tt1 can be overwritten.
		PackedFieldMath.negate(G, G);
		Uint224Math.multiplyWide(S1, G, tt1);

		// c is the carry word out of the 224-bit addition of V twice into G, and reduce32 folds it
		// back into the field.
		c = Uint224Math.addBothTo(V, V, G);
		PackedFieldMath.reduce32(c, G);

		// X3 takes t4, which is free once S1 has gone into tt1.
		PackedFieldElement X3 = new PackedFieldElement(t4);
		PackedFieldMath.square(R, X3.words);
		PackedFieldMath.subtract(X3.words, G, X3.words);

		PackedFieldElement Y3 = new PackedFieldElement(G);
		PackedFieldMath.subtract(V, X3.words, Y3.words);
		// Y3 = R·(V − X3) is added to the wide S1·(−H³) and reduced once at the end.
		PackedFieldMath.multiplyAddToExt(Y3.words, R, tt1);
		PackedFieldMath.reduce(tt1, Y3.words);

		// Z3 = H·Z1·Z2, skipping any factor equal to one.
		PackedFieldElement Z3 = new PackedFieldElement(H);
		if (!Z1IsOne)
		{
			PackedFieldMath.multiply(Z3.words, Z1.words, Z3.words);
		}
		if (!Z2IsOne)
		{
			PackedFieldMath.multiply(Z3.words, Z2.words, Z3.words);
		}

		return new ProjectivePoint(curve, X3, Y3, new FieldElement[]{ Z3 });
	}

	// Point doubling in Jacobian coordinates
	@Override
	public final ShapeBounds twice()
	{
		if (isInfinity())
		{
			return this;
		}

		Curve curve = getCurve();

		PackedFieldElement Y1 = (PackedFieldElement) this.y;
		// A zero Y means a vertical tangent, so doubling gives infinity.
		if (Y1.isZero())
		{
			return curve.getInfinity();
		}

		PackedFieldElement X1 = (PackedFieldElement) this.x;
		PackedFieldElement Z1 = (PackedFieldElement) this.zs[0];

		int c;
		int[] t1 = new int[7];
		int[] t2 = new int[7];

		int[] Y1Squared = new int[7];
		PackedFieldMath.square(Y1.words, Y1Squared);

		int[] T = new int[7];
		PackedFieldMath.square(Y1Squared, T);

		boolean Z1IsOne = Z1.isOne();

		int[] Z1Squared = Z1.words;
		if (!Z1IsOne)
		{
			Z1Squared = t2;
			PackedFieldMath.square(Z1.words, Z1Squared);
		}

		// M = 3·(X1 − Z1²)(X1 + Z1²), that is 3X1² − 3Z1⁴.
		PackedFieldMath.subtract(X1.words, Z1Squared, t1);

		int[] M = t2;
		PackedFieldMath.add(X1.words, Z1Squared, M);
		PackedFieldMath.multiply(M, t1, M);
		c = Uint224Math.addBothTo(M, M, M);
		PackedFieldMath.reduce32(c, M);

		// S = 4·X1·Y1² comes from shifting the product left by two bits, and t1 = 8·Y1⁴ from a
		// three-bit shift of T.
		int[] S = Y1Squared;
		PackedFieldMath.multiply(Y1Squared, X1.words, S);
		c = UintMath.shiftLeftBits(7, S, 2, 0);
		PackedFieldMath.reduce32(c, S);

		c = UintMath.shiftLeftBitsInto(7, T, 3, 0, t1);
		PackedFieldMath.reduce32(c, t1);

		// X3 = M² − 2S, Y3 = M·(S − X3) − 8Y1⁴ and Z3 = 2·Y1·Z1, each reusing a buffer whose old
		// value is no longer needed.
		PackedFieldElement X3 = new PackedFieldElement(T);
		PackedFieldMath.square(M, X3.words);
		PackedFieldMath.subtract(X3.words, S, X3.words);
		PackedFieldMath.subtract(X3.words, S, X3.words);

		PackedFieldElement Y3 = new PackedFieldElement(S);
		PackedFieldMath.subtract(S, X3.words, Y3.words);
		PackedFieldMath.multiply(Y3.words, M, Y3.words);
		PackedFieldMath.subtract(Y3.words, t1, Y3.words);

		PackedFieldElement Z3 = new PackedFieldElement(M);
		PackedFieldMath.twice(Y1.words, Z3.words);
		if (!Z1IsOne)
		{
			PackedFieldMath.multiply(Z3.words, Z1.words, Z3.words);
		}

		return new ProjectivePoint(curve, X3, Y3, new FieldElement[]{ Z3 });
	}

	@Override
	public final ShapeBounds addAny(ShapeBounds b)
	{
		// Computes 2·this + b: equal inputs give the triple, an infinite b gives the double, and a
		// zero Y makes the double infinite, so b alone is returned.
		if (this == b)
		{
			return triple();
		}

		if (isInfinity())
		{
			return b;
		}

		if (b.isInfinity())
		{
			return twice();
		}

		FieldElement Y1 = this.y;
		if (Y1.isZero())
		{
			return b;
		}

		return twice().add(b);
	}

	@Override
	public final ShapeBounds triple()
	{
		// For a zero Y the double is infinity, so the triple is the point itself.
		if (isInfinity() || this.y.isZero())
		{
			return this;
		}

		return twice().add(this);
	}

	@Override
	public final ShapeBounds negate()
	{
		if (isInfinity())
		{
			return this;
		}

		// Only Y changes; X and the Z array are shared with this point.
		return new ProjectivePoint(this.curve, this.x, this.y.negate(), this.zs);
	}
}
