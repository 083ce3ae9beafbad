/*
 * Keys a cached entropy term by an occurrence count and a total block count, and computes that
 * term on demand for the cache base class. Equality and hashing use only the two counts, so equal
 * pairs reuse one cached value.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.caching.CacheKeyBase;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.ImagingException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.MathUtils;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 The cache key to store lookup values
 */
class CacheKey extends CacheKeyBase
{
	/**
	 * Dividing a logarithm by this log of 2 converts it to base 2, whatever base MathUtils.log
	 * uses.
	 */
	private final double sqrtTwo = MathUtils.log(2.0);
	private final int occurrences;
	private final int totalBlocks;
	private final int hash;

	public CacheKey( int occurrences, int totalBlocks)
	{
		this.occurrences = occurrences;
		this.totalBlocks = totalBlocks;
		// Packs both counts into one hash: 3 blocks and 5 occurrences give 3·4096 + 5 = 12293.
		// Different pairs can still collide, which equals then resolves.
		this.hash = (this.totalBlocks << 12) + this.occurrences;
	}

	/**
	 Entropy term of the occurrence probability
	 */
	@Override
	public Double computeValue()
	{
		// Example: 1 occurrence in 4 blocks gives p = 0.25, log2 = -2 and a result of 0.5; a zero
		// count returns 0 instead of evaluating log(0).
		double p = (double)this.occurrences / this.totalBlocks;
		if (p > 1)
		{
			throw new ImagingException(StringUtils.format("Ocurrences number {0} could not be more than total blocks count {1}", new Object[]{Integer.valueOf(this.occurrences), Integer.valueOf(this.totalBlocks)}));
		}

		return p > 0 ? -1 * p * (MathUtils.log(p) / this.sqrtTwo) : 0;
	}

	@Override
	public int hashCode()
	{
		return this.hash;
	}

	@Override
	public boolean equals(Object other)
	{
		return this.isSameKey(ObjectConverter.coerce(other, CacheKey.class));
	}

	public final boolean isSameKey( CacheKey other)
	{
		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this,other))
		{
			return true;
		}

		// Requires the exact same runtime class, so a subclass instance never equals a plain key.
		if (ObjectUtils.getType(this) != ObjectUtils.getType(other))
		{
			return false;
		}

		// Equality compares both counts.
		return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
	}
}
