/*
 * Treats two RadiusEffect objects as equal when their radii are nearly equal as floats and
 * ValueComparer finds their values equal, and hashes them from the same two parts. The Object
 * overrides cast and forward to the typed methods, so any other argument type throws
 * ClassCastException.
 */
package com.belvovio.metadata.internal.tablestyles;

class RadiusEqualityComparer extends EqualityComparerBase
{
	public static final RadiusEqualityComparer INSTANCE = new RadiusEqualityComparer();

	protected boolean areEqual(RadiusEffect lhs, RadiusEffect rhs)
	{
		return com.belvovio.metadata.internal.c.a.s.internal.numerics.FloatComparison.nearlyEqual(lhs.getRadius(), rhs.getRadius())
				&& ValueComparer.INSTANCE.equals(lhs.getValue(), rhs.getValue());
	}

	protected int hashOf(RadiusEffect obj)
	{
		return (-324743029 + com.belvovio.metadata.internal.c.a.s.ms.System.Hashing.getHashCode(obj.getRadius())) * 486187739
				+ ValueComparer.INSTANCE.getHash(obj.getValue());
	}

	@Override
	protected int objectHash(Object obj)
	{
		return hashOf((RadiusEffect) obj);
	}

	@Override
	protected boolean objectsEqual(Object lhs, Object rhs)
	{
		return areEqual((RadiusEffect) lhs, (RadiusEffect) rhs);
	}
}
