/*
 * Integer keys for paragraph format entries, 0 to 13. The static block registers a name for each,
 * so the constants can be matched to text names. DocumentDefaults and ParagraphFormat use these
 * keys; ParagraphProperties uses its own raw numbers in separate dictionaries, so overlapping
 * values do not collide.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class ParagraphPropertyKeys extends EnumUtils {
    public static final int ALIGNMENT = 0;
    public static final int DEFAULT_TAB_SIZE = 1;
    public static final int IS_EAST_ASIAN_LINE_BREAK_ALLOWED = 2;
    public static final int FONT_ALIGNMENT = 3;
    public static final int IS_HANGING_PUNCTUATION_ALLOWED = 4;
    public static final int TEXT_INDENTATION = 5;
    public static final int IS_LATIN_LINE_BREAK_ALLOWED = 6;
    public static final int LEFT_MARGIN = 7;
    public static final int RIGHT_MARGIN = 8;
    public static final int RIGHT_TO_LEFT_FLOW_DIRECTION = 9;
    public static final int DEFAULT_RUN_PROPERTIES = 10;
    public static final int LINE_SPACING = 11;
    public static final int SPACE_AFTER = 12;
    public static final int SPACE_BEFORE = 13;

    static {
        // An anonymous NameTable subclass whose instance initializer adds one name per constant,
        // pairing each name with its int value through Integer.
        register(new NameTable(ParagraphPropertyKeys.class, Integer.class)
        {{
            add("Alignment", ALIGNMENT);
            add("DefaultTabSize", DEFAULT_TAB_SIZE);
            add("IsEastAsianLineBreakAllowed", IS_EAST_ASIAN_LINE_BREAK_ALLOWED);
            add("FontAlignment", FONT_ALIGNMENT);
            add("IsHangingPunctuationAllowed", IS_HANGING_PUNCTUATION_ALLOWED);
            add("TextIdentation", TEXT_INDENTATION);
            add("IsLatinLineBreakAllowed", IS_LATIN_LINE_BREAK_ALLOWED);
            add("LeftMargin", LEFT_MARGIN);
            add("RightMargin", RIGHT_MARGIN);
            add("RightToLeftFlowDirection", RIGHT_TO_LEFT_FLOW_DIRECTION);
            add("DefaultRunProperties", DEFAULT_RUN_PROPERTIES);
            add("LineSpacing", LINE_SPACING);
            add("SpaceAfter", SPACE_AFTER);
            add("SpaceBefore", SPACE_BEFORE);
        }});
    }

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private ParagraphPropertyKeys() { }
}
