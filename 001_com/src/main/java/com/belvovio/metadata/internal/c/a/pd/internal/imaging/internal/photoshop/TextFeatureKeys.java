/*
 * Defines integer keys 0 through 35 for paragraph text features and registers a name for each with
 * EnumBase. The static initializer hands an AttributeTable instance to EnumBase.register. That
 * builder declares Integer as the underlying type and adds every constant with its display name,
 * widened to long. The class cannot be instantiated and serves only to hold these values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class TextFeatureKeys extends EnumBase {

    public static final int JUSTIFICATION = 0;

    public static final int FIRST_LINE_INDENT = 1;

    public static final int START_INDENT = 2;

    public static final int END_INDENT = 3;

    public static final int SPACE_BEFORE = 4;

    public static final int SPACE_AFTER = 5;

    public static final int DROP_CAPS = 6;

    public static final int AUTO_LEADING = 7;

    public static final int LEADING_TYPE = 8;
    public static final int AUTO_HYPHENATE = 9;
    public static final int HYPHENATED_WORD_SIZE = 10;
    public static final int PRE_HYPHEN = 11;
    public static final int POST_HYPHEN = 12;
    public static final int CONSECUTIVE_HYPHENS = 13;
    public static final int ZONE = 14;
    public static final int HYPHENATE_CAPITALIZED = 15;

    public static final int HYPHENATION_PREFERENCE = 16;

    public static final int WORD_SPACING = 17;
    public static final int LETTER_SPACING = 18;
    public static final int GLYPH_SPACING = 19;

    public static final int SINGLE_WORD_JUSTIFICATION = 20;

    public static final int HANGING = 21;

    // registered with an empty name
    public static final int RESERVED_ATTRIBUTE_22 = 22;

    public static final int KEEP_TOGETHER = 23;
    public static final int BURASAGARI_TYPE = 24;
    public static final int KINSOKU_ORDER = 25;

    public static final int KINSOKU = 26;

    // registered with an empty name
    public static final int RESERVED_ATTRIBUTE_27 = 27;

    public static final int MOJI_KUMI_TABLE = 28;
    public static final int EVERY_LINE_COMPOSER = 29;

    static {

        // Runs when the class is initialized. Reading one of the int constants alone does not
        // trigger this, because they are compile-time constants that the Java compiler inlines, so
        // registration happens only once something else initializes the class.
        EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TextFeatureKeys.AttributeTable());

    }

    /**
     * Private, so the class is used only for its constants and its registration.
     */
    private TextFeatureKeys() {
    }

    /**
     * Builder passed to EnumBase.register; its constructor does all the work, adding each name and
     * value pair in numeric order.
     */
    private static final class AttributeTable extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {

        AttributeTable() {
            super(TextFeatureKeys.class, Integer.class);
            // Each call pairs a display name with a value, and every value from 0 to 35 appears
            // once, so a new constant needs both a field and a call here.
            this.addConstant("Justification", (long) JUSTIFICATION);
            this.addConstant("FirstLineIndent", (long) FIRST_LINE_INDENT);
            this.addConstant("StartIndent", (long) START_INDENT);
            this.addConstant("EndIndent", (long) END_INDENT);
            this.addConstant("SpaceBefore", (long) SPACE_BEFORE);
            this.addConstant("SpaceAfter", (long) SPACE_AFTER);
            this.addConstant("DropCaps", (long) DROP_CAPS);
            this.addConstant("AutoLeading", (long) AUTO_LEADING);
            this.addConstant("LeadingType", (long) LEADING_TYPE);
            this.addConstant("AutoHyphenate", (long) AUTO_HYPHENATE);
            this.addConstant("HyphenatedWordSize", (long) HYPHENATED_WORD_SIZE);
            this.addConstant("PreHyphen", (long) PRE_HYPHEN);
            this.addConstant("PostHyphen", (long) POST_HYPHEN);
            this.addConstant("ConsecutiveHyphens", (long) CONSECUTIVE_HYPHENS);
            this.addConstant("Zone", (long) ZONE);
            this.addConstant("HyphenateCapitalized", (long) HYPHENATE_CAPITALIZED);
            this.addConstant("HyphenationPreference", (long) HYPHENATION_PREFERENCE);
            this.addConstant("WordSpacing", (long) WORD_SPACING);
            this.addConstant("LetterSpacing", (long) LETTER_SPACING);
            this.addConstant("GlyphSpacing", (long) GLYPH_SPACING);
            this.addConstant("SingleWordJustification", (long) SINGLE_WORD_JUSTIFICATION);
            this.addConstant("Hanging", (long) HANGING);

            // The value 22 here, like 27 below, is added with an empty name rather than skipped,
            // which keeps the registered values contiguous.
            this.addConstant("", (long) RESERVED_ATTRIBUTE_22);

            this.addConstant("KeepTogether", (long) KEEP_TOGETHER);
            this.addConstant("BurasagariType", (long) BURASAGARI_TYPE);
            this.addConstant("KinsokuOrder", (long) KINSOKU_ORDER);
            this.addConstant("Kinsoku", (long) KINSOKU);
            this.addConstant("", (long) RESERVED_ATTRIBUTE_27);
            this.addConstant("MojiKumiTable", (long) MOJI_KUMI_TABLE);
            this.addConstant("EveryLineComposer", (long) EVERY_LINE_COMPOSER);
            // These last six refer to fields declared below the nested class. This is legal
            // because static final int fields with constant initializers are compile-time
            // constants, so their position in the source does not matter.
            this.addConstant("TabStops", (long) TAB_STOPS);
            this.addConstant("DefaultTabWidth", (long) DEFAULT_TAB_WIDTH);
            this.addConstant("DefaultStyle", (long) DEFAULT_STYLE);
            this.addConstant("ParagraphDirection", (long) PARAGRAPH_DIRECTION);
            this.addConstant("JustificationMethod", (long) JUSTIFICATION_METHOD);
            this.addConstant("ComposerEngine", (long) COMPOSER_ENGINE);
        }
    }

    /**
     * Keys 30 to 35 continue the numbering after the registration table and are registered like
     * the rest.
     */
    public static final int TAB_STOPS = 30;

    public static final int DEFAULT_TAB_WIDTH = 31;

    public static final int DEFAULT_STYLE = 32;
    public static final int PARAGRAPH_DIRECTION = 33;
    public static final int JUSTIFICATION_METHOD = 34;
    public static final int COMPOSER_ENGINE = 35;
}
