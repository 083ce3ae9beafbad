/*
 * Defines int constants for text style keys and, through the nested registrar, registers a display
 * name for each with EnumBase when the class loads. ResourceNames.getTextStyleKeyName turns a key
 * into the registered name, for example 8 into Tracking, while VersionInfo uses the number itself.
 * Renaming a registered string therefore changes the keys ResourceNames produces. The constant
 * fields and the addConstant calls list the same values and must be kept in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Cannot be instantiated; callers use the int fields directly and go through EnumHelper for names.
 */
public final class TextStyleKeys extends EnumBase {
    /**
     * Values 0 through 78 are contiguous, one per constant, in the same order as the registrar's
     * calls.
     */
    public static final int FONT = 0;
    public static final int FONT_SIZE = 1;
    public static final int FAUX_BOLD = 2;
    public static final int FAUX_ITALIC = 3;
    public static final int AUTO_LEADING = 4;
    public static final int LEADING = 5;
    public static final int HORIZONTAL_SCALE = 6;
    public static final int VERTICAL_SCALE = 7;
    /**
     * TRACKING is 8, so ResourceNames.getTextStyleKeyName(8) returns the string Tracking
     * registered below.
     */
    public static final int TRACKING = 8;
    public static final int BASELINE_SHIFT = 9;
    public static final int CHARACTER_ROTATION = 10;
    public static final int AUTO_KERN = 11;

    /**
     * 12 through 52 continue with no gaps. The registered strings drop the underscores and
     * title-case the words, so WARI_CHU_LINE_COUNT registers as WariChuLineCount.
     */
    public static final int FONT_CAPS = 12;
    public static final int FONT_BASELINE = 13;
    /**
     * FONT_OT_POSITION registers as FontOTPosition, with OT kept in capitals.
     */
    public static final int FONT_OT_POSITION = 14;
    public static final int STRIKETHROUGH_POSITION = 15;
    public static final int UNDERLINE_POSITION = 16;
    public static final int UNDERLINE_OFFSET = 17;
    public static final int LIGATURES = 18;
    public static final int DISCRETIONARY_LIGATURES = 19;
    public static final int CONTEXTUAL_LIGATURES = 20;
    public static final int ALTERNATE_LIGATURES = 21;
    public static final int OLD_STYLE = 22;
    public static final int FRACTIONS = 23;
    public static final int ORDINALS = 24;
    public static final int SWASH = 25;
    public static final int TITLING = 26;
    public static final int CONNECTION_FORMS = 27;
    public static final int STYLISTIC_ALTERNATES = 28;
    public static final int ORNAMENTS = 29;
    public static final int FIGURE_STYLE = 30;
    public static final int PROPORTIONAL_METRICS = 31;
    public static final int KANA = 32;
    public static final int ITALICS = 33;
    public static final int RUBY = 34;
    public static final int BASELINE_DIRECTION = 35;
    public static final int TSUME = 36;
    public static final int STYLE_RUN_ALIGNMENT = 37;
    public static final int LANGUAGE = 38;
    public static final int JAPANESE_ALTERNATE_FEATURE = 39;
    public static final int ENABLE_WARI_CHU = 40;
    public static final int WARI_CHU_LINE_COUNT = 41;
    public static final int WARI_CHU_LINE_GAP = 42;
    public static final int WARI_CHU_SUB_LINE_AMOUNT = 43;
    public static final int WARI_CHU_WIDOW_AMOUNT = 44;
    public static final int WARI_CHU_ORPHAN_AMOUNT = 45;
    public static final int WARI_CHU_JUSTIFICATION = 46;
    /**
     * The registered names keep TCY in capitals: TCYUpDownAdjustment and TCYLeftRightAdjustment.
     */
    public static final int TCY_UP_DOWN_ADJUSTMENT = 47;
    public static final int TCY_LEFT_RIGHT_ADJUSTMENT = 48;
    public static final int LEFT_AKI = 49;
    public static final int RIGHT_AKI = 50;
    public static final int JI_DORI = 51;
    public static final int NO_BREAK = 52;

    /**
     * 53 through 60 cover fill, stroke, blend and overprint settings, and their names follow the
     * same pattern, so FILL_OVER_PRINT becomes FillOverPrint.
     */
    public static final int FILL_COLOR = 53;
    public static final int STROKE_COLOR = 54;
    public static final int BLEND = 55;
    public static final int FILL_FLAG = 56;
    public static final int STROKE_FLAG = 57;
    public static final int FILL_FIRST = 58;
    public static final int FILL_OVER_PRINT = 59;
    public static final int STROKE_OVER_PRINT = 60;
    /**
     * 61 through 66 are line keys; LINE_DASH_ARRAY registers as LineDashArray.
     */
    public static final int LINE_CAP = 61;
    public static final int LINE_JOIN = 62;
    public static final int LINE_WIDTH = 63;
    public static final int MITER_LIMIT = 64;
    public static final int LINE_DASH_OFFSET = 65;
    public static final int LINE_DASH_ARRAY = 66;
    /**
     * Registers as Type1EncodingNames, keeping the digit.
     */
    public static final int TYPE1_ENCODING_NAMES = 67;
    public static final int KASHIDAS = 68;
    public static final int DIR_OVERRIDE = 69;
    public static final int DIGIT_SET = 70;
    public static final int DIAC_V_POS = 71;
    public static final int DIAC_X_OFFSET = 72;
    public static final int DIAC_Y_OFFSET = 73;
    public static final int OVERLAP_SWASH = 74;
    public static final int JUSTIFICATION_ALTERNATES = 75;
    public static final int STRETCHED_ALTERNATES = 76;
    public static final int FILL_VISIBLE_FLAG = 77;
    public static final int STROKE_VISIBLE_FLAG = 78;


