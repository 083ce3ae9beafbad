/*
 * Builds TextMeasurer objects for one string, assigning font and text attributes to each run of
 * characters. With no fallback font the whole string uses the primary font. With a fallback, the
 * string is cut into alternating runs according to which characters the fallback font can display.
 * createUntrackedMeasurer does the same with tracking forced to zero, and with a render context
 * that turns on antialiasing and fractional metrics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextMeasurerFactory {
    private final String text;
    private final PortableFont primaryFont;
    private final PortableFont fallbackFont;
    private final FontRenderContext renderContext;
    private final boolean rightToLeft;

    public TextMeasurerFactory(String text, PortableFont primaryFont, PortableFont fallbackFont, FontRenderContext renderContext, boolean rightToLeft) {
        this.text = text;
        this.primaryFont = primaryFont;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        this.rightToLeft = rightToLeft;
    }

    public TextMeasurer createMeasurer() {
        AttributedString attributedText = buildAttributedString(false);
        AttributedCharacterIterator iterator = attributedText.getIterator();
        return new TextMeasurer(iterator, renderContext);
    }

    public TextMeasurer createUntrackedMeasurer() {
        AttributedString attributedText = buildAttributedString(true);
        AttributedCharacterIterator iterator = attributedText.getIterator();
        // Keeps the stored transform, but antialiasing and fractional metrics are both set to true
        // whatever the stored context uses.
        FontRenderContext renderContext = new FontRenderContext(
                this.renderContext.getTransform(),
                true,
                true);
        return new TextMeasurer(iterator, renderContext);
    }

    private AttributedString buildAttributedString(boolean untracked) {
        AttributedString text = new AttributedString(this.text);

        // AttributedString.addAttributes rejects an empty range, so empty text is returned without
        // attributes.
        if (this.text.length() == 0) {
            return text;
        }

        Font primaryFont = PortableFont.toFont(this.primaryFont);
        
        if (untracked) {
            Map<TextAttribute, ?> currentAttributes = primaryFont.getAttributes();
            @SuppressWarnings("unchecked")
            Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>)currentAttributes;
            // Zero tracking drops any extra letter spacing carried by the font, and the font is
            // then derived again from the edited map.
            attributes.put(TextAttribute.TRACKING, 0.0f);
            primaryFont = primaryFont.deriveFont(attributes);
        }

        if (fallbackFont == null) {
            // Use primary font only if no fallback font is provided
            text.addAttributes(buildAttributes(primaryFont), 0, this.text.length());
        }
        else {
            // Maximum number of empty runs in a row before giving up
            int maxStalemate = 2;

            int stalemate = 0;
            int start = 0;
            boolean useFallback = false;
            Font fallbackFont = PortableFont.toFont(this.fallbackFont);
            if (untracked) {
                @SuppressWarnings("unchecked")
                Map<TextAttribute, Object> fallbackAttributes = (Map<TextAttribute, Object>) fallbackFont.getAttributes();
                fallbackAttributes.put(TextAttribute.TRACKING, 0.0f);
                fallbackFont = fallbackFont.deriveFont(fallbackAttributes);
            }

            // Runs begin in fallback mode. findRunEnd extends over characters the fallback font
            // can display and that range gets the fallback font; findRunStart then skips to the
            // next such character and the skipped range gets the primary font. For "abXc" where
            // the fallback lacks only X, the runs are [0,2) fallback, [2,3) primary and [3,4)
            // fallback.
            while (start < this.text.length()) {
                int end = useFallback ? findRunStart(this.text, start, fallbackFont) : findRunEnd(this.text, start, fallbackFont);
                // Checked after end is computed, so once three empty runs in a row are counted,
                // the next pass throws whatever end it finds instead of looping forever.
                if (stalemate > maxStalemate) {
                    throw new IllegalStateException();
                }
                // The flag flips even for an empty run, so the other finder is tried next; after
                // flipping it names the font for the range just found.
                useFallback = !useFallback;

                if (end == start) {
                    stalemate++;
                    continue;
                }
                else {
                    stalemate = 0;
                }

                text.addAttributes(buildAttributes(useFallback ? fallbackFont : primaryFont), start, end);
                start = end;
            }
        }

        return text;
    }

    private Map<TextAttribute, Object> buildAttributes(Font font) {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FONT, font);

        // Style bits always come from the primary PortableFont field, even on fallback runs: 1
        // bold, 2 italic, 4 underline, 8 strikethrough.
        if ((primaryFont.getStyleFlags() & 4) != 0) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        if ((primaryFont.getStyleFlags() & 8) != 0) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }

        if ((primaryFont.getStyleFlags() & 2) != 0) {
            attributes.put(TextAttribute.POSTURE, (Object)primaryFont.getFont().getItalicAngle());
        }
        else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((primaryFont.getStyleFlags() & 1) != 0) {
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        attributes.put(TextAttribute.CHAR_REPLACEMENT, null);
        attributes.put(TextAttribute.FAMILY, font.getFamily());
        attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        // Size and family follow the run's own font, unlike the style bits above.
        attributes.put(TextAttribute.SIZE, font.getSize2D());
        attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        
        if (rightToLeft) {
            attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        }
        else {
            attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        }

        attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        return attributes;
    }

    /**
     * Returns the first index at or after start whose character the font cannot display, and steps
     * over the low half of a displayable surrogate pair to keep the pair whole.
     */
    private int findRunEnd(String text, int start, Font font) {
        int textLength = text.length();
        int i = start;

        for (; i < textLength; i++) {
            char ch = text.charAt(i);
            if (font.canDisplay(ch)) {
                continue;
            }

            if (Character.isHighSurrogate(ch)) {
                int codePoint = text.codePointAt(i);
                if (font.canDisplay(codePoint)) {
                    i++;
                    continue;
                }
            }

            break;
        }

        // A high surrogate as the last char can leave i one past the end after the surrogate step
        // and the loop increment, so the result is clamped to the length.
        return i < textLength ? i : textLength;
    }

    /**
     * Returns the first index at or after start that the font can display, or the text length if
     * there is none.
     */
    private int findRunStart(String text, int start, Font font) {
        int textLength = text.length();
        int i = start;

        // Checks code points, so a displayable surrogate pair is found at its high surrogate.
        for (; i < textLength; i++) {
            if (font.canDisplay(text.codePointAt(i))) {
                break;
            }
        }

        return i;
    }
}
