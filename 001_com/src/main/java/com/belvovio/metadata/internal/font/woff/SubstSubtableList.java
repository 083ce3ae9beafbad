/*
 * Decodes the subtables of one GSUB lookup. For each subtable offset it seeks to the lookup start
 * plus that offset and reads the 16-bit format. It picks a subtable class from the inherited
 * lookupType and that format, then appends the result of readSubtable to the inherited subtables
 * list. Combinations without a dedicated class become LookupSubtableFallback, so each offset adds
 * exactly one entry. create and newInstance return fresh, empty instances.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class SubstSubtableList extends LookupSubtableReaderBase {
    public SubstSubtableList() {
    }

    @Override
    void readSubtables(ObjectList<Integer> lookupSubtableOffsets, BigEndianReader reader) {
        for (int i = 0; i < lookupSubtableOffsets.size(); ++i) {
            // Subtable offsets are relative to this lookup's offset, not to the table.
            long offset = ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + ColorMath.toLong(lookupSubtableOffsets.get_Item(i), 8), 10);
            reader.seek(offset);
            // Reading the format leaves the reader just past it, the position each subtable's
            // readFields checks for; the format is then passed as the constructor's second
            // argument.
            int format = ColorMath.toInt(reader.readUInt16(), 8);
            // For example, lookupType 5 with format 1 has no matching case and falls back, while
            // lookupType 2 uses MultipleSubstFormat1 for any format.
            switch (this.lookupType) {
                case 1:
                    switch (format) {
                        case 1:
                            this.subtables.addItem(readSubtable(new SingleSubstFormat1(offset, format), reader));
                            break;
                        case 2:
                            this.subtables.addItem(readSubtable(new SingleSubstFormat2(offset, format), reader));
                            break;
                        default:
                            this.subtables.addItem(readSubtable(new LookupSubtableFallback(offset, format), reader));
                    }
                    break;
                case 2:
                    this.subtables.addItem(readSubtable(new MultipleSubstFormat1(offset, format), reader));
                    break;
                case 3:
                    this.subtables.addItem(readSubtable(new AlternateSubstSubtable(offset, format), reader));
                    break;
                case 4:
                    this.subtables.addItem(readSubtable(new LigatureSubst(offset, format), reader));
                    break;
                case 5:
                    switch (format) {
                        case 2:
                            this.subtables.addItem(readSubtable(new ContextSubstFormat2(offset, format), reader));
                            break;
                        default:
                            this.subtables.addItem(readSubtable(new LookupSubtableFallback(offset, format), reader));
                    }
                    break;
                case 6:
                    switch (format) {
                        case 2:
                            this.subtables.addItem(readSubtable(new ChainContextSubstFormat2Subtable(offset, format), reader));
                            break;
                        case 3:
                            this.subtables.addItem(readSubtable(new ChainContextSubstFormat3Subtable(offset, format), reader));
                            break;
                        default:
                            this.subtables.addItem(readSubtable(new LookupSubtableFallback(offset, format), reader));
                    }
                    break;
                // Any lookupType outside 1 to 6 is kept as a fallback subtable.
                default:
                    this.subtables.addItem(readSubtable(new LookupSubtableFallback(offset, format), reader));
            }
        }

    }

    SubstSubtableList create() {
        return new SubstSubtableList();
    }

    @Override
    LookupSubtableReaderBase newInstance() {
        return this.create();
    }
}
