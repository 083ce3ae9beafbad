package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Presentation Run property identifiers.
 */
public final class RunPropertyId extends EnumUtils {
    /**
     * Defines alternate language ID property.
     */
    public static final int AlternativeLanguage = 0;

    /**
     * Defines text bold.
     */
    public static final int Bold = 1;
    /**
     * Defines starting baseline.
     */
    public static final int Baseline = 2;
    /**
     * Defines relative bookmark link target.
     */
    public static final int BookmarkLinkTarget = 3;
    /**
     * Capitalization property.
     */
    public static final int Capitalization = 4;
    /**
     * Defines formatting is not finalized property.
     */
    public static final int IsDirty = 5;
    /**
     * Defines has spelling errors property.
     */
    public static final int HasSpellingError = 6;
    /**
     * Defines text italics property.
     */
    public static final int Italics = 7;
    /**
     * Defines text Kerning property.
     */
    public static final int Kerning = 8;
    /**
     * Defines Kumimoji property (vertical text within a horizontal span).
     */
    public static final int Kumimoji = 9;
    /**
     * Defines the default text language for a given run of positive interval.
     */
    public static final int Language = 10;
    /**
     * Defines that there should be no spelling or grammar checking for this run of positive interval type.
     */
    public static final int NoProofing = 11;
    /**
     * Defines normalize heights of using in kumimoji string.
     */
    public static final int NormalizeHeights = 12;

    /**
     * Defines Smart tags cleanness property.
     */
    public static final int SmartTagsClean = 13;
    /**
     * Defines Smart tags ID property.
     */
    public static final int SmartTagID = 14;
    /**
     * Defines spacing between characters.
     */
    public static final int Spacing = 15;
    /**
     * Defines whether or not the current run has strikethrough formatting.
     */
    public static final int Strikethrough = 16;

    /**
     * Font size.
     */
    public static final int FontSize = 17;
    /**
     * Defines whether or not the current run has underline formatting.
     */
    public static final int Underline = 18;
    /**
     * Fill properties.
     */
    public static final int Fill = 19;
    /**
     * Outline properties.
     */
    public static final int Outline = 20;
    /**
     * Highlight color.
     */
    public static final int HighlightColor = 21;
    /**
     * Latin font.
     */
    public static final int LatinFont = 22;
    /**
     * East asian font.
     */
    public static final int EastAsianFont = 23;
    /**
     * Symbol font.
     */
    public static final int SymbolFont = 24;
    /**
     * Complex script font.
     */
    public static final int ComplexScriptFont = 25;

    static {
        // Registers each name with its integer value so the shared enum helper can map between
        // them; a constant added above but left out here has no name lookup. Values run 0 to 25
        // with no gaps.
        EnumUtils.register(new EnumUtils.EnumBuilder(RunPropertyId.class, Integer.class) {
            {
                // The names given here must match the field names exactly, since they are the text
                // form of each value.
                addValue("AlternativeLanguage", AlternativeLanguage);
                addValue("Bold", Bold);
                addValue("Baseline", Baseline);
                addValue("BookmarkLinkTarget", BookmarkLinkTarget);
                addValue("Capitalization", Capitalization);
                addValue("IsDirty", IsDirty);
                addValue("HasSpellingError", HasSpellingError);
                addValue("Italics", Italics);
                addValue("Kerning", Kerning);
                addValue("Kumimoji", Kumimoji);
                addValue("Language", Language);
                addValue("NoProofing", NoProofing);
                addValue("NormalizeHeights", NormalizeHeights);
                addValue("SmartTagsClean", SmartTagsClean);
                addValue("SmartTagID", SmartTagID);
                addValue("Spacing", Spacing);
                addValue("Strikethrough", Strikethrough);
                addValue("FontSize", FontSize);
                addValue("Underline", Underline);
                addValue("Fill", Fill);
                addValue("Outline", Outline);
                addValue("HighlightColor", HighlightColor);
                addValue("LatinFont", LatinFont);
                addValue("EastAsianFont", EastAsianFont);
                addValue("SymbolFont", SymbolFont);
                addValue("ComplexScriptFont", ComplexScriptFont);
            }
        });
    }

    /**
     * Private so the class only serves as a holder of constants and is never instantiated.
     */
    private RunPropertyId() {
    }
}
