/*
 * Encodes document run kinds as int codes and translates between codes and names. The top three
 * bits (mask 0xE000) give the kind: 0x2000 for text and 0x4000 for structure. For structure codes,
 * the bits under 0xF8 give a level used for ordering comparisons, and the bits under 0xE0 give a
 * subtype group. Two parallel arrays hold every known name and code at matching indices. The
 * lookups walk them linearly after normalizing strings to lower case without surrounding spaces or
 * tabs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Run type values and names.
 */
public final class RunType {

    /**
     * The top three bits pick the kind; they are compared against TYPE_TEXT_BITS and
     * TYPE_STRUCTURE.
     */
    private static final int TYPE_MASK = 0xE000;
    private static final int TYPE_NONE = 0x0000;
    private static final int TYPE_TEXT_BITS = 0x2000;

    /**
     * 0x4000 Structure type bits.
     */
    public static final int TYPE_STRUCTURE = 0x4000;

    private static final int TYPE_RESERVED = 0x6000;
    /**
     * Subtype group for structure codes: Story 0x4087 falls in 0x80 and Section 0x4061 in 0x60.
     * Table, Row and Cell fall in 0x40, Paragraph in 0x20, and Page, Column, Line and Wrap in 0.
     */
    private static final int SUBTYPE_MASK = 0x00E0;
    private static final int SUBTYPE_128 = 0x0080;
    private static final int SUBTYPE_96 = 0x0060;
    private static final int SUBTYPE_64 = 0x0040;
    private static final int SUBTYPE_32 = 0x0020;
    private static final int SUBTYPE_ZERO = 0x0000;
    /**
     * Level bits for structure codes give this order: Story 0x80, Section 0x60, Table 0x58, Row
     * 0x50, Cell 0x48, Paragraph 0x20, Page 0x18, Column 0x10, and Line and Wrap both 0x08.
     */
    private static final int LOW_MASK = 0x00F8;
    private static final int BYTE_MASK = 0x00FF;
    private static final int NONE_ZERO = 0x00;
    private static final int TYPE_TEXT_FLAG = 0x2000;

    /**
     * 8193 Some kind of plain text.
     */
    public static final int TYPE_TEXT = 0x2001;

    private static final int EM_SPACE = 0x2010;
    private static final int EN_SPACE = 0x2011;
    private static final int EM14_SPACE = 0x2012;
    private static final int NON_BREAKING_SPACE = 0x2013;
    private static final int EM_DASH = 0x2014;
    private static final int EN_DASH = 0x2015;
    private static final int NON_BREAKING_HYPHEN = 0x2016;
    private static final int OPTIONAL_HYPHEN = 0x2017;
    private static final int ZWNJ = 0x2018;
    private static final int ZWJ = 0x2019;

    /**
     * 16519 Story level.
     */
    private static final int STORY = 0x4087;

    /**
     * 16481 Section level.
     */
    public static final int SECTION = 0x4061;

    /**
     * 16475 Table level.
     */
    public static final int TABLE = 0x405b;

    /**
     * 16466 Row level.
     */
    public static final int ROW = 0x4052;

    /**
     * 16457 Cell level.
     */
    public static final int CELL = 0x4049;

    private static final int PARAGRAPH_UNKNOWN = 0x4020;

    /**
     * 16417 Paragraph level.
     */
    public static final int PARAGRAPH = 0x4021;

    private static final int PAGE = 0x401c;
    private static final int COLUMN = 0x4013;

    /**
     * 16394 Line level.
     */
    private static final int LINE = 0x400a;

    /**
     * 16393 Wrap level.
     */
    private static final int WRAP = 0x4009;

    /**
     * 24580 Shape level.
     */
    private static final int SHAPE = 0x6004;

    /**
     * Parallel with RUN_TYPE_VALUES: entry i names value i, so both arrays must be edited together
     * and keep the same length and order.
     */
    private static final String[] RUN_TYPE_NAMES = {
            "None", "TextUnknown", "Text", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace", "EmDash", "EnDash",
            "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story", "Section",
            "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page", "Column", "Line", "Wrap", "Shape"
    };

    private static final int[] RUN_TYPE_VALUES = {
            0x0000, 0x2000, 0x2001, 0x2010, 0x2011, 0x2012, 0x2013, 0x2014, 0x2015, 0x2016, 0x2017, 0x2018, 0x2019,
            0x4087, 0x4061, 0x405b, 0x4052, 0x4049, 0x4020, 0x4021, 0x401c, 0x4013, 0x400a, 0x4009, 0x6004
    };

    private static final char[] WHITESPACE_CHARS = {' ', '\t'};

    private RunType() {
    }

    /**
     * Gets the names of run types.
     *
     * @return The names of run types.
     */
    public static String[] getRunTypeNames() {
        return RUN_TYPE_NAMES;
    }

    public static int[] getRunTypeValues() {
        return RUN_TYPE_VALUES;
    }

