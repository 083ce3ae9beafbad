package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p321.EntropyBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ValueComparable;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.CalculationException;

public class Entropy extends EntropyBase implements ValueComparable<Entropy> {
    /**
     * Divisor that turns natural-log values into base-2 bits.
     */
    private final double logBase = MathUtils.log(2.0);
    private final int occurrences;
    private final int totalBlocks;
    private final int hash;

    public Entropy(int occurrences, int totalBlocks) {
        this.occurrences = occurrences;
        this.totalBlocks = totalBlocks;
        // The hash is totalBlocks shifted by 12 bits plus occurrences. Distinct pairs collide once
        // occurrences reach 4096 or the shift overflows.
        hash = (this.totalBlocks << 12) + this.occurrences;
    }

    /**
     * Calculates the entropy value based on the number of occurrences and total blocks.
     *
     * @return The calculated entropy value.
     * @throws CalculationException if the calculated rate is greater than 1.0.
     */
    @Override
    public double getEntropy() {
        // Calculate the rate (p) as the fraction of occurrences to total blocks
        double p = (double) occurrences / totalBlocks;

        // If p is greater than 1.0, this indicates an error in calculation
        if (p > 1.0) {
            throw new CalculationException(StringHelper.format("Occurrences number {0} could not be more than total blocks count {1}",
                    new Object[]{occurrences, totalBlocks}));
        }

        // Calculate the entropy using the formula: -p * (log(p) / logBase)
        // If p is 0, the entropy is also 0
        return p > 0.0 ? -p * (MathUtils.log(p) / logBase) : 0.0;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Entropy) {
            return isEntropyEqual((Entropy) obj);
        } else {
            return false;
        }
    }

    public boolean isEntropyEqual(Entropy other) {
        if (this == other) return true;
        if (ObjectUtils.typeKey(this) != ObjectUtils.typeKey(other)) return false;
        // Two instances of the same type count as equal when both counts match.
        return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
    }
}
