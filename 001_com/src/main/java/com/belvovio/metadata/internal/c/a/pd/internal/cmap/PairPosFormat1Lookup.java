/*
 * Builds the matchers for a lookup whose subtables must all be format 2
 * ChainContextPositioningFormat2 tables, wrapping each in a ChainContextMatcher that also receives
 * this lookup's index and the LookupContext given at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class PairPosFormat1Lookup extends LookupBase {
    /**
     * Context handed unchanged to every ChainContextMatcher created below.
     */
    private LookupContext lookupContext;
    PairPosFormat1Lookup(CmapFormatBase lookup, int idx, LookupContext lookupContext) {
        super(lookup, idx);
        this.lookupContext = lookupContext;
    }

    @Override
    protected void createSubtables() {
        this.matchers = new LookupMatcher[this.lookup.getSubTables().size()];

        for (int iLookupSubtable = 0; iLookupSubtable < this.lookup.getSubTables().size(); iLookupSubtable++) {
            // The format is checked before the cast, so a wrong format raises
            // UnsupportedLookupException naming the lookup type and format, and only a format 2
            // subtable of another class reaches the InvalidTableException below.
            if (((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat() != 2) {
                throw new UnsupportedLookupException(
                        StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType())), ValueConverter.cloneIfCloneable(Integer.valueOf(((LookupSubtable)this.lookup.getSubTables().get_Item(iLookupSubtable)).getFormat()))}));
            }

            ChainContextPositioningFormat2 chainTable = ValueConverter.castTo(this.lookup.getSubTables().get_Item(iLookupSubtable), ChainContextPositioningFormat2.class);
            if (chainTable == null) {
                throw new InvalidTableException(
                        StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.lookup.getLookupType()))}));
            }

            this.matchers[iLookupSubtable] = new ChainContextMatcher(chainTable, this.lookup, this.idx, this.lookupContext);
        }

    }
}
