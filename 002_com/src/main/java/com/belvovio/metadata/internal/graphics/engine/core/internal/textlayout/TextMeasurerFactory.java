/*
 * Builds java.awt.font.TextMeasurer instances for one string and tags each char span with the font
 * that should shape it. Without a fallback font the whole string uses the primary font. With one,
 * the string is split into alternating spans the fallback can and cannot display, which get the
 * fallback and the primary font respectively. The tracking-free variant zeroes letter tracking on
 * both fonts and measures with antialiasing and fractional metrics on.
 */
package com.belvovio.metadata.internal.graphics.engine.core.internal.textlayout;

import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.PortableFont;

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
    private final PortableFont primary;
    private final PortableFont fallback;
    private final FontRenderContext frc;

    public TextMeasurerFactory(String text, PortableFont primary, PortableFont fallback, FontRenderContext frc) {
        this.text = text;
        this.primary = primary;
        this.fallback = fallback;
        this.frc = frc;
    }

    public TextMeasurer createMeasurer() {
        AttributedCharacterIterator iterator = buildString(false).getIterator();
        return new TextMeasurer(iterator, frc);
    }

    public TextMeasurer createTrackingFreeMeasurer() {
        AttributedCharacterIterator iterator = buildString(true).getIterator();
        // Keeps the caller's transform but turns on antialiasing and fractional metrics.
        return new TextMeasurer(iterator, new FontRenderContext(frc.getTransform(), true, true));
    }

    private AttributedString buildString(boolean trackingFree) {
        AttributedString result = new AttributedString(text);

        // Empty text gets no attributes, because AttributedString rejects an empty range.
        if (text.length() == 0) {
            return result;
        }

        Font base = PortableFont.getFontOrNull(primary);
        if (trackingFree) {
            // Tracking is set to 0 on a font derived from the primary.
            Map attrs = base.getAttributes();
            attrs.put(TextAttribute.TRACKING, 0f);
            base = base.deriveFont(attrs);
        }

        if (fallback == null) {
            result.addAttributes(buildAttributes(base), 0, text.length());
            return result;
        }

        int pos = 0;
        int failures = 0;
        boolean useFallback = false;
        Font fb = PortableFont.getFontOrNull(fallback);
        if (trackingFree) {
            Map fbAttrs = fb.getAttributes();
            fbAttrs.put(TextAttribute.TRACKING, 0f);
            fb = fb.deriveFont(fbAttrs);
        }
        // Alternates between the two scanners, each checked against the fallback font; e.g. "ab€"
        // where the fallback shows a and b: nextUnsupported gives 2, so [0,2) gets the fallback
        // font, then nextSupported gives 3, so [2,3) gets the primary font.
        while (pos < text.length()) {
            int previous = pos;
            pos = useFallback ? nextSupported(text, pos, fb) : nextUnsupported(text, pos, fb);
            // An empty step happens when the span would start on a char of the other kind; once
            // three steps in a row have made no progress, the next step throws instead of looping.
            if (failures > 2) {
                throw new IllegalStateException();
            }
            useFallback = !useFallback;
            // useFallback was flipped just before, so a span found by nextUnsupported gets the
            // fallback font and one found by nextSupported gets the primary font.
            if (pos != previous) {
                failures = 0;
                result.addAttributes(buildAttributes(useFallback ? fb : base), previous, pos);
            } else {
                failures++;
            }
        }

        return result;
    }

    /**
     * Decoration, posture and weight follow the primary font's style bits even on fallback spans,
     * while family and size come from the span's own font.
     */
    private Map<TextAttribute, Object> buildAttributes(Font font) {
        Map<TextAttribute, Object> attrs = new HashMap<>();
        attrs.put(TextAttribute.FONT, font);
        // style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
        if ((primary.getStyle() & 4) != 0) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((primary.getStyle() & 8) != 0) {
            attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((primary.getStyle() & 2) != 0) {
            attrs.put(TextAttribute.POSTURE, primary.getFont().getItalicAngle());
        } else {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((primary.getStyle() & 1) != 0) {
            attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        attrs.put(TextAttribute.CHAR_REPLACEMENT, null);
        attrs.put(TextAttribute.FAMILY, font.getFamily());
        attrs.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        attrs.put(TextAttribute.SIZE, font.getSize2D());
        attrs.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        // Run direction is fixed left-to-right whatever the text contains.
        attrs.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        attrs.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        attrs.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        return attrs;
    }

    /**
     * Returns the index of the first char the font cannot display, or len; a high surrogate whose
     * whole code point is displayable is skipped together with its low surrogate.
     */
    private int nextUnsupported(String s, int from, Font font) {
        int len = s.length();
        int i = from;
        while (i < len) {
            char c = s.charAt(i);
            if (!font.canDisplay(c)) {
                if (!Character.isHighSurrogate(c)) {
                    return i;
                }
                if (!font.canDisplay(s.codePointAt(i))) {
                    return i;
                }
                // Extra step past the low surrogate of a displayable pair.
                i++;
            }
            i++;
        }
        return len;
    }

    /**
     * Checks code points, so a displayable surrogate pair is found at its high surrogate.
     * Returns len if none is displayable.
     */
    private int nextSupported(String s, int from, Font font) {
        int len = s.length();
        int i = from;
        while (i < len) {
            if (font.canDisplay(s.codePointAt(i))) {
                break;
            }
            i++;
        }
        return i;
    }
}
