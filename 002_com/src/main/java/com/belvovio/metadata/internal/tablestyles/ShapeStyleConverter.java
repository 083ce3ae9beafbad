/*
 * Converts a shape's format to and from the flag bits and codes of a style record. copyFromRecord
 * reads a StyleRecord into the text frame's ShapeFormat, and copyToRecord writes the format back
 * into a table cell's style record and saves it. The two directions share typeCodeMap, which is
 * read by index on load and searched by value on save. They also share the letter-addressed flag
 * helpers and the paired switch tables in applyTypeOptions and extractTypeOptions, which translate
 * each format type's typed value to and from the record's subtype code. Most mappings are written
 * as mirrored pairs, so changing one side needs the matching change in its partner.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.CellRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.StyleEntry;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.StyleRecord;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class ShapeStyleConverter {
    // Maps a record's type code (used as index) to the format type.
    private static final int[] typeCodeMap;

    static {
        // Indices 12, 14, 15, 16, 24 and 25 stay 0, so those type codes read as type 0. Both 6 and
        // 23 map to type 9; on save indexOf finds 6 first, and extractTypeOptions then chooses
        // between 6 and 23.
        typeCodeMap = new int[28];
        typeCodeMap[0] = 6;
        typeCodeMap[1] = 14;
        typeCodeMap[2] = 1;
        typeCodeMap[3] = 2;
        typeCodeMap[4] = 5;
        typeCodeMap[5] = 8;
        typeCodeMap[6] = 9;
        typeCodeMap[7] = 12;
        typeCodeMap[8] = 15;
        typeCodeMap[9] = 17;
        typeCodeMap[10] = 20;
        typeCodeMap[11] = 21;
        typeCodeMap[13] = 16;
        typeCodeMap[17] = 7;
        typeCodeMap[18] = 11;
        typeCodeMap[19] = 18;
        typeCodeMap[20] = 13;
        typeCodeMap[21] = 4;
        typeCodeMap[22] = 10;
        typeCodeMap[23] = 9;
        typeCodeMap[26] = 19;
        typeCodeMap[27] = 3;
    }

    /**
     * A null record leaves the format unchanged, although the frame, host and format are fetched
     * before the check.
     */
    public static void copyFromRecord(SlideContainer container) {
        TextFrameHolder textFrame = container.getTextFrame();
        ShapeHost host = container.getHost();
        StyleRecord record = container.getRecord();
        ShapeFormat format = textFrame.getFormat();
        if (record == null) {
            return;
        }

        // Flag C only applies when the frame is a SlideShape; for other frames it is ignored.
        if (TypeConverter.isInstanceOf(textFrame, SlideShape.class)) {
            ((SlideShape) textFrame).setFlagC(hasFlag(record, 'C'));
        }

        format.setAnchor(hasFlag(record, 'A'));
        // Flag K says the record carries a style id, which is widened as unsigned. Without K the
        // id is zeroed and marked absent.
        if (hasFlag(record, 'K')) {
            format.setId(((record.getStyleId() & 0xFFFFFFFFL)));
        } else {
            format.setId(0);
            format.setHasId(false);
        }

        // A table style is applied only when the record names one (nonzero id), the document has
        // table styles and the matching entry has a fill. In that case the format, cast to
        // ExtendedFormat, gets the id as its extension id and the resolved fill, and is marked not
        // styled.
        if (record.getTableStyleId() != 0 && host.getDocument().getStyles().getTableStyles() != null) {
            StyleEntry entry = host.getDocument().getStyles().getTableStyles().getEntry(record.getTableStyleId());
            if (entry.getFill() != null) {
                ((ExtendedFormat) format).getExtension().setExtensionId((record.getTableStyleId() & 0xFFFFFFFFL));
                format.setFillFormat(host.resolveEntry(entry));
                format.setStyled(false);
            }
        }

        format.setGroup(hasFlag(record, 'G'));


        if (hasFlag(record, 'I')) {
            format.setHorizontal(1);
        } else if (hasFlag(record, 'E')) {
            format.setHorizontal(0);
        } else {
            format.setHorizontal(-1);
        }

        // The type has to be set before applyTypeOptions, which switches on format.getType() to
        // choose how to read the subtype code.
        format.setType(mapTypeCode(record));
        applyTypeOptions(format, record);
        // Alignment codes 0, 1 and 2 become vertical 2, 1 and 0; any other code leaves vertical as
        // it was.
        switch (record.getAlignmentCode()) {
            case 0:
                format.setVertical(2);
                break;
            case 1:
                format.setVertical(1);
                break;
            case 2:
                format.setVertical(0);
                break;
        }
    }


    /**
     * Type and subtype are read as unsigned bytes. Type code 0 with subtype 2 yields 0 instead of
     * the table's 6, and codes past the table yield 0. For example, type code 2 gives 1, and a
     * stored -1, as copyToRecord writes for type 0, reads as 255 and also gives 0.
     */
    private static int mapTypeCode(StyleRecord record) {
        if ((record.getTypeCode() & 0xFF) == 0 && (record.getSubtypeCode() & 0xFF) == 2) {
            return 0;
        } else if ((record.getTypeCode() & 0xFF) < typeCodeMap.length) {
            return typeCodeMap[record.getTypeCode() & 0xFF];
        }
        return 0;
    }

    /**
     * The cell is always marked dirty, and flag C is only written when the SlideShape has it set.
     * Every other field is written and saved only when the format has a nonzero type or a
     * hyperlink.
     */
    public static void copyToRecord(TableCellContext context) {
        TextFrameHolder textFrame = context.getTextFrame();
        CellRecord cell = (CellRecord) context.getRecord();
        ShapeDocumentContext documentContext = context.getDocument();
        ShapeFormat format = textFrame.getFormat();

        cell.setDirty(true);
        if (TypeConverter.isInstanceOf(textFrame, SlideShape.class) && ((SlideShape) textFrame).isFlagC()) {
            setFlag(cell.getStyleRecord(), 'C', true);
        }

        if (format.getType() != 0 || format.getHyperlink() != null) {
            StyleRecord record = cell.getStyleRecord();
            // The id is narrowed back to int, the reverse of the unsigned widening on read, and K
            // records whether it is present.
            record.setStyleId((int) format.getId());
            setFlag(record, 'K', format.hasId());
            setFlag(record, 'A', format.getAnchor());
            // A null hyperlink leaves the record's existing hyperlink in place.
            if (format.getHyperlink() != null) {
                record.setHyperlink(RecordConverter.convertHyperlink(format.getHyperlink(), documentContext));
            }

            setFlag(record, 'G', format.getGroup());

            switch (format.getHorizontal()) {
                case -1:
                    setFlag(record, 'I', false);
                    setFlag(record, 'E', false);
                    break;
                case 0:
                    setFlag(record, 'I', false);
                    setFlag(record, 'E', true);
                    break;
                case 1:
                    setFlag(record, 'I', true);
                    setFlag(record, 'E', false);
                    break;
            }

            // The type code is the first index whose table entry equals the format type, and type
            // 0 writes -1; for example, type 1 is found at index 2. For type 9, index 6 is found,
            // but extractTypeOptions overwrites it, so it has to run after this line.
            record.setTypeCode(format.getType() != 0 ? (byte) SystemArray.indexOf(SystemArray.wrap(typeCodeMap), (int) format.getType()) : (byte) -1);
            extractTypeOptions(format, record);
            // Vertical 0, 1 and 2 become alignment codes 2, 1 and 0, mirroring the read; other
            // values leave the code as it was.
            switch (format.getVertical()) {
                case 0:
                    record.setAlignmentCode((byte) 2);
                    break;
                case 1:
                    record.setAlignmentCode((byte) 1);
                    break;
                case 2:
                    record.setAlignmentCode((byte) 0);
                    break;
            }

            // save is reached only inside this branch, so a format with type 0 and no hyperlink
            // gets no save call, only the dirty mark and possibly flag C.
            record.save();
        }
    }

    // Each flag is addressed by a letter: 'A' is bit 0, 'B' bit 1, and so on.
    private static boolean hasFlag(StyleRecord record, char f) {
        // Shift binds looser than subtraction, so the mask is 1 << (f - 'A'): 'A' gives 0x1, 'C'
        // gives 0x4 and 'K' gives 0x400. The flags are read as an unsigned 16-bit value.
        return (record.getFlags() & 0xFFFF & 1 << f - 'A') != 0;
    }

    /**
     * Sets or clears one bit and keeps the others. For 'G' the mask is 0x40: setting turns flags
     * 0x0001 into 0x0041, and clearing turns 0x0041 back into 0x0001. Every result is cut to 16
     * bits.
     */
    private static void setFlag(StyleRecord record, char f, boolean value) {
        int mask = 1 << f - 'A' & 0xFFFF;
        if (value) {
            record.setFlags((record.getFlags() & 0xFFFF | mask & 0xFFFF) & 0xFFFF);
        } else {
            record.setFlags(record.getFlags() & 0xFFFF & ~(mask & 0xFFFF) & 0xFFFF);
        }
    }

    /**
     * Decodes the record's subtype code into the typed value for the current format type, casting
     * the typed value to the class that type uses. Subtype codes outside a case's list leave the
     * typed value unchanged, and types with no case are ignored.
     */
    private static void applyTypeOptions(ShapeFormat format, StyleRecord record) {
        switch (format.getType()) {
            // Type 1 reads the subtype inverted (0 gives direction 1, and 1 gives 0), while types
            // 2, 15 and 4 read it directly.
            case 1: {
                DirectionFormat typedValue = TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setDirection((byte) 1);
                        break;
                    case 1:
                        typedValue.setDirection((byte) 0);
                        break;
                }
                break;
            }
            case 2: {
                DirectionFormat typedValue = TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setDirection((byte) 0);
                        break;
                    case 1:
                        typedValue.setDirection((byte) 1);
                        break;
                }
                break;
            }
            case 15: {
                DirectionFormat typedValue = TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setDirection((byte) 0);
                        break;
                    case 1:
                        typedValue.setDirection((byte) 1);
                        break;
                }
                break;
            }
            case 4: {
                DirectionFormat typedValue = TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setDirection((byte) 0);
                        break;
                    case 1:
                        typedValue.setDirection((byte) 1);
                        break;
                }
                break;
            }
            case 6: {
                TypeConverter.castTo(format.getTypedValue(), EnabledFlag.class).setEnabled((record.getSubtypeCode() & 0xFF) == 1);
                break;
            }
            case 9: {
                // Type 9 depends on the type code, not the subtype: code 6 sets enabled, and any
                // other code, such as 23, which also maps to type 9, clears it.
                TypeConverter.castTo(format.getTypedValue(), EnabledFlag.class).setEnabled((record.getTypeCode() & 0xFF) == 6);
                break;
            }
            // Type 21 is inverted like type 1: subtype 0 gives value 1 and subtype 1 gives 0.
            case 21: {
                DirectionValue typedValue = TypeConverter.castTo(format.getTypedValue(), DirectionValue.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setValue(1);
                        break;
                    case 1:
                        typedValue.setValue(0);
                        break;
                }
                break;
            }
            case 20: {
                // Types 20 and 13 keep 0 and 1 but swap 2 and 3: subtype 2 gives value 3 and
                // subtype 3 gives 2.
                IndexValue typedValue = TypeConverter.castTo(format.getTypedValue(), IndexValue.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setValue(0);
                        break;
                    case 1:
                        typedValue.setValue(1);
                        break;
                    case 2:
                        typedValue.setValue(3);
                        break;
                    case 3:
                        typedValue.setValue(2);
                        break;
                }
                break;
            }
            case 13: {
                IndexValue typedValue = TypeConverter.castTo(format.getTypedValue(), IndexValue.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setValue(0);
                        break;
                    case 1:
                        typedValue.setValue(1);
                        break;
                    case 2:
                        typedValue.setValue(3);
                        break;
                    case 3:
                        typedValue.setValue(2);
                        break;
                }
                break;
            }
            case 17: {
                // Subtypes 4 to 7 map to values 1, 3, 0 and 2; subtypes 0 to 3 leave the value
                // unchanged.
                IndexedValue typedValue = TypeConverter.castTo(format.getTypedValue(), IndexedValue.class);
                switch (record.getSubtypeCode()) {
                    case 4:
                        typedValue.setValue(1);
                        break;
                    case 5:
                        typedValue.setValue(3);
                        break;
                    case 6:
                        typedValue.setValue(0);
                        break;
                    case 7:
                        typedValue.setValue(2);
                        break;
                }
                break;
            }
            case 12: {
                // Types 12 and 5 use subtypes 4 to 7 for values 1, 3, 0 and 2, and subtypes 0 to 3
                // for values 4, 5, 7 and 6.
                PatternValue typedValue = TypeConverter.castTo(format.getTypedValue(), PatternValue.class);
                switch (record.getSubtypeCode()) {
                    case 4:
                        typedValue.setValue(1);
                        break;
                    case 5:
                        typedValue.setValue(3);
                        break;
                    case 6:
                        typedValue.setValue(0);
                        break;
                    case 7:
                        typedValue.setValue(2);
                        break;
                    case 0:
                        typedValue.setValue(4);
                        break;
                    case 1:
                        typedValue.setValue(5);
                        break;
                    case 2:
                        typedValue.setValue(7);
                        break;
                    case 3:
                        typedValue.setValue(6);
                        break;
                }
                break;
            }
            case 5: {
                PatternValue typedValue = TypeConverter.castTo(format.getTypedValue(), PatternValue.class);
                switch (record.getSubtypeCode()) {
                    case 4:
                        typedValue.setValue(1);
                        break;
                    case 5:
                        typedValue.setValue(3);
                        break;
                    case 6:
                        typedValue.setValue(0);
                        break;
                    case 7:
                        typedValue.setValue(2);
                        break;
                    case 0:
                        typedValue.setValue(4);
                        break;
                    case 1:
                        typedValue.setValue(5);
                        break;
                    case 2:
                        typedValue.setValue(7);
                        break;
                    case 3:
                        typedValue.setValue(6);
                        break;
                }
                break;
            }
            case 19: {
                SizeValue typedValue = TypeConverter.castTo(format.getTypedValue(), SizeValue.class);
                // Only subtypes 1, 2, 3, 4 and 8 are taken as the size; any other subtype keeps
                // the current size.
                if ((record.getSubtypeCode() & 0xFF) == 1 || (record.getSubtypeCode() & 0xFF) == 2 || (record.getSubtypeCode() & 0xFF) == 3 || (record.getSubtypeCode() & 0xFF) == 4 || (record.getSubtypeCode() & 0xFF) == 8) {
                    typedValue.setSize(record.getSubtypeCode() & 0xFF);
                }
                break;
            }
            case 16: {
                // Subtypes 0 and 1 set orientation 0, and subtypes 2 and 3 set orientation 1.
                // Within each pair the even subtype gives value 1 and the odd one gives value 0.
                ComboValue typedValue = TypeConverter.castTo(format.getTypedValue(), ComboValue.class);
                switch (record.getSubtypeCode()) {
                    case 0:
                        typedValue.setOrientation((byte) 0);
                        typedValue.setValue(1);
                        break;
                    case 1:
                        typedValue.setOrientation((byte) 0);
                        typedValue.setValue(0);
                        break;
                    case 2:
                        typedValue.setOrientation((byte) 1);
                        typedValue.setValue(1);
                        break;
                    case 3:
                        typedValue.setOrientation((byte) 1);
                        typedValue.setValue(0);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Encodes the typed value back into the subtype code, mirroring the cases in applyTypeOptions.
     * Values without a case leave the subtype code as it was.
     */
    private static void extractTypeOptions(ShapeFormat format, StyleRecord record) {
        switch (format.getType()) {
            case 1:
                // Type 1 is inverted: direction 0 writes subtype 1 and any other direction writes
                // 0. Types 2, 15 and 4 write 1 only for direction 1.
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class).getDirection() == 0 ? 1 : 0));
                break;
            case 2:
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class).getDirection() == 1 ? 1 : 0));
                break;
            case 15:
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class).getDirection() == 1 ? 1 : 0));
                break;
            case 4:
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), DirectionFormat.class).getDirection() == 1 ? 1 : 0));
                break;
            case 6:
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), EnabledFlag.class).isEnabled() ? 1 : 0));
                break;
            case 9:
                // Type 9 stores its flag in the type code, 6 when enabled and 23 when not,
                // overwriting the code chosen in copyToRecord; the subtype is reset to 0.
                record.setTypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), EnabledFlag.class).isEnabled() ? 6 : 23));
                record.setSubtypeCode((byte) 0);
                break;
            case 21:
                record.setSubtypeCode((byte) (TypeConverter.castTo(format.getTypedValue(), DirectionValue.class).getValue() == 0 ? 1 : 0));
                break;
            case 20:
                // Values 2 and 3 swap back to subtypes 3 and 2.
                switch (TypeConverter.castTo(format.getTypedValue(), IndexValue.class).getValue()) {
                    case 0:
                        record.setSubtypeCode((byte) 0);
                        break;
                    case 1:
                        record.setSubtypeCode((byte) 1);
                        break;
                    case 2:
                        record.setSubtypeCode((byte) 3);
                        break;
                    case 3:
                        record.setSubtypeCode((byte) 2);
                        break;
                }
                break;
            case 13:
                switch (TypeConverter.castTo(format.getTypedValue(), IndexValue.class).getValue()) {
                    case 0:
                        record.setSubtypeCode((byte) 0);
                        break;
                    case 1:
                        record.setSubtypeCode((byte) 1);
                        break;
                    case 2:
                        record.setSubtypeCode((byte) 3);
                        break;
                    case 3:
                        record.setSubtypeCode((byte) 2);
                        break;
                }
                break;
            case 17:
                switch (TypeConverter.castTo(format.getTypedValue(), IndexedValue.class).getValue()) {
                    case 1:
                        record.setSubtypeCode((byte) 4);
                        break;
                    case 3:
                        record.setSubtypeCode((byte) 5);
                        break;
                    case 0:
                        record.setSubtypeCode((byte) 6);
                        break;
                    case 2:
                        record.setSubtypeCode((byte) 7);
                        break;
                }
                break;
            case 12:
                // Values 0 to 7 map back to the subtypes applyTypeOptions decodes them from; for
                // example, value 4 goes to subtype 0 and value 1 to subtype 4.
                switch (TypeConverter.castTo(format.getTypedValue(), PatternValue.class).getValue()) {
                    case 1:
                        record.setSubtypeCode((byte) 4);
                        break;
                    case 3:
                        record.setSubtypeCode((byte) 5);
                        break;
                    case 0:
                        record.setSubtypeCode((byte) 6);
                        break;
                    case 2:
                        record.setSubtypeCode((byte) 7);
                        break;
                    case 4:
                        record.setSubtypeCode((byte) 0);
                        break;
                    case 5:
                        record.setSubtypeCode((byte) 1);
                        break;
                    case 7:
                        record.setSubtypeCode((byte) 2);
                        break;
                    case 6:
                        record.setSubtypeCode((byte) 3);
                        break;
                }
                break;
            case 5:
                switch (TypeConverter.castTo(format.getTypedValue(), PatternValue.class).getValue()) {
                    case 1:
                        record.setSubtypeCode((byte) 4);
                        break;
                    case 3:
                        record.setSubtypeCode((byte) 5);
                        break;
                    case 0:
                        record.setSubtypeCode((byte) 6);
                        break;
                    case 2:
                        record.setSubtypeCode((byte) 7);
                        break;
                    case 4:
                        record.setSubtypeCode((byte) 0);
                        break;
                    case 5:
                        record.setSubtypeCode((byte) 1);
                        break;
                    case 7:
                        record.setSubtypeCode((byte) 2);
                        break;
                    case 6:
                        record.setSubtypeCode((byte) 3);
                        break;
                }
                break;
            case 19:
                // The size is written as a byte whatever its value, while applyTypeOptions only
                // reads back 1, 2, 3, 4 and 8.
                record.setSubtypeCode((byte) (int) TypeConverter.castTo(format.getTypedValue(), SizeValue.class).getSize());
                break;
            case 16:
                ComboValue extendedValue = TypeConverter.castTo(format.getTypedValue(), ComboValue.class);
                // Mode 0 writes subtype 1 for value 0 and 0 otherwise; any other mode writes 3 for
                // value 0 and 2 otherwise.
                if (extendedValue.getMode() == 0) {
                    record.setSubtypeCode((byte) (extendedValue.getValue() == 0 ? 1 : 0));
                } else {
                    record.setSubtypeCode((byte) (extendedValue.getValue() == 0 ? 3 : 2));
                }
                break;
        }
    }
}
