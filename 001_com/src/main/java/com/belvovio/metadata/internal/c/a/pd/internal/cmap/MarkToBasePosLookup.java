/*
 * Builds one MarkToBaseMatcher per subtable of a mark-to-base lookup, keeping subtable order so
 * matchers[i] serves subtable i.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class MarkToBasePosLookup extends LookupBase {
    MarkToBasePosLookup(CmapFormatBase lookup, int idx) {
        super(lookup, idx);
    }

    @Override
    protected void createSubtables() {
        this.matchers = new LookupMatcher[this.lookup.getSubTables().size()];

        for (int iLookupSubtable = 0; iLookupSubtable < this.lookup.getSubTables().size(); iLookupSubtable++) {
            // No format check happens here; any subtable that is not a MarkToBasePosFormat1 makes
            // castTo yield null and the build fails with InvalidTableException, leaving later
            // matchers unset.
            MarkToBasePosFormat1 subTable = ValueConverter.castTo(this.lookup.getSubTables().get_Item(iLookupSubtable), MarkToBasePosFormat1.class);
            if (subTable == null) {
                throw new InvalidTableException(
                        StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType()))}));
            }

            this.matchers[iLookupSubtable] = new MarkToBaseMatcher(subTable, this.lookup);
        }
    }
}
