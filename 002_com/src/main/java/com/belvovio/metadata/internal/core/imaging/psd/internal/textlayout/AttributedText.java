/*
 * Builds an AttributedString over the text with font, style and direction attributes, and wraps it
 * in an AWT TextMeasurer for line measurement. With a fallback font, the text is cut into
 * alternating runs: stretches the fallback font can display get that font, and the gaps between
 * them get the base font. The underline, strikethrough, posture and bold flags always come from
 * the base FontFace, whatever font a run uses.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout;

import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.FontFace;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class AttributedText {

    private final String text;
    private final FontFace font;
    private final FontFace fallbackFont;
    private final FontRenderContext renderContext;
    private final boolean rightToLeft;

    public AttributedText(String text, FontFace font, FontFace fallbackFont, FontRenderContext renderContext, boolean rightToLeft) {

        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        this.rightToLeft = rightToLeft;
    }

    public TextMeasurer createMeasurer() {

        AttributedString attributedString = buildAttributedString(false);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextMeasurer(iterator, renderContext);
    }

    /**
     * Sets TRACKING to 0 on each font and measures in a new render context that keeps the original
     * transform but turns on antialiasing and fractional metrics.
     */
    public TextMeasurer createTrackedMeasurer() {

        AttributedString attributedString = buildAttributedString(true);
        AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextMeasurer(iterator, new FontRenderContext(renderContext.getTransform(), true, true));
    }

    private AttributedString buildAttributedString(boolean tracked) {

        AttributedString result = new AttributedString(text);
        // AttributedString rejects attributes on zero-length text, so empty text is returned
        // without any.
        if (text.length() == 0)
            return result;

        Font baseFont = FontFace.toAwtFont(font);
        if (tracked) {
            Map attrs = baseFont.getAttributes();
            attrs.put(TextAttribute.TRACKING, 0.0f);
            baseFont = baseFont.deriveFont(attrs);
        }
        if (fallbackFont == null) {
            result.addAttributes(buildAttributes(baseFont), 0, text.length());
        }
        else {
            // Alternate between runs the fallback font can display and runs left to the base font
            int start = 0;
            int idx = 0, failsCount = 0;
            boolean turn = false;
            Font fallb = FontFace.toAwtFont(fallbackFont);
            if (tracked) {
                Map fbAttrs = fallb.getAttributes();
                fbAttrs.put(TextAttribute.TRACKING, 0.0f);
                fallb = fallb.deriveFont(fbAttrs);
            }
            // On turn false, a pass finds how far the fallback font can display from start; on
            // turn true, it finds where the fallback font can display again. The flag flips before
            // the run is stored, so the first kind of run gets the fallback font and the second
            // gets the base font. Example: for "ab" with only 'b' undisplayable, [0,1) gets the
            // fallback font and [1,2) gets the base font.
            while (start < text.length()) {
                int newIdx = turn ? findSupportedStart(text, start, fallb) : findUnsupportedEnd(text, start, fallb);
                // failsCount counts consecutive passes that found an empty run, and start does not
                // move during them; after three in a row, the next pass throws
                // IllegalStateException instead of looping without end.
                if (failsCount <= 2) {
                    turn = !turn;
                } else {
                    throw new IllegalStateException();
                }
                if (newIdx != start) {
                    failsCount = 0;
                    result.addAttributes(buildAttributes(turn ? fallb : baseFont), start, idx = newIdx);
                } else {
                    failsCount++;
                }
                start = idx;
            }
        }
        return result;
    }

    /**
     * FONT, FAMILY and SIZE come from the given AWT font, which may be the fallback, while the
     * style flags and the italic angle come from the base FontFace.
     */
    private Map<TextAttribute,Object> buildAttributes(Font font) {

        // Style bits: 1 bold, 2 italic, 4 underline, 8 strikethrough
        Map<TextAttribute,Object> result = new HashMap<>();
        result.put(TextAttribute.FONT, font);
        if ((this.font.getStyle() & 4) != 0)
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

        if ((this.font.getStyle() & 8) != 0)
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

        if ((this.font.getStyle() & 2) != 0)
            result.put(TextAttribute.POSTURE, this.font.getNativeFont().getItalicAngle());
        else
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        if ((this.font.getStyle() & 1) != 0)
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

        result.put(TextAttribute.CHAR_REPLACEMENT, null);
        result.put(TextAttribute.FAMILY, font.getFamily());
        result.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);

        result.put(TextAttribute.SIZE, font.getSize2D());
        result.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);

        if (rightToLeft)
            result.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        else
            result.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);

        result.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);

        result.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        return result;
    }

    /**
     * Returns the first index the font cannot display, or len if there is none. A high surrogate
     * that fails on its own is rechecked as a full code point, and if that passes, the two
     * increments skip both halves of the pair.
     */
    private int findUnsupportedEnd(String text, int start, Font font) {

        int i = start;
        int len = text.length();
        while (i < len) {
            char ch = text.charAt(i);
            if (!font.canDisplay(ch)) {
                if (!Character.isHighSurrogate(ch)) {
                    return i;
                }
                else {
                    if (!font.canDisplay(text.codePointAt(i)))
                        return i;

                    i++;
                }
            }
            i++;
        }
        return len;
    }

    /**
     * Checks code points, so a displayable surrogate pair is found at its high surrogate.
     * Returns the first displayable index, or len.
     */
    private int findSupportedStart(String text, int start, Font font) {

        int i = start;
        int len = text.length();
        while (i < len) {
            if (font.canDisplay(text.codePointAt(i)))
                return i;

            i++;
        }
        return len;
    }
}
