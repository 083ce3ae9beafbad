/*
 * Builds AWT TextMeasurer objects over the text, with font attributes set run by run.
 * buildAttributes puts the primary font on the whole string; when a fallback font is given, it
 * instead alternates runs, giving characters the fallback can display the fallback font and the
 * rest the primary font. createMeasurer uses the caller's render context. createMeasurerNoTracking
 * forces zero tracking and an antialiased context with fractional metrics that keeps only the
 * caller's transform.
 */
package com.belvovio.metadata.internal.c.a.s.internal.text;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

/**
 * TextMeasurer factory
 */
public class TextMeasurerFactory {
    private final String text;
    private final Font2 font;
    private final Font2 fallbackFont;
    private final FontRenderContext renderContext;

    public TextMeasurerFactory(String text, Font2 font, Font2 fallbackFont, FontRenderContext renderContext) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        AttributedString aString = buildAttributes(false);
        AttributedCharacterIterator iterator = aString.getIterator();
        return new TextMeasurer(iterator, renderContext);

    }

    public TextMeasurer createMeasurerNoTracking() {
        AttributedString aString = buildAttributes(true);
        AttributedCharacterIterator iterator = aString.getIterator();

        // Antialiasing and fractional metrics are switched on whatever the caller's context says;
        // only its transform carries over.
        FontRenderContext zeroTrackingContext = new FontRenderContext(
                renderContext.getTransform(),
                true, true);

        TextMeasurer textMeasurer = new TextMeasurer(iterator, zeroTrackingContext);
        return textMeasurer;
    }

    private AttributedString buildAttributes(boolean fullWidthJustify) {
        AttributedString result = new AttributedString(this.text);
        // Empty text gets no attributes, because AttributedString rejects an empty attribute
        // range.
        if (text.length() == 0) {
            return result;
        }

        Font awtFont = Font2.toAwtFont(this.font);

        if (fullWidthJustify) {
            // Tracking is zeroed through the font's attribute map and a derived font.
            Map attributes = awtFont.getAttributes();
            attributes.put(TextAttribute.TRACKING, 0.0f);
            awtFont = awtFont.deriveFont(attributes);
        }

        if (this.fallbackFont == null) {
            Map<TextAttribute, Object> attributes = buildFontAttributes(awtFont);
            result.addAttributes(attributes, 0, text.length());

            return result;
        }

        // Runs alternate starting with a search for the first character the fallback cannot
        // display. For example, if the fallback lacks only index 2 of a four-character text, [0,2)
        // gets the fallback, [2,3) the primary, and [3,4) the fallback. A search that finds no
        // progress flips the mode without adding a range, and the step after three such searches
        // in a row throws.
        int i = 0;
        int lastIndex = i;
        boolean fallbacked = false;
        Font fallbackAwtFont = Font2.toAwtFont(fallbackFont);
        if (fullWidthJustify) {
            Map fallbackAttributes = fallbackAwtFont.getAttributes();
            fallbackAttributes.put(TextAttribute.TRACKING, 0.0f);
            fallbackAwtFont = fallbackAwtFont.deriveFont(fallbackAttributes);
        }
        int unchanged = 0;

        while (i < text.length()) {
            lastIndex = i;
            i = fallbacked ? indexOfSupported(text, i, fallbackAwtFont) : indexOfUnsupported(text, i, fallbackAwtFont);
            if (unchanged > 2) {
                throw new IllegalStateException();
            }

            fallbacked = !fallbacked;
            if (i == lastIndex) {
                unchanged++;
                continue;
            } else {
                unchanged = 0;
            }

            Font font = fallbacked ? fallbackAwtFont : awtFont;
            Map<TextAttribute, Object> attributes = buildFontAttributes(font);
            result.addAttributes(attributes, lastIndex, i);
        }

        return result;
    }

    private Map<TextAttribute, Object> buildFontAttributes(Font awtFont) {
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FONT, awtFont);

        // Decoration, posture and weight follow the primary font's style bits in every run,
        // fallback runs included; only FONT, FAMILY and SIZE come from the AWT font that is passed
        // in.
        if ((font.getStyle() & 4) != 0) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        if ((font.getStyle() & 8) != 0) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }

        if ((font.getStyle() & 2) != 0) {
            map.put(TextAttribute.POSTURE, font.getAwtFont().getItalicAngle());
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((font.getStyle() & 1) != 0) {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        map.put(TextAttribute.CHAR_REPLACEMENT, null);
        map.put(TextAttribute.FAMILY, awtFont.getFamily());
        map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        map.put(TextAttribute.SIZE, awtFont.getSize2D());
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        // Every run is forced left-to-right, with ligatures and kerning on.
        map.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        map.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        return map;
    }

    /**
     * Returns the first index from start whose character the font cannot display, or the length. A
     * high surrogate that fails as a char is retried as a full code point, and if it is
     * displayable its low surrogate is skipped as well.
     */
    private int indexOfUnsupported(String text, int start, Font font) {
        int length = text.length();
        for (int i = start; i < length; i++) {
            char c = text.charAt(i);

            if (font.canDisplay(c)) {
                continue;
            }

            if (Character.isHighSurrogate(c)) {
                int codePoint = text.codePointAt(i);
                if (font.canDisplay(codePoint)) {
                    i++;
                    continue;
                }
            }

            return i;
        }

        return length;
    }

    /**
     * The counterpart of indexOfUnsupported, used to end a primary-font run at the next position
     * the fallback can display.
     */
    private int indexOfSupported(String text, int start, Font font) {
        int length = text.length();
        for (int i = start; i < length; i++) {
            // Checks code points, so a displayable surrogate pair is found at its high surrogate.
            if (font.canDisplay(text.codePointAt(i))) {
                return i;
            }
        }

        return length;
    }
}
