/*
 * Translates between pairs of integer code sets used in spreadsheet formatting, mostly through
 * switch tables written as to/from or map/unmap pairs that invert each other over their listed
 * values. Inputs outside a table usually collapse onto one default result, so a round trip
 * restores only the listed values; the conditional-format and table-style tables throw
 * FormulaException with code 6 instead. The builtin style methods share a fixed name list:
 * getBuiltinStyleName builds display names from ids, and getBuiltinStyleIndex turns names back
 * into ids through that list's positions. applyFormatConditionType alone has side effects, writing
 * a decoded type, time period, top/bottom ranking or deviation flags into a ColorMode, some of
 * them read from a raw record byte array. The version helpers convert among a byte code, the names
 * "major" and "minor", and 0.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.cells.common.io.ByteConverter;
import com.belvovio.metadata.internal.office.spreadsheet.cells.common.util.text.AttributeLookup;

/**
 * Every method is static and keeps no state between calls; the one field is built once when the
 * class loads, so the methods need no call order.
 */
class IntConverter {
    /**
     * getBuiltinStyleIndex switches on positions in this list, so inserting or reordering a name
     * shifts every id after it. "RowLevel" and "ColLevel" match only as bare names at positions 1
     * and 2, while getBuiltinStyleName emits them with an underscore and a level suffix.
     */
    private static final AttributeLookup builtinStyleNames = new AttributeLookup(
        "Normal", "RowLevel", "ColLevel", "Comma", "Currency", "Percent",
        "Comma [0]", "Currency [0]", "Hyperlink", "Followed Hyperlink",
        "Note", "Warning Text", "Title", "Head 1", "Head 2", "Head 3", "Head 4",
        "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"
    );

    /**
     * Permutes 0..8 and is inverted by unmapStyleIndex; for example, 4 gives 8, and
     * unmapStyleIndex(8) gives 4 back. The default label shares case 0, so any value outside 0..8,
     * negatives included, returns 6.
     */
    static int remapStyleIndex(int idx) {
        switch (idx) {
            default:
            case 0: return 6;
            case 1: return 0;
            case 2: return 7;
            case 3: return 1;
            case 4: return 8;
            case 5: return 2;
            case 6: return 4;
            case 7: return 3;
            case 8: return 5;
        }
    }

    /**
     * Inverse of remapStyleIndex over 0..8; for example, 6 returns 0 and remapStyleIndex(0)
     * returns 6. Any other input returns 0, so an out-of-range value that remapStyleIndex turned
     * into 6 comes back as 0, not as the original.
     */
    static int unmapStyleIndex(int idx) {
        switch (idx) {
            default: return 0;
            case 0: return 1;
            case 1: return 3;
            case 2: return 5;
            case 3: return 7;
            case 4: return 6;
            case 5: return 8;
            case 6: return 0;
            case 7: return 2;
            case 8: return 4;
        }
    }

    /**
     * Only ids 1 and 2 use lvl, appended after an underscore; for example, (1, 3) gives
     * "RowLevel_3". Ids 12 to 14, negatives and anything above 19 leave name null, so callers get
     * null rather than an exception.
     */
    static String getBuiltinStyleName(int id, int lvl) {
        String name = null;
        switch (id) {
            case 0:  name = "Normal"; break;
            case 1:  name = "RowLevel_" + lvl; break;
            case 2:  name = "ColLevel_" + lvl; break;
            case 3:  name = "Comma"; break;
            case 4:  name = "Currency"; break;
            case 5:  name = "Percent"; break;
            case 6:  name = "Comma [0]"; break;
            case 7:  name = "Currency [0]"; break;
            case 8:  name = "Hyperlink"; break;
            case 9:  name = "Followed Hyperlink"; break;
            case 10: name = "Note"; break;
            case 11: name = "Warning Text"; break;
            case 15: name = "Title"; break;
            case 16:
            case 17:
            case 18:
            // Ids 16..19 become "Head 1".."Head 4" by subtracting 15, which matches the lookup
            // names that getBuiltinStyleIndex maps back to the same ids.
            case 19: name = "Head " + (id - 15); break;
        }

        return name;
    }

