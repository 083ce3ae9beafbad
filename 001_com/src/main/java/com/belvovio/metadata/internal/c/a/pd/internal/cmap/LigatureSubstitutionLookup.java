/*
 * Builds the appliers for a ligature substitution lookup. Every subtable of the shared table must
 * be a LigatureSubstitutionSubtable, and each gets its own LigatureSubstitutor at the same
 * position, so GsubLookup.applyAt tries them in subtable order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class LigatureSubstitutionLookup extends GsubLookup {

    LigatureSubstitutionLookup(SubtableReader table, int lookupType) {
        super(table, lookupType);
    }

    @Override
    protected void initAppliers() {
        this.appliers = new LookupApplier[table.commands().size()];
        for (int i = 0; i < table.commands().size(); i++) {
            LigatureSubstitutionSubtable ligatureSubstitutionTable = ValueConverter.castTo(table.commands().get_Item(i), LigatureSubstitutionSubtable.class);
            // When castTo yields null, the whole lookup is rejected with a FontFormatException
            // naming the lookup type.
            if (ligatureSubstitutionTable == null) {
                throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[]{ValueConverter.box(Integer.valueOf(this.table.getLookupType()))}));
            }

            appliers[i] = new LigatureSubstitutor(ligatureSubstitutionTable, table);
        }
    }
}
