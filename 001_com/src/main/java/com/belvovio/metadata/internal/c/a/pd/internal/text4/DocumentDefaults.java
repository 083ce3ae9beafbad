/*
 * A property dictionary filled with paragraph defaults keyed by ParagraphPropertyKeys.
 * ParagraphFormat wraps the shared instance as the default source of every format it creates, so
 * these values sit behind any format that has no other source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyDictionary;

public class DocumentDefaults extends PropertyDictionary {
    /**
     * Built once at class load and shared. The transform objects it holds are mutable, so changing
     * them affects every format that reads through this instance.
     */
    private static DocumentDefaults instance = new DocumentDefaults();

    public DocumentDefaults() {
        put(ParagraphPropertyKeys.ALIGNMENT, 1);
        put(ParagraphPropertyKeys.DEFAULT_TAB_SIZE, 914400);
        put(ParagraphPropertyKeys.IS_EAST_ASIAN_LINE_BREAK_ALLOWED, true);
        put(ParagraphPropertyKeys.FONT_ALIGNMENT, 3);
        put(ParagraphPropertyKeys.IS_HANGING_PUNCTUATION_ALLOWED, false);
        put(ParagraphPropertyKeys.TEXT_INDENTATION, 0);
        put(ParagraphPropertyKeys.IS_LATIN_LINE_BREAK_ALLOWED, false);
        put(ParagraphPropertyKeys.LEFT_MARGIN, 0);
        put(ParagraphPropertyKeys.RIGHT_MARGIN, 0);
        put(ParagraphPropertyKeys.RIGHT_TO_LEFT_FLOW_DIRECTION, false);
        // Line spacing starts as a ScaleTransform with scale 1.0. Space after and space before
        // each get their own FitTransform, so changing one does not change the other.
        put(ParagraphPropertyKeys.LINE_SPACING, new ScaleTransform());
        put(ParagraphPropertyKeys.SPACE_AFTER, new FitTransform());
        put(ParagraphPropertyKeys.SPACE_BEFORE, new FitTransform());
    }

    /**
     * The constructor is public, so separate copies can still be made; only this accessor hands
     * out the shared one.
     */
    public static DocumentDefaults getInstance() { return instance; }
}
