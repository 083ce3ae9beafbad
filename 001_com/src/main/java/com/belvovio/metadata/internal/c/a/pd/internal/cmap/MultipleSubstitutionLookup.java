/*
 * Builds the appliers for a multiple substitution lookup. Each subtable of the shared table must
 * be a MultipleSubstitutionFormat1 and is wrapped in a MultipleSubstitutor at the same position,
 * matching the order in which applyAt tries them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class MultipleSubstitutionLookup extends GsubLookup {

    public MultipleSubstitutionLookup(SubtableReader table, int lookupType) {
        super(table, lookupType);
    }

    @Override
    protected void initAppliers() {
        this.appliers = new LookupApplier[table.commands().size()];
        for (int i = 0; i < table.commands().size(); i++) {
            MultipleSubstitutionFormat1 multipleSubstitutionTable = ValueConverter.castTo(table.commands().get_Item(i), MultipleSubstitutionFormat1.class);
            // A null castTo result rejects the whole lookup with a FontFormatException naming the
            // lookup type, before any later subtable is examined.
            if (multipleSubstitutionTable == null) {
                throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[]{ValueConverter.box(Integer.valueOf(this.table.getLookupType()))}));
            }

            appliers[i] = new MultipleSubstitutor(multipleSubstitutionTable, table);
        }
    }
}
