/*
 * Supplies value equality and hash codes for BulletFormat objects through the shared INSTANCE. The
 * Object-typed isEqual and getHashCode overrides from ShapeUtils cast their arguments and delegate
 * to the typed methods here.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.util.Logger2;
import com.belvovio.metadata.internal.tablestyles.ms.System.BoolChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

class ShapeKeyComparer2 extends ShapeUtils
{
	public static final ShapeKeyComparer2 INSTANCE = new ShapeKeyComparer2();

	/**
	 * Compares ten fields. Doubles and floats go through Logger2 helpers, alignment and the
	 * rotation flag through ==, and colour through ComparerHolder.DEFAULT. Evaluation stops at the
	 * first mismatch.
	 */
	protected boolean areEqual(BulletFormat x, BulletFormat y)
	{
		return Logger2.equalsDouble(x.getBlurRadius(), y.getBlurRadius()) && Logger2.equalsFloat(x.getDirection(), y.getDirection()) &&
            Logger2.equalsDouble(x.getDistance(), y.getDistance()) && x.getAlignment() == y.getAlignment() && Logger2.equalsDouble(x.getScaleX(), y.getScaleX()) &&
            Logger2.equalsDouble(x.getScaleY(), y.getScaleY()) && x.isRotatedWithShape() == y.isRotatedWithShape() && Logger2.equalsDouble(x.getSkewX(), y.getSkewX()) &&
            Logger2.equalsDouble(x.getSkewY(), y.getSkewY()) && ComparerHolder.DEFAULT.equals(x.getColor(), y.getColor());
	}

	/**
	 * Builds a seeded polynomial hash over the same ten fields that areEqual compares. Each step
	 * multiplies the running value by 486187739 and adds the next field's hash, and int overflow
	 * simply wraps. Colour is hashed by the same ComparerHolder.DEFAULT used for equality.
	 */
	protected int computeHash(BulletFormat obj)
	{
		return (((((((((-324743029 + DoubleChecks.getHashCode(obj.getBlurRadius())) * 486187739
				+ FloatChecks.getHashCode(obj.getDirection())) * 486187739
				+ DoubleChecks.getHashCode(obj.getDistance())) * 486187739
				+ ComparerHolder.DEFAULT.hashOf(obj.getColor())) * 486187739
				+ EnumHelper2.getHashCode(obj.getAlignment())) * 486187739
				+ DoubleChecks.getHashCode(obj.getScaleX())) * 486187739
				+ DoubleChecks.getHashCode(obj.getScaleY())) * 486187739
				+ BoolChecks.getHashCode(obj.isRotatedWithShape())) * 486187739
				+ DoubleChecks.getHashCode(obj.getSkewX())) * 486187739
				+ DoubleChecks.getHashCode(obj.getSkewY());
	}

	@Override
	protected int getHashCode(Object obj)
	{
		// A non-BulletFormat argument makes the cast throw ClassCastException. The same applies to
		// isEqual below.
		return computeHash((BulletFormat)obj);
	}

	@Override
	protected boolean isEqual(Object x, Object y)
	{
		return areEqual((BulletFormat)x, (BulletFormat)y);
	}
}
