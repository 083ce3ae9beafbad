/*
 * Builds one PairPosFormat2Matcher per subtable of a pair positioning lookup, in subtable order,
 * and accepts only format 2 subtables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class PairPosFormat2Lookup extends LookupBase {
    PairPosFormat2Lookup(CmapFormatBase lookup, int idx) {
        super(lookup, idx);
    }

    @Override
    protected void createSubtables() {
        // The array is sized to the subtable count up front; an empty lookup yields an empty
        // array, and an exception midway leaves later slots null.
        this.matchers = new LookupMatcher[this.lookup.getSubTables().size()];

        for (int iLookupSubtable = 0; iLookupSubtable < this.lookup.getSubTables().size(); iLookupSubtable++) {
            // A wrong format raises UnsupportedLookupException; a format 2 subtable that is not a
            // PairPosFormat2 instance fails the cast and raises InvalidTableException.
            if (((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat() != 2) {
                throw new UnsupportedLookupException(
                        StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType())), ValueConverter.cloneIfCloneable(Integer.valueOf(((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat()))}));
            }

            PairPosFormat2 pairTable = ValueConverter.castTo(this.lookup.getSubTables().get_Item(iLookupSubtable), PairPosFormat2.class);
            if (pairTable == null) {
                throw new InvalidTableException(
                        StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType()))}));
            }

            this.matchers[iLookupSubtable] = new PairPosFormat2Matcher(pairTable, this.lookup);
        }

    }
}
