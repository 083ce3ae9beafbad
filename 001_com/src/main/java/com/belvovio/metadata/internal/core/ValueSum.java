/*
 * Adds the header block value of an EmfMetafile context and seven part values together as unsigned
 * 32-bit numbers.
 */
package com.belvovio.metadata.internal.core;

final class ValueSum {
    private final DataPart first;
    private final mathQuoteMap second;
    private final mathQuoteMap third;
    private final mathQuoteMap fourth;
    private final mathQuoteMap fifth;
    private final mathQuoteMap sixth;
    private final mathQuoteMap seventh;
    /**
     * Must be an EmfMetafile; otherwise sumValues fails with ClassCastException when it casts it.
     */
    private final Context context;

    ValueSum(Context context, DataPart first, mathQuoteMap second, mathQuoteMap third, mathQuoteMap fourth, mathQuoteMap fifth, mathQuoteMap sixth, mathQuoteMap seventh) {
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    // Unsigned 32-bit sum of all parts, wrapping on overflow
    final long sumValues() {
        // Each operand is masked to its low 32 bits, and the running total is masked after every
        // addition, so 4294967295 plus 2 gives 1. The header value is added first, then first
        // through seventh.
        return (((((((((EmfMetafile) this.context).getHeader().getBlock().getValue() & 4294967295L) + (this.first.getValue() & 4294967295L) & 4294967295L) + (this.second.getValue() & 4294967295L) & 4294967295L) + (this.third.getValue() & 4294967295L) & 4294967295L) + (this.fourth.getValue() & 4294967295L) & 4294967295L) + (this.fifth.getValue() & 4294967295L) & 4294967295L) + (this.sixth.getValue() & 4294967295L) & 4294967295L) + (this.seventh.getValue() & 4294967295L) & 4294967295L;
    }
}