    // Lookup positions 12..16 ("Title", "Head 1".."Head 4") map to ids 15..19
    static int getBuiltinStyleIndex(String s) {
        // The result of indexOf is the switch key. Positions 0..11 come back unchanged, and any
        // other result, including positions 17..23 (the error literals such as "#N/A"), falls to
        // -1.
        switch (builtinStyleNames.indexOf(s)) {
            default: return -1;
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
            case 3:  return 3;
            case 4:  return 4;
            case 5:  return 5;
            case 6:  return 6;
            case 7:  return 7;
            case 8:  return 8;
            case 9:  return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 15;
            case 13: return 16;
            case 14: return 17;
            case 15: return 18;
            case 16: return 19;
        }
    }

    /**
     * Reverses encodeAxisFlag: 0, 1 and 2 pass through, 33 becomes 3 and 34 becomes 4. Any other
     * input, including 3 itself, returns 0, so decoding an already decoded 3 or 4 loses it.
     */
    static int decodeAxisFlag(int v) {
        switch (v) {
            default: return 0;
            case 1: return 1;
            case 2: return 2;
            case 33: return 3;
            case 34: return 4;
        }
    }

    /**
     * Inverse of decodeAxisFlag over 0..4: values 3 and 4 become 33 and 34, and anything else,
     * including 33 again, returns 0.
     */
    static int encodeAxisFlag(int v) {
        switch (v) {
            default: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 33;
            case 4: return 34;
        }
    }

    /**
     * Turns a small format type into a wide code that fromFormatCode reverses; for example, 2
     * gives 528, which decodes back to 2. Unknown types share type 1's result, 1802, so they
     * decode as 1.
     */
    static int toFormatCode(int ft) {
        switch (ft) {
            default: return 1802;
            case 1: return 1802;
            case 2: return 528;
            case 3: return 1821;
            case 4: return 807;
            case 0: return 512;
        }
    }

    /**
     * Inverse of toFormatCode for its five codes; every unrecognized code decodes to 1, the type
     * whose code the encoder also uses as its default.
     */
    static int fromFormatCode(int ft) {
        switch (ft) {
            default: return 1;
            case 528: return 2;
            case 512: return 0;
            case 1802: return 1;
            case 1821: return 3;
            case 807: return 4;
        }
    }

    /**
     * Encodes 1..7 into codes that fromFontFamilyCode reverses. 0 and every other value become
     * 1792, which has no case there and decodes to 0, so 0 round-trips while, for example, 9 comes
     * back as 0.
     */
    static int toFontFamilyCode(int ffm) {
        switch (ffm) {
            default: return 1792;
            case 1: return 257;
            case 2: return 1802;
            case 3: return 259;
            case 4: return 1284;
            case 5: return 1821;
            case 6: return 1286;
            case 7: return 807;
        }
    }

    /**
     * Any code not produced for 1..7 by toFontFamilyCode returns 0. The codes 1802, 1821 and 807
     * here are also outputs of toFormatCode, so a caller must know which table a code came from.
     */
    static int fromFontFamilyCode(int ffm) {
        switch (ffm) {
            default: return 0;
            case 257: return 1;
            case 1802: return 2;
            case 259: return 3;
            case 1284: return 4;
            case 1821: return 5;
            case 1286: return 6;
            case 807: return 7;
        }
    }

