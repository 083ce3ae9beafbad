/*
 * Builds the appliers for a single substitution lookup, accepting only subtables whose format is 2
 * and wrapping each in a SingleSubstitutionFormat2Substitutor at the same position. Any other
 * format, including the format 1 subtables that SubtableReader creates, stops the build with an
 * UnsupportedFormatException that names the lookup type and the format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class SingleSubstitutionLookup extends GsubLookup {

    SingleSubstitutionLookup(SubtableReader table, int lookupType) {
        super(table, lookupType);
    }

    @Override
    protected void initAppliers() {
        this.appliers = new LookupApplier[table.commands().size()];
        for (int i = 0; i < table.commands().size(); i++) {
            if (((LookupSubtable) table.commands().get_Item(i)).getFormat() != 2) {
                throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}",
                        new Object[]{ValueConverter.box(Integer.valueOf(this.table.getLookupType())),
                        ValueConverter.box(Integer.valueOf(((LookupSubtable) table.commands().get_Item(i)).getFormat()))}));
            }

            SingleSubstitutionFormat2 singleSubstitutionTable2 = ValueConverter.castTo(table.commands().get_Item(i), SingleSubstitutionFormat2.class);
            // Reached only for format 2 subtables; a null castTo result means the object is not a
            // SingleSubstitutionFormat2, and the lookup is rejected.
            if (singleSubstitutionTable2 == null) {
                throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[]{ValueConverter.box(Integer.valueOf(this.table.getLookupType()))}));
            }

            appliers[i] = new SingleSubstitutionFormat2Substitutor(singleSubstitutionTable2, table);
        }
    }
}
