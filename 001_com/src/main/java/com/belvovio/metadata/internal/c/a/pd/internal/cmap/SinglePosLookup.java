/*
 * Builds one SinglePosMatcher per subtable of a single adjustment lookup, keeping subtable order,
 * and accepts only format 1 SinglePosFormat1 subtables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class SinglePosLookup extends LookupBase {
    SinglePosLookup(CmapFormatBase lookup, int idx) {
        super(lookup, idx);
    }

    @Override
    protected void createSubtables() {
        // The matcher array matches the subtable count; an empty lookup gives an empty array.
        this.matchers = new LookupMatcher[this.lookup.getSubTables().size()];

        for (int iLookupSubtable = 0; iLookupSubtable < this.lookup.getSubTables().size(); iLookupSubtable++) {
            // The format test comes first, so any format other than 1 raises
            // UnsupportedLookupException before the cast; a format 1 table of another class raises
            // InvalidTableException.
            if (((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat() != 1) {
                throw new UnsupportedLookupException(
                        StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType())), ValueConverter.cloneIfCloneable(Integer.valueOf(((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat()))}));
            }

            SinglePosFormat1 singleTable = ValueConverter.castTo(this.lookup.getSubTables().get_Item(iLookupSubtable), SinglePosFormat1.class);
            if (singleTable == null) {
                throw new InvalidTableException(
                        StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType()))}));
            }

            this.matchers[iLookupSubtable] = new SinglePosMatcher(singleTable, this.lookup);
        }
    }
}
