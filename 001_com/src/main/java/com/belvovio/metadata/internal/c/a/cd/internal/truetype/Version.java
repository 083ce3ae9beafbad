package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

class Version extends com.belvovio.metadata.internal.conversion2.CloneableValue implements Cloneable
{
	public int major;
	public int minor;

	public Version()
	{
	}

	public static long toLong(Version version)
	{
		// Packs major into the high 16 bits and minor into the low 16; major 2, minor 2 gives
		// 0x00020002.
		return ((((version.major & 0xFFFF) << 16) | (version.minor & 0xFFFF)) & 0xFFFFFFFFL);
	}

	public static Version fromLong(long version)
	{
		Version obj = new Version();
		obj.minor = (int) (version & 0xFFFF);
		// Reverses toLong: 0x00020001 gives major 2, minor 1. Bits above 32 are dropped.
		obj.major = (int) ((((version) & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFFFF);
		return obj;
	}

	public void copyTo(Version target)
	{
		target.major = this.major;
		target.minor = this.minor;
	}

	public Version copy()
	{
		Version sc = new Version();
		copyTo(sc);
		return sc;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	/// 
	/// Compares two values of the Version structure for equality.
	/// 
	/// <returns>
	/// 	<c>True</c> if two values of the Version structure
	///     are equal; otherwise, <c>false</c>.
	/// </returns>
	private boolean matches(Version other)
	{
		// Compares the raw int fields, so values differing only above the low 16 bits are not
		// equal.
		return (other.major == major) &&
				(other.minor == minor);
	}

	/// 
	/// Compares two values of the Version structure for equality.
	/// 
	/// <returns>
	/// 	<c>True</c> if two values of the Version structure
	///     are equal; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		if (!(value instanceof Version))
			return false;
		
		return matches((Version)value);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/// 
	/// Compares two values of the Version structure for equality.
	/// 
	/// <returns>
	/// 	<c>True</c> if two values of the Version structure
	///     are equal; otherwise, <c>false</c>.
	/// </returns>
	public static boolean areEqual(Version one, Version other)
	{
		// Throws NullPointerException when one is null; other may be null and yields false.
		return one.equals(other);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((Version)target);
	}
}
