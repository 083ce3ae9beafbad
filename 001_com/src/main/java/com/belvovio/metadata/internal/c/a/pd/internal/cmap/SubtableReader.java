/*
 * Reads the subtables of one substitution lookup. For each stored offset it seeks to the subtable,
 * reads its format value and builds the class that matches the lookup type and that format. Each
 * result is added to the shared subtables list in offset order, which the lookup classes rely on
 * because applier i wraps subtable i. Combinations without a dedicated class fall back to
 * GposLookupSapTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class SubtableReader extends CmapFormatBase {

    public SubtableReader() {
    }

    @Override
    void readEntries(GenericList<Integer> offsets, BigEndianReader2 reader) {
        for (int i = 0; i < offsets.size(); i++) {
            // Offsets are relative to the lookup's base offset; for example, base 100 and entry 20
            // put the subtable at 120.
            long offset = ValueConverter.toLong(ValueConverter.toUnsignedLong(baseOffset, 10) + ValueConverter.toUnsignedLong(offsets.get_Item(i), 8), 10);
            reader.seek(offset);

            // The format value is read here, so each subtable's own read starts after it.
            int format = ValueConverter.toIntClamped(reader.readValue(), 8);
            // the outer switch selects the lookup type, the inner one the subtable format
            switch (this.format) {
                case 1:
                    switch (format) {
                        case 1:
                            this.subtables.addItem(CmapFormatBase.readSubtable(new SingleSubstitutionFormat1(offset, format), reader));
                            break;
                        case 2:
                            this.subtables.addItem(CmapFormatBase.readSubtable(new SingleSubstitutionFormat2(offset, format), reader));
                            break;
                        default:
                            this.subtables.addItem(CmapFormatBase.readSubtable(new GposLookupSapTable(offset, format), reader));
                            break;
                    }

                    break;
                case 2:
                    // Lookup type 2 uses MultipleSubstitutionFormat1 whatever format value was
                    // read, and types 3 and 4 likewise ignore it.
                    this.subtables.addItem(CmapFormatBase.readSubtable(new MultipleSubstitutionFormat1(offset, format), reader));
                    break;
                case 3:
                    this.subtables.addItem(CmapFormatBase.readSubtable(new AlternateSubstitutionSubtable(offset, format), reader));
                    break;
                case 4:
                    this.subtables.addItem(CmapFormatBase.readSubtable(new LigatureSubstitutionSubtable(offset, format), reader));
                    break;
                // For type 5, only format 2 gets a dedicated class; any other format falls back to
                // GposLookupSapTable.
                case 5:

                    if (format == 2)
                        this.subtables.addItem(CmapFormatBase.readSubtable(new ContextSubstitutionFormat2(offset, format), reader));
                    else
                        this.subtables.addItem(CmapFormatBase.readSubtable(new GposLookupSapTable(offset, format), reader));

                    break;
                case 6:
                    switch (format) {
                        case 2:
                            subtables.addItem(CmapFormatBase.readSubtable(new ChainedContextFormat2(offset, format), reader));
                            break;
                        case 3:
                            subtables.addItem(CmapFormatBase.readSubtable(new ChainedContextFormat3(offset, format), reader));
                            break;
                        default:
                            subtables.addItem(CmapFormatBase.readSubtable(new GposLookupSapTable(offset, format), reader));
                            break;
                    }

                    break;
                // Lookup types outside 1 to 6 are still read, so the list keeps one entry per
                // offset.
                default:
                    this.subtables.addItem(CmapFormatBase.readSubtable(new GposLookupSapTable(offset, format), reader));
                    break;
            }
        }
    }

    /**
     * Returns a new, empty reader; createReader delegates here so the base class can make further
     * readers of this kind.
     */
    SubtableReader newReader() {
        return new SubtableReader();
    }

    @Override
    CmapFormatBase createReader() {
        return newReader();
    }
}
