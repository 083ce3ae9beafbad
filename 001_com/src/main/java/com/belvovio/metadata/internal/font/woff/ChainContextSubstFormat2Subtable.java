/*
 * Reuses the chained-context format 2 parsing of its parent and only supplies its own description
 * text.
 */
package com.belvovio.metadata.internal.font.woff;

class ChainContextSubstFormat2Subtable extends ChainContextPositioningFormat2 {

    ChainContextSubstFormat2Subtable(long baseOffset, int offset) {
        super(baseOffset, offset);
    }


    @Override
    String getDescription() {
        return "Chain context substitution Format2";
    }
}
