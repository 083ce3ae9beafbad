/*
 * Holds an occurrence count and a total block count and turns their ratio into a weight for the
 * WeightedValue base; RateMatrix.rate builds one per lookup and passes it to computeRate. Equality
 * and hashing both depend on the two counts, so equal pairs compare and hash alike.
 */
package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.streams2.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.lang.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.rates.WeightedValue;

public  class Occurrence extends WeightedValue
{

	private final double sqrt2 = MathHelper.sqrt(2.0);

	private final int occurrences;

	private final int totalBlocks;

	private final int hash;

	public  Occurrence ( int occurrences, int totalBlocks)
	{
		this.occurrences = occurrences;
		this.totalBlocks = totalBlocks;
		this.hash = (this.totalBlocks << 12) + this.occurrences;
	}



	@Override
	public double weight



	()
	{
		
		// The ratio is computed in double, so a zero total gives Infinity for positive
		// occurrences, which throws below, or NaN for zero occurrences, which fails the d > 0 test
		// and yields 0.
		double d = (double)occurrences / totalBlocks;
		if (d > 1d)
            throw new ImagingException(StringHelper.format("Occurrences number {0} could not be more than total blocks count {1}", new Object[] { occurrences, totalBlocks }));

		// The weight is -d^1.5 / sqrt(2) and is never positive; for 1 of 4 blocks, d = 0.25 gives
		// -0.25 * 0.5 / 1.414 ≈ -0.088, and d = 1 gives about -0.707.
		return d > 0 ? -d * (MathHelper.sqrt(d) / sqrt2) : 0;	
	}

	// <summary>
//     The dummy hash code calculation
//     </summary>
	//    
	@Override
	public int hashCode()
	{
		return hash;
	}

	// <summary>
//     The occurrences.Equals(object other) implementation
//     to get them a comparable.
//     </summary>
	//     <param name="o">an object</param>
	//    
	@Override
	public boolean equals
        (
	Object o
        )
	{
		if (this == o) return true;
		if (!(o instanceof Occurrence))
            return false;

		return sameAs((Occurrence)o);
	}

	public boolean sameAs
        (
	Occurrence other
        )
	{
		if (this == other) 
			return true;
		// Equality needs matching type codes, and then it compares both counts.
		if (AnnotationTypeMatcher.typeCode(this) != AnnotationTypeMatcher.typeCode(other)) 
			return false;
		else
			return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
	}
}