    public static boolean isTextUnknown(int type) {
        // True for any code whose top three bits are 0x2000. That covers 0x2000 itself, Text, and
        // every space, dash, hyphen and joiner code.
        return TYPE_TEXT_BITS == (type & TYPE_MASK);
    }

    public static boolean isBlockLevel(int type) {
        // Requires the text kind and a low byte of 16 or more: EmSpace 0x2010 qualifies, but Text
        // 0x2001 does not.
        return isTextUnknown(type) && (type & BYTE_MASK) >= 16;
    }

    public static boolean isStructureType(int type) {
        return (type & TYPE_MASK) == TYPE_STRUCTURE;
    }

    public static boolean isStructureKindZero(int type) {
        return isStructureType(type) && (type & SUBTYPE_MASK) == SUBTYPE_ZERO;
    }

    public static boolean isStructureKind128(int type) {
        return isStructureType(type) && (type & SUBTYPE_MASK) == SUBTYPE_128;
    }

    public static boolean isStructureKind96(int type) {
        return isStructureType(type) && (type & SUBTYPE_MASK) == SUBTYPE_96;
    }

    public static boolean isStructureKind64(int type) {
        return isStructureType(type) && (type & SUBTYPE_MASK) == SUBTYPE_64;
    }

    public static boolean isStructureKind32(int type) {
        return isStructureType(type) && (type & SUBTYPE_MASK) == SUBTYPE_32;
    }

    public static boolean isBeforeParagraph(int type) {
        // Non-structure codes have level 0, so text codes and Shape (kind 0x6000) always count as
        // before paragraph and never as paragraph or above.
        return getLevelBits(type) < getLevelBits(PARAGRAPH);
    }

    public static boolean isSectionOrAbove(int type) {
        // Section level is 0x60, so only Story and Section pass.
        return getLevelBits(type) >= getLevelBits(SECTION);
    }

    public static boolean isParagraphOrAbove(int type) {
        return getLevelBits(type) >= getLevelBits(RunType.PARAGRAPH);
    }

    public static boolean isCellOrAbove(int type) {
        // Cell level is 0x48, so Cell, Row, Table, Section and Story pass, while Paragraph and
        // lower levels do not.
        return getLevelBits(type) >= getLevelBits(RunType.CELL);
    }

    public static boolean isRowOrAbove(int type) {
        return getLevelBits(type) >= getLevelBits(RunType.ROW);
    }

    public static boolean isTableOrAbove(int type) {
        return getLevelBits(type) >= getLevelBits(RunType.TABLE);
    }

    /**
     * Gets level bits.
     *
     * @param type Type of structure.
     * @return Level bits of structure.
     */
    public static int getLevelBits(int type) {
        return isStructureType(type) ? type & LOW_MASK : 0;
    }

    /**
     * Check if given string is known run type.
     *
     * @param s String value to check.
     * @return Is known run type.
     */
    public static boolean isKnownRunType(String s) {
        String t1 = StringHelper.toLowerCurrent(s);
        // Lower-cases the input with StringHelper.toLowerCurrent and strips the space and tab
        // characters of WHITESPACE_CHARS with trimChars, so ' Paragraph\t' matches the name
        // Paragraph.
        String test = StringHelper.trimChars(t1, WHITESPACE_CHARS);

        for (String rt : RUN_TYPE_NAMES) {
            if (StringHelper.equalsNullSafe(StringHelper.toLowerCurrent(rt), test)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets run type name by its value.
     *
     * @param value Numeric value of run type.
     * @return Name of provided numeric run type.
     */
    public static String getRunTypeName(int value) {
        // Linear search, so 0x4021 gives 'Paragraph'; a code not in the table, such as 0x2002,
        // falls through to the exception.
        for (int i = 0; i < RUN_TYPE_VALUES.length; i++) {
            if (RUN_TYPE_VALUES[i] == value) {
                return RUN_TYPE_NAMES[i];
            }
        }

        throw new InvalidOperationException("Invalid value for RunType.");
    }

    /**
     * Gets run type value by its name.
     *
     * @param s Name of run type.
     * @return Numeric value of provided run type.
     */
    public static int getRunTypeValue(String s) {
        // Uses the same normalization as isKnownRunType, so any name that check accepts resolves
        // here.
        String test = StringHelper.trimChars(StringHelper.toLowerCurrent(s), WHITESPACE_CHARS);

        for (int i = 0; i < RUN_TYPE_NAMES.length; i++) {
            if (StringHelper.equalsNullSafe(StringHelper.toLowerCurrent(RUN_TYPE_NAMES[i]), test)) {
                return RUN_TYPE_VALUES[i];
            }
        }

        // The message carries the normalized text, not the original argument.
        throw new ArgumentException(StringHelper.concatAll(new String[]{"Value ", test, " cannot be converted to RunType."}));
    }
}
