package com.belvovio.metadata.internal.c.a.s.internal.fontmatch;

import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

/**
 * Defines a rule to expand from a font pattern to another font pattern.
 */
public class FontRule {
    private FontPattern from;
    private FontPattern to;

    /**
     * Gets the source font pattern.
     */
    public final FontPattern getFrom() {
        return from;
    }

    /**
     * Gets the target font pattern.
     */
    public final FontPattern getTo() {
        return to;
    }

    @Override
    public String toString() {
        // Produces "from=<source>, to=<target>" from each pattern's own text form.
        return IntegerConverter.concatObjects("from=", from, ", to=") + to;
    }
}
