/*
 * Computes one entropy term, -p log2 p, where p is occurrences divided by totalBlocks. Two
 * instances are equal when both counts match and their runtime types are the same, and the hash is
 * built from both counts.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization;

import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.entropy.EntropyBase;

/**
 * Represents count-based entropy value basing on the contained values occurrences.
 */
public class OccurrenceEntropy extends EntropyBase {
    private final int occurrences;
    private final int totalBlocks;
    /**
     * Dividing a natural logarithm by ln 2 gives log base 2.
     */
    private final double ln2 = MathUtil.log(2);
    private final int hash;

    public OccurrenceEntropy(int occurrences, int totalBlocks) {
        this.occurrences = occurrences;
        this.totalBlocks = totalBlocks;
        // Packs totalBlocks above 12 bits plus occurrences, e.g. 3 and 10 give 12298; occurrences
        // of 4096 or more overlap the next totalBlocks.
        this.hash = (this.totalBlocks << 12) + this.occurrences;
    }

    @Override
    public double entropy() {
        // For example, 1 occurrence in 4 blocks gives p 0.25 and 0.5 bits; with 0 total blocks and
        // 0 occurrences p is NaN and the result is 0.
        double px = (double) occurrences / totalBlocks;
        double entropy;
        // Occurrences above the total give p over 1, which is rejected.
        if (px > 1) {
            throw new CoreException(StringFormatter.format("Ocurrences number {0} could not be more than total blocks count {1}",
                    new Object[]{occurrences, totalBlocks}));
        }
        // p of zero contributes nothing, which also avoids log of zero.
        if (px > 0) {
            entropy = -px * (MathUtil.log(px) / ln2);
        } else {
            entropy = 0;
        }
        return entropy;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(TypeUtils.castTo(obj, OccurrenceEntropy.class));
    }

    public boolean sameAs(OccurrenceEntropy other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // A subclass instance never equals a base instance with the same counts.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(other)) {
            return false;
        }

        // Equality compares both counts.
        return this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
    }
}