    /**
     * 79 through 87 have neither a constant nor a registered name, so code walking the values from
     * 0 to 88 meets a gap. HINDI_NUMBERS is the only value above 78.
     */
    public static final int HINDI_NUMBERS = 88;

    static {
        // Runs once, when the class is initialised. The int fields are compile-time constants, so
        // reading them alone does not trigger this registration.
        EnumBase.register(new TextStyleKeys.TextStyleKeysRegistrar());
    }

    private TextStyleKeys() {
    }

    /**
     * Passes the enum class and Integer as the value type to the EnumTypeBuilder constructor. Each
     * addConstant call pairs a registered name with a long equal to the matching field.
     */
    private static final class TextStyleKeysRegistrar extends EnumTypeBuilder {
        TextStyleKeysRegistrar() {
            super(TextStyleKeys.class, Integer.class);

            // Each value from 0 to 78, and 88, is added exactly once, matching the fields above.
            addConstant("Font", 0L);
            addConstant("FontSize", 1L);
            addConstant("FauxBold", 2L);
            addConstant("FauxItalic", 3L);
            addConstant("AutoLeading", 4L);
            addConstant("Leading", 5L);
            addConstant("HorizontalScale", 6L);
            addConstant("VerticalScale", 7L);
            addConstant("Tracking", 8L);
            addConstant("BaselineShift", 9L);
            addConstant("CharacterRotation", 10L);
            addConstant("AutoKern", 11L);
            addConstant("FontCaps", 12L);
            addConstant("FontBaseline", 13L);
            addConstant("FontOTPosition", 14L);
            addConstant("StrikethroughPosition", 15L);
            addConstant("UnderlinePosition", 16L);
            addConstant("UnderlineOffset", 17L);
            addConstant("Ligatures", 18L);
            addConstant("DiscretionaryLigatures", 19L);
            addConstant("ContextualLigatures", 20L);
            addConstant("AlternateLigatures", 21L);
            addConstant("OldStyle", 22L);
            addConstant("Fractions", 23L);
            addConstant("Ordinals", 24L);
            addConstant("Swash", 25L);
            addConstant("Titling", 26L);
            addConstant("ConnectionForms", 27L);
            addConstant("StylisticAlternates", 28L);
            addConstant("Ornaments", 29L);
            addConstant("FigureStyle", 30L);
            addConstant("ProportionalMetrics", 31L);
            addConstant("Kana", 32L);
            addConstant("Italics", 33L);
            addConstant("Ruby", 34L);
            addConstant("BaselineDirection", 35L);
            addConstant("Tsume", 36L);
            addConstant("StyleRunAlignment", 37L);
            addConstant("Language", 38L);
            addConstant("JapaneseAlternateFeature", 39L);
            addConstant("EnableWariChu", 40L);
            addConstant("WariChuLineCount", 41L);
            addConstant("WariChuLineGap", 42L);
            addConstant("WariChuSubLineAmount", 43L);
            addConstant("WariChuWidowAmount", 44L);
            addConstant("WariChuOrphanAmount", 45L);
            addConstant("WariChuJustification", 46L);
            addConstant("TCYUpDownAdjustment", 47L);
            addConstant("TCYLeftRightAdjustment", 48L);
            addConstant("LeftAki", 49L);
            addConstant("RightAki", 50L);
            addConstant("JiDori", 51L);
            addConstant("NoBreak", 52L);

            addConstant("FillColor", 53L);
            addConstant("StrokeColor", 54L);

            addConstant("Blend", 55L);

            addConstant("FillFlag", 56L);
            addConstant("StrokeFlag", 57L);
            addConstant("FillFirst", 58L);
            addConstant("FillOverPrint", 59L);
            addConstant("StrokeOverPrint", 60L);

            addConstant("LineCap", 61L);
            addConstant("LineJoin", 62L);
            addConstant("LineWidth", 63L);
            addConstant("MiterLimit", 64L);
            addConstant("LineDashOffset", 65L);
            addConstant("LineDashArray", 66L);

            addConstant("Type1EncodingNames", 67L);

            addConstant("Kashidas", 68L);
            addConstant("DirOverride", 69L);
            addConstant("DigitSet", 70L);
            addConstant("DiacVPos", 71L);
            addConstant("DiacXOffset", 72L);
            addConstant("DiacYOffset", 73L);
            addConstant("OverlapSwash", 74L);

            addConstant("JustificationAlternates", 75L);
            addConstant("StretchedAlternates", 76L);
            addConstant("FillVisibleFlag", 77L);
            addConstant("StrokeVisibleFlag", 78L);

            // Stands apart from 78 to match its field. A new key between 79 and 87 needs both a
            // field and a call here.
            addConstant("HindiNumbers", 88L);
        }
    }
}
