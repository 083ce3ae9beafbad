/*
 * Holds an occurrence count and a block count and yields the entropy term -p·log2(p), where p =
 * occurrences / totalBlocks. Equality and hashing both depend on the two counts, so instances can
 * serve as keys.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.engine.shared.internal.model.BaseObject;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.InputSource2;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;

/// <summary>
/// Implements occurrence ratio and hash and equality method
/// </summary>
class OccurrenceRatio extends BaseObject implements InputSource2<OccurrenceRatio>
{
	// cached log(2)
	private final double logTwo = MathHelper.log(2.0);

	private final int occurrences;
	private final int totalBlocks;
	private final int packedKey;

	/// Initializes a new instance of the <see cref="OccurrenceRatio"/>
	/// <param name = "occurrences">Count of occurrences</param>
	/// <param name = "totalBlocks">total blocks</param>
	public OccurrenceRatio(int occurrences, int totalBlocks)
	{
		this.occurrences = occurrences;
		this.totalBlocks = totalBlocks;
		// use packed value as a hash key
		this.packedKey = (totalBlocks << 12) + occurrences;
	}

	@Override
	public Double getValue()
	{
		double ratio = (double) occurrences / totalBlocks;

		if (ratio > 1.0)
		{
			throw new InvalidOperationException(StringHelper.format("Ocurrences number {0} could not be more than total blocks count {1}",
					occurrences, totalBlocks));
		}
	
		// One occurrence in two blocks gives p = 0.5 and -0.5·log2(0.5) = 0.5. Zero occurrences
		// give 0, and so does 0/0, because NaN fails both comparisons. A positive count over zero
		// blocks is infinite and throws.
		return ratio > 0.0f ? -ratio*(MathHelper.log(ratio)/ logTwo) : 0.0f;
	}

	@Override
	public int hashCode()
	{
		return packedKey;
	}

	@Override
	public boolean equals(Object obj)
	{
		return sameAs(TypeConverter.castTo(obj, OccurrenceRatio.class));
	}

	public final boolean sameAs(OccurrenceRatio other)
	{
		if (ObjectUtil.referenceEquals(other, null))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, other))
		{
			return true;
		}
		// Instances of a subclass never equal an OccurrenceRatio with the same counts.
		if (ObjectUtil.getType(this) != ObjectUtil.getType(other))
		{
			return false;
		}

		// Equality compares both counts.
		return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
	}
}
