package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.entropy.EntropyValue;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Equatable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Represents term of entropy calculated as -P * (log P / Log 2)
 */
public class EntropyTerm extends EntropyValue implements Equatable<EntropyTerm>
{
    /**
     * The natural log of 2, used to convert natural logs to base 2 so entropy is in bits.
     */
    private final double lnTwo = MathUtils.log(2.0);
    private final int occurrences;
    private final int totalBlocks;
    private final int hash;

    public EntropyTerm(int ocurrences, int totalBlocks)
    {
        this.occurrences = ocurrences;
        this.totalBlocks = totalBlocks;
        // The hash packs the block count above bit 12 and adds the occurrences; it is unique only
        // while occurrences stay below 4096.
        this.hash = (this.totalBlocks << 12) + ocurrences;
    }

    /**
     * Calculate term of entropy for specified number of ocurrences and total blocks count
     *
     * @return Entropy term
     */
    @Override
    public double entropy()
    {
        // A totalBlocks of 0 gives infinity or NaN; infinity is rejected below, but NaN passes and
        // is returned as 0.
        double probability = (double) this.occurrences / totalBlocks;
        if (probability > 1.0)
            throw new DataMissmatchError(StringHelper.format("Ocurrences number {0} could not be more than total blocks count {1}", new Object[]{occurrences, totalBlocks}));

        // A probability of 0 contributes 0 by convention, which avoids log(0); for example, 2 of 8
        // blocks gives -0.25 * log2(0.25) = 0.5.
        return probability > 0 ? -probability * (MathUtils.log(probability) / lnTwo) : 0.0;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode()
    {
        return hash;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        return sameAs(TypeConverter.cast(obj, EntropyTerm.class));
    }

    /**
     * Determines whether the specified entropy term is equal to the current one.
     *
     * @param other The entropy term to compare with the current one.
     * @return true if the specified entropy term is equal to the current one; otherwise, false.
     */
    public boolean sameAs(EntropyTerm other)
    {
        if (ObjectEquality.referenceEquals(other, null))
            return false;
        if (ObjectEquality.referenceEquals(this, other))
            return true;
        if (ObjectEquality.getObjectType(this) != ObjectEquality.getObjectType(other))
            return false;

        // Terms are considered equal only when both occurrences and total blocks match.
        return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
    }

}