    /**
     * Passes 0, 1 and 2 through and clamps every other value, negatives included, to 0;
     * mapSelectionType, mapDataType and mapVisibility repeat the same table.
     */
    static int mapPaneState(int st) {
        switch (st) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
        }
    }

    static int mapSelectionType(int value) {
        switch (value) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
        }
    }

    static int mapDataType(int t) {
        switch (t) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
        }
    }

    static int mapVisibility(int vis) {
        switch (vis) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
        }
    }

    /**
     * Returns the input for 0..13 and 0 for anything outside that range, so 14 and -1 both give 0;
     * normalizeFlagCode13 behaves identically.
     */
    static int normalizeRangeCode13(int cr) {
        switch (cr) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
        }
    }

    static int normalizeFlagCode13(int cf) {
        switch (cf) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
        }
    }

    /**
     * Keeps 0..18 and maps every other value to 0, so after this call an input of 19 or more
     * cannot be told apart from 0; normalizeCodeRange18 has the same table.
     */
    static int normalizeCode18(int fc) {
        switch (fc) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 15;
            case 16: return 16;
            case 17: return 17;
            case 18: return 18;
        }
    }

    static int normalizeCodeRange18(int fc) {
        switch (fc) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 15;
            case 16: return 16;
            case 17: return 17;
            case 18: return 18;
        }
    }

    /**
     * Converts between two orderings of cell style XF codes. Codes 3..7 rotate (3→6, 4→7, 5→3,
     * 6→4, 7→5), while 10/11, 15/16 and 18/19 trade places. Any unlisted value other than -1 falls
     * to 0.
     */
    static int mapCellStyleXfCode(int csxfc) {
        switch (csxfc) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 6;
            case 4: return 7;
            case 5: return 3;
            case 6: return 4;
            case 7: return 5;
            case 8: return 8;
            case 9: return 9;
            case 10: return 11;
            case 11: return 10;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 16;
            case 16: return 15;
            case 17: return 17;
            case 18: return 19;
            case 19: return 18;
            // -1 gets its own slot, 20, so it survives the table; unmapCellStyleXfCode turns 20
            // back into -1.
            case -1: return 20;
        }
    }

    /**
     * Inverse of mapCellStyleXfCode; for example, 6 returns 3 and 20 returns -1. Unlisted values
     * also return -1, but an out-of-range input that mapCellStyleXfCode turned into 0 comes back
     * as 0.
     */
    static int unmapCellStyleXfCode(int csxf) {
        switch (csxf) {
            default: return -1;
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 5;
            case 4: return 6;
            case 5: return 7;
            case 6: return 3;
            case 7: return 4;
            case 8: return 8;
            case 9: return 9;
            case 10: return 11;
            case 11: return 10;
            case 12: return 12;
            case 13: return 13;
            case 14: return 14;
            case 15: return 16;
            case 16: return 15;
            case 17: return 17;
            case 18: return 19;
            case 19: return 18;
            case 20: return -1;
        }
    }

    /**
     * Maps codes 1..12 to lower-camel calendar names; 0, negatives and values above 12 all give
     * "none", so the result is never null.
     */
    static String getCalendarTypeName(int name) {
        switch (name) {
            default: return "none";
            case 1: return "gregorian";
            case 2: return "gregorianUs";
            case 3: return "japan";
            case 4: return "taiwan";
            case 5: return "korea";
            case 6: return "hijri";
            case 7: return "thai";
            case 8: return "hebrew";
            case 9: return "gregorianMeFrench";
            case 10: return "gregorianArabic";
            case 11: return "gregorianXlitEnglish";
            case 12: return "gregorianXlitFrench";
        }
    }

    /**
     * Reorders legacy style codes into 0..34. Accepted inputs are 1, 2 and 8..39; everything else,
     * including 0 and 3..7, returns 22. For example, 13 gives 4, and unmapLegacyStyleFlag(4) gives
     * 13 back.
     */
    static int mapLegacyStyleFlag(int flags) {
        switch (flags) {
            default: return 22;
            case 1: return 0;
            case 2: return 1;
            case 8: return 32;
            case 9: return 31;
            case 10: return 34;
            case 11: return 20;
            case 12: return 29;
            case 13: return 4;
            case 14: return 18;
            case 15: return 27;
            case 16: return 2;
            case 17: return 19;
            case 18: return 28;
            case 19: return 3;
            case 20: return 21;
            case 21: return 30;
            case 22: return 5;
            case 23: return 33;
            case 24: return 23;
            case 25: return 24;
            case 26: return 25;
            case 27: return 26;
            case 28: return 6;
            case 29: return 10;
            case 30: return 11;
            case 31: return 12;
            case 32: return 13;
            case 33: return 14;
            case 34: return 15;
            case 35: return 16;
            case 36: return 17;
            case 37: return 7;
            case 38: return 8;
            case 39: return 9;
        }
    }

    /**
     * Inverse of mapLegacyStyleFlag for its 34 listed results. There is no case for 22, the value
     * mapLegacyStyleFlag returns for unknown input, so such input comes back as 0 rather than as
     * the original.
     */
    static int unmapLegacyStyleFlag(int flags) {
        switch (flags) {
            default: return 0;
            case 0: return 1;
            case 1: return 2;
            case 2: return 16;
            case 3: return 19;
            case 4: return 13;
            case 5: return 22;
            case 6: return 28;
            case 7: return 37;
            case 8: return 38;
            case 9: return 39;
            case 10: return 29;
            case 11: return 30;
            case 12: return 31;
            case 13: return 32;
            case 14: return 33;
            case 15: return 34;
            case 16: return 35;
            case 17: return 36;
            case 18: return 14;
            case 19: return 17;
            case 20: return 11;
            case 21: return 20;
            case 23: return 24;
            case 24: return 25;
            case 25: return 26;
            case 26: return 27;
            case 27: return 15;
            case 28: return 18;
            case 29: return 12;
            case 30: return 21;
            case 31: return 9;
            case 32: return 8;
            case 33: return 23;
            case 34: return 10;
        }
    }

    /**
     * Accepts 1..6, moving 3 down to 0 and 4..6 down by one; 0 and any other value return 2, the
     * same result as input 2.
     */
    static int mapAlignmentCode(int align) {
        switch (align) {
            default: return 2;
            case 1: return 1;
            case 2: return 2;
            case 3: return 0;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
        }
    }

    /**
     * Returns a byte: 0 becomes 3, 1 and 2 keep their value, and 3..5 move up by one; any other
     * value, negatives included, returns 0.
     */
    static byte mapPatternCode(int code) {
        switch (code) {
            default: return 0;
            case 0: return 3;
            case 1: return 1;
            case 2: return 2;
            case 3: return 4;
            case 4: return 5;
            case 5: return 6;
        }
    }

    /**
     * Maps pattern codes 0..5 onto 0..5 in a different order. -1, 2 and every unlisted value all
     * return 0, so the result cannot tell those inputs apart.
     */
    static int mapFillPattern(int pattern) {
        switch (pattern) {
            default:
            case -1: return 0;
            case 0: return 5;
            case 1: return 3;
            case 2: return 0;
            case 3: return 1;
            case 4: return 2;
            case 5: return 4;
        }
    }

    /**
     * Permutes indexes 0..5; for example, 3 returns 1 and 5 returns 0. Anything else returns -1.
     */
    static int mapThemeColorIndex(int index) {
        switch (index) {
            default: return -1;
            case 0:  return 2;
            case 1:  return 3;
            case 2:  return 4;
            case 3:  return 1;
            case 4:  return 5;
            case 5:  return 0;
        }
    }

    // Reads the condition's extra settings from the record: a value at offset 16, bit flags in byte 28
    static void applyFormatConditionType(byte[] data, int type, int operator, int formula1, ColorMode format) {
        // Each type written to format is a single power of two: 1, 2, 4, 8, 16, then 32 up to
        // 131072. Types outside 1..6 throw FormulaException with code 6 before format is touched.
        // data is indexed only for operators 25, 26, 29 and 30 and for type 5; every other path
        // leaves it unread.
        switch (type) {
            default: throw new FormulaException(6, "Invalid FormatConditionType string val");
            case 1: format.setType(1); break;
            case 2: {
                // Operator values without a case, such as 13, 14 and 28, set type 2.
                switch (operator) {
                    default: format.setType(2); break;
                    case 7:  format.setType(8); break;
                    // Operator 8 takes its type from formula1: 0..3 give 32, 64, 128 or 256 (32 <<
                    // formula1), and any other formula1 falls back to 32.
                    case 8:  switch (formula1) {
                        case 0: format.setType(32); break;
                        case 1: format.setType(64); break;
                        case 2: format.setType(128); break;
                        case 3: format.setType(256); break;
                        default: format.setType(32); break;
                    } break;
                    case 9:  format.setType(512); break;
                    case 10: format.setType(1024); break;
                    case 11: format.setType(2048); break;
                    case 12: format.setType(4096); break;
                    // Operators 15..24 all set type 8192 and differ only in the time period, which
                    // is not in operator order; for example, 16 gives period 2 and 17 gives period
                    // 1. The period is set before the type.
                    case 15: format.setTimePeriod(0); format.setType(8192); break;
                    case 16: format.setTimePeriod(2); format.setType(8192); break;
                    case 17: format.setTimePeriod(1); format.setType(8192); break;
                    case 18: format.setTimePeriod(3); format.setType(8192); break;
                    case 19: format.setTimePeriod(5); format.setType(8192); break;
                    case 20: format.setTimePeriod(6); format.setType(8192); break;
                    case 21: format.setTimePeriod(7); format.setType(8192); break;
                    case 22: format.setTimePeriod(9); format.setType(8192); break;
                    case 23: format.setTimePeriod(8); format.setType(8192); break;
                    case 24: format.setTimePeriod(4); format.setType(8192); break;
                    // Operators 25, 26, 29 and 30 all set type 16384 and configure the object
                    // returned by getTop10(). Operators 25 and 29 rank from the top, 26 and 30
                    // rank from the bottom, and 29 and 30 mark the rank as a percentage.
                    case 25: {
                        format.setType(8192 * 2);
                        format.getTop10().setTop(true);
                        format.getTop10().setPercent(false);
                        format.getTop10().setRank(ByteConverter.readValue(data, 16));
                    } break;
                    case 26: {
                        format.setType(8192 * 2);
                        format.getTop10().setTop(false);
                        format.getTop10().setPercent(false);
                        format.getTop10().setRank(ByteConverter.readValue(data, 16));
                    } break;
                    case 27: format.setType(16); break;
                    case 29: {
                        format.setType(8192 * 2);
                        format.getTop10().setTop(true);
                        format.getTop10().setPercent(true);
                        format.getTop10().setRank(ByteConverter.readValue(data, 16));
                    } break;
                    case 30: {
                        format.setType(8192 * 2);
                        format.getTop10().setTop(false);
                        format.getTop10().setPercent(true);
                        format.getTop10().setRank(ByteConverter.readValue(data, 16));
                    } break;
                }
            } break;
            case 3: format.setType(32768); break;
            case 4: format.setType(65536); break;
            // Type 5 sets type 4 and attaches a new FormatConditionFlags before filling it. It
            // reads above from bit 0x08 and equal from bit 0x10 of data[28]; a byte of 0x18, for
            // example, sets both. data needs at least 29 bytes, or the index throws
            // ArrayIndexOutOfBoundsException.
            case 5: {
                format.setType(4);
                FormatConditionFlags italic = new FormatConditionFlags();
                {
                    format.setFlags(italic);
                    italic.setAbove((data[28] & 0xFF & 0x08) != 0);
                    italic.setEqual((data[28] & 0xFF & 0x10) != 0);
                    italic.setStdDev(ByteConverter.readValue(data, 16));
                }
            } break;
            case 6: format.setType(131072); break;
        }
    }

    /**
     * Maps the accepted types 1, 2, 3, 4, 5, 7, 8 and 9 onto 0..7; for example, 7 gives 0 and 9
     * gives 6. 6 and any other value throw FormulaException with code 6, and
     * fromFormatConditionType reverses the table.
     */
    static int toFormatConditionType(int type) {
        switch (type) {
            default: throw new FormulaException(6, "Invalid FormatConditionType val");
            case 2: return 2;
            case 3: return 1;
            case 4: return 4;
            case 5: return 5;
            case 9: return 6;
            case 8: return 7;
            case 7: return 0;
            case 1: return 3;
        }
    }

    /**
     * Inverse of toFormatConditionType over 0..7; for example, 6 returns 9. Values outside 0..7
     * throw FormulaException with code 6 instead of falling back to a default.
     */
    static int fromFormatConditionType(int op) {
        switch (op) {
            default: throw new FormulaException(6, "Invalid FormatConditionType val");
            case 0: return 7;
            case 3: return 1;
            case 5: return 5;
            case 4: return 4;
            case 2: return 2;
            case 1: return 3;
            case 6: return 9;
            case 7: return 8;
        }
    }

    /**
     * Keeps 0..3 and returns 0 for anything else; mapSortType uses the same table.
     */
    static int mapSortOrder(int value) {
        switch (value) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
            case 3:  return 3;
        }
    }

    static int mapSortType(int value) {
        switch (value) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
            case 3:  return 3;
        }
    }

    /**
     * Passes 0..9 through and maps every other value to 0; normalizeDigitIndex10 has the identical
     * table.
     */
    static int normalizeIndex10(int id) {
        switch (id) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
        }
    }

    static int normalizeDigitIndex10(int id) {
        switch (id) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
        }
    }

    /**
     * Reorders element types 0..29 and throws FormulaException with code 6 outside that range
     * rather than defaulting. 0, 5, 6, 28 and 29 keep their value; for example, 26 becomes 1, and
     * fromTableStyleElementType(1) returns 26.
     */
    static int toTableStyleElementType(int type) {
        switch (type) {
            default: throw new FormulaException(6, "Error TableStyleElementType value");
            case 0: return 0;
            case 1: return 9;
            case 2: return 10;
            case 3: return 8;
            case 4: return 7;
            case 5: return 5;
            case 6: return 6;
            case 7: return 3;
            case 9: return 11;
            case 10: return 12;
            case 11: return 13;
            case 12: return 14;
            case 13: return 15;
            case 14: return 16;
            case 15: return 17;
            case 8: return 4;
            case 16: return 19;
            case 17: return 20;
            case 18: return 21;
            case 19: return 18;
            case 20: return 22;
            case 21: return 23;
            case 22: return 24;
            case 23: return 25;
            case 24: return 26;
            case 25: return 27;
            case 26: return 1;
            case 27: return 2;
            case 28: return 28;
            case 29: return 29;
        }
    }

    /**
     * Exact inverse of toTableStyleElementType over 0..29; for example, 18 returns 19 because the
     * forward table sends 19 to 18. Other values throw.
     */
    static int fromTableStyleElementType(int type) {
        switch (type) {
            default: throw new FormulaException(6, "Error TableStyleElementType value");
            case 0: return 0;
            case 1: return 26;
            case 2: return 27;
            case 3: return 7;
            case 4: return 8;
            case 5: return 5;
            case 6: return 6;
            case 7: return 4;
            case 8: return 3;
            case 9: return 1;
            case 10: return 2;
            case 11: return 9;
            case 12: return 10;
            case 13: return 11;
            case 14: return 12;
            case 15: return 13;
            case 16: return 14;
            case 17: return 15;
            case 18: return 19;
            case 19: return 16;
            case 20: return 17;
            case 21: return 18;
            case 22: return 20;
            case 23: return 21;
            case 24: return 22;
            case 25: return 23;
            case 26: return 24;
            case 27: return 25;
            case 28: return 28;
            case 29: return 29;
        }
    }

    /**
     * Turns a pattern byte 2..12 into a one-bit flag, which fromPatternFlag reverses; for example,
     * byte 8 gives 4, and flag 4 gives byte 8. Byte 1, 0 and any unknown byte all give flag 1, and
     * flag 1 decodes to byte 1.
     */
    static int toPatternFlag(byte patternByte) {
        switch (patternByte) {
            default: return 1;
            case 2: return 2;
            case 4: return 8;
            case 5: return 16;
            case 6: return 32;
            case 7: return 64;
            case 3: return 128;
            case 8: return 4;
            case 9: return 256;
            case 10: return 512;
            case 11: return 1024;
            case 12: return 2048;
        }
    }

    /**
     * Only the eleven single-bit flags 2..2048 have cases, so combined flags such as 6, and any
     * unlisted value, return byte 1.
     */
    static byte fromPatternFlag(int flag) {
        switch (flag) {
            default: return 1;
            case 2: return 2;
            case 8: return 4;
            case 16: return 5;
            case 32: return 6;
            case 64: return 7;
            case 128: return 3;
            case 4: return 8;
            case 256: return 9;
            case 512: return 10;
            case 1024: return 11;
            case 2048: return 12;
        }
    }

    /**
     * Returns 1 << wg for weights 0..3; for example, 2 gives 4. Negatives and values above 3 also
     * give 1, so they cannot be told apart from weight 0.
     */
    static byte toBorderWeight(int wg) {
        switch (wg) {
            default: return 1;
            case 1: return 2;
            case 2: return 4;
            case 3: return 8;
        }
    }

    /**
     * Returns the bit position of a one-bit weight byte, reversing toBorderWeight; for example, 8
     * gives 3. Any other byte, including combined bits, returns 0.
     */
    static int fromBorderWeight(byte bf) {
        switch (bf) {
            default: return 0;
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 8: return 3;
        }
    }

    /**
     * Reorders ids 1..65 onto 0..65, leaving out 55, which is the result for 0 and for every
     * unlisted id. unmapBuiltinFunctionId inverts the table; for example, 6 gives 0, and 0 gives 6
     * back.
     */
    static int mapBuiltinFunctionId(int id) {
        switch (id) {
            default: return 55;
            case 1: return 14;
            case 2: return 43;
            case 3: return 48;
            case 4: return 4;
            case 5: return 13;
            case 6: return 0;
            case 7: return 9;
            case 8: return 3;
            case 9: return 12;
            case 10: return 2;
            case 11: return 11;
            case 12: return 5;
            case 13: return 6;
            case 14: return 7;
            case 15: return 8;
            case 16: return 1;
            case 17: return 10;
            case 18: return 57;
            case 19: return 63;
            case 20: return 58;
            case 21: return 59;
            case 22: return 60;
            case 23: return 61;
            case 24: return 56;
            case 25: return 62;
            case 26: return 16;
            case 27: return 21;
            case 28: return 17;
            case 29: return 15;
            case 30: return 54;
            case 31: return 53;
            case 32: return 65;
            case 33: return 41;
            case 34: return 51;
            case 35: return 25;
            case 36: return 39;
            case 37: return 49;
            case 38: return 23;
            case 39: return 40;
            case 40: return 50;
            case 41: return 24;
            case 42: return 42;
            case 43: return 52;
            case 44: return 26;
            case 45: return 64;
            case 46: return 44;
            case 47: return 45;
            case 48: return 46;
            case 49: return 47;
            case 50: return 27;
            case 51: return 28;
            case 52: return 29;
            case 53: return 30;
            case 54: return 31;
            case 55: return 32;
            case 56: return 33;
            case 57: return 34;
            case 58: return 35;
            case 59: return 36;
            case 60: return 37;
            case 61: return 38;
            case 62: return 20;
            case 63: return 22;
            case 64: return 18;
            case 65: return 19;
        }
    }

    /**
     * Inverse of mapBuiltinFunctionId over every result except 55; for example, 14 returns 1 and
     * 53 returns 31.
     */
    static int unmapBuiltinFunctionId(int code) {
        switch (code) {
            case 0: return 6;
            case 1: return 16;
            case 2: return 10;
            case 3: return 8;
            case 4: return 4;
            case 5: return 12;
            case 6: return 13;
            case 7: return 14;
            case 8: return 15;
            case 9: return 7;
            case 10: return 17;
            case 11: return 11;
            case 12: return 9;
            case 13: return 5;
            case 14: return 1;
            case 15: return 29;
            case 16: return 26;
            case 17: return 28;
            case 18: return 64;
            case 19: return 65;
            case 20: return 62;
            case 21: return 27;
            case 22: return 63;
            case 23: return 38;
            case 24: return 41;
            case 25: return 35;
            case 26: return 44;
            case 27: return 50;
            case 28: return 51;
            case 29: return 52;
            case 30: return 53;
            case 31: return 54;
            case 32: return 55;
            case 33: return 56;
            case 34: return 57;
            case 35: return 58;
            case 36: return 59;
            case 37: return 60;
            case 38: return 61;
            case 39: return 36;
            case 40: return 39;
            case 41: return 33;
            case 42: return 42;
            case 43: return 2;
            case 44: return 46;
            case 45: return 47;
            case 46: return 48;
            case 47: return 49;
            case 48: return 3;
            case 49: return 37;
            case 50: return 40;
            case 51: return 34;
            case 52: return 43;
            case 53: return 31;
            case 54: return 30;
            // Case 55 shares the default label, so 55, negatives and values above 65 return -1;
            // mapping id 0 gives 55, and unmapping that gives -1 rather than 0.
            case 55: default: return -1;
            case 56: return 24;
            case 57: return 18;
            case 58: return 20;
            case 59: return 21;
            case 60: return 22;
            case 61: return 23;
            case 62: return 25;
            case 63: return 19;
            case 64: return 45;
            case 65: return 32;
        }
    }

    /**
     * Rotates 0..2: 0 and unknown values give 2, 1 gives 0 and 2 gives 1; unmapRowColFlag rotates
     * them back.
     */
    static int mapRowColFlag(int flag) {
        switch (flag) {
            default:
            case 0: return 2;
            case 1: return 0;
            case 2: return 1;
        }
    }

    /**
     * Inverse of mapRowColFlag over 0..2. Any other input returns 0, so an unknown value that
     * mapRowColFlag sent to 2 unmaps to 0, not to the original.
     */
    static int unmapRowColFlag(int flag) {
        switch (flag) {
            default: return 0;
            case 0: return 1;
            case 1: return 2;
            case 2: return 0;
        }
    }

    /**
     * Passes 0..3 through and returns 0 for anything else; mapTextAlignment has the same table.
     */
    static int mapTextDirection(int value) {
        switch (value) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
        }
    }

    static int mapTextAlignment(int value) {
        switch (value) {
            default:
            case 0:  return 0;
            case 1:  return 1;
            case 2:  return 2;
            case 3:  return 3;
        }
    }

    /**
     * Passes 0..7 through and returns 0 otherwise; mapDiagonalBorderIndex is identical.
     */
    static int mapBorderIndex(int value) {
        switch (value) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
        }
    }

    static int mapDiagonalBorderIndex(int value) {
        switch (value) {
            default:
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
        }
    }

    /**
     * Keeps 1..10 and returns 0 for 0 and anything else; the default is written apart from case 0
     * but gives the same result.
     */
    static int mapUnderlineType(int value) {
        switch (value) {
            default: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 10: return 10;
        }
    }

    /**
     * Accepts only 1 and 2 and turns every other byte, negatives included, into 0.
     */
    static int toVersionCode(byte version) {
        if (version == 1)
            return 1;
        if (version == 2)
            return 2;

        return 0;
    }

    /**
     * Names codes 1 and 2; any other code returns null, whereas toVersionCode returns 0 for
     * unknown values.
     */
    static String getVersionName(byte code) {
        if (code == 1)
            return "major";
        if (code == 2)
            return "minor";

        return null;
    }

    /**
     * Reverses getVersionName with an exact, case-sensitive comparison, so "Major" or a null name
     * gives 0, the same code as an unknown version.
     */
    static byte parseVersionCode(String name) {
        if (name != null) {
            if ("major".equals(name))
                return 1;
            if ("minor".equals(name))
                return 2;
        }

        return 0;
    }
}
