/*
 * Picks a font for one character or for a range of characters from the candidate families of a
 * node's style. Every candidate comes from the document's font registry at the style's size and
 * variant. The single-character entry points both go through matchCharFont, which returns the
 * first candidate containing the character. The range method counts how many characters each
 * candidate covers and returns the first candidate that covers all of them. If no candidate covers
 * any character, it falls back to a fixed family chosen from the code ranges below, and otherwise
 * it returns the candidate with the most coverage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.shaded.engine.pd.internal.text.TextSource;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.layout.ElementProperties;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fo.FoNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fo.TextNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.flow.TextRun;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.properties.FontProperties;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.StringHelper;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class FontResolver {
    private FontResolver() {
    }

    /**
     * The run serves as both the character source and the node whose document supplies the font
     * registry.
     */
    public static ResolvedFont resolveFont(TextRun run, ElementProperties wordProps) {
        char c = run.getChar();
        FoNode paragraph = run;
        FontProperties style = run.getStyle();
        return matchCharFont(c, paragraph, style, wordProps);
    }

    /**
     * Checks families in order. For example, with families [A, B] and a character only B contains,
     * it returns B; if neither contains it, it returns A. It requires at least one family, because
     * the fallback reads index 0.
     */
    private static ResolvedFont matchCharFont(char ch, FoNode container, FontProperties style, ElementProperties wordProps) {
        FontRegistry wordFonts = container.getDocument().getFontRegistry();
        FontKey[] families = style.getFontKeys(wordFonts);
        for (int i = 0; i < families.length; i++) {
            ResolvedFont font = wordFonts.getFont(families[i], style.size.getValue(wordProps), style.getFontVariant());
            if (font.hasChar(ch)) {
                return font;
            }
        }
        return wordFonts.getFont(families[0], style.size.getValue(wordProps), style.getFontVariant());
    }

    /**
     * Same lookup as resolveFont, but with an explicit character checked against the text node's
     * style.
     */
    public static ResolvedFont resolveCharFont(char ch, TextNode container, ElementProperties wordProps) {
        FoNode paragraph = container;
        FontProperties style = container.getStyle();
        return matchCharFont(ch, paragraph, style, wordProps);
    }

    /**
     * Checks indices from start inclusive to end exclusive. For an empty range, the first family's
     * count of 0 already equals end - start, so the first candidate is returned at once.
     */
    public static ResolvedFont resolveRangeFont(TextSource text, int start, int end, TextNode container, ElementProperties wordProps) {
        FontRegistry wordFonts = container.getDocument().getFontRegistry();
        FontProperties style = container.getStyle();
        FontKey[] families = style.getFontKeys(wordFonts);
        // Both arrays run parallel to families, so the final pass can choose without fetching the
        // fonts again.
        ResolvedFont[] fonts = new ResolvedFont[families.length];
        int[] counts = new int[families.length];
        boolean containsChars = false;
        int i = 0;
        for (; i < families.length; ++i) {
            ResolvedFont font = fonts[i] = wordFonts.getFont(families[i], style.size.getValue(wordProps), style.getFontVariant());
            for (int ch = start; ch < end; ++ch) {
                if (font.hasChar(text.charAt(ch))) {
                    ++counts[i];
                    containsChars = true;
                }
            }
            // Returns early on full coverage. For example, in a 5-character range where the first
            // family covers 3 and the second covers 5, the second is returned and any later
            // families are never fetched.
            if (counts[i] == end - start) {
                return font;
            }
        }
        // no candidate covers any character: pick a family by the script of the first recognised character
        if (!containsChars) {
            String name;
            // Maps the style's numeric font-style code to the style name given to findFontKey; any
            // other code becomes normal.
            switch (style.getFontStyle()) {
                case 164:
                    name = "italic";
                    break;
                case 165:
                    name = "oblique";
                    break;
                case 166:
                    name = "backslant";
                    break;
                default:
                    name = "normal";
                    break;
            }
            // family stays null unless a character falls in one of the listed ranges. The ranges
            // do not overlap, so the choice depends only on which character in the range matches
            // first.
            String family = null;
            for (int i2 = start; i2 < end; ++i2) {
                char ch2 = text.charAt(i2);
                if (ch2 >= '一' && ch2 <= '\u9fa5') {
                    family = "ms pgothic";
                    break;
                }
                if (ch2 >= 12353 && ch2 <= 13277) {
                    family = "Gulim";
                    break;
                }
                if ((ch2 >= 1329 && ch2 <= 1418) || (ch2 >= 4304 && ch2 <= 4347)) {
                    family = "Sylfaen";
                    break;
                }
                if (ch2 >= 44032 && ch2 <= 55203) {
                    family = "Gulim";
                    break;
                }
                if (ch2 >= 2305 && ch2 <= 2431) {
                    family = "mangal";
                    break;
                }
                if (ch2 >= 4608 && ch2 <= 5017) {
                    family = "nyala";
                    break;
                }
                if (ch2 >= 2433 && ch2 <= 2554) {
                    family = "Vrinda";
                    break;
                }
                if (ch2 >= 2689 && ch2 <= 2801) {
                    family = "Shruti";
                    break;
                }
                if (ch2 >= 3202 && ch2 <= 3314) {
                    family = "Tunga";
                    break;
                }
                if (ch2 >= 2561 && ch2 <= 2676) {
                    family = "Raavi";
                    break;
                }
                if (ch2 >= 3458 && ch2 <= 3572) {
                    family = "Iskoola Pota";
                    break;
                }
                if (ch2 >= 2946 && ch2 <= 3066) {
                    family = "Latha";
                    break;
                }
                if (ch2 >= 3073 && ch2 <= 3183) {
                    family = "Gautami";
                    break;
                }
                if (ch2 >= 3585 && ch2 <= 3663) {
                    family = "Tahoma";
                    break;
                }
                if (ch2 >= 1792 && ch2 <= 1871) {
                    family = "Estrangelo Edessa";
                    break;
                }
                if (ch2 >= 3840 && ch2 <= 4037) {
                    family = "Microsoft Himalaya";
                    break;
                }
                if (ch2 >= 1920 && ch2 <= 1969) {
                    family = "MV Boli";
                    break;
                }
                if (ch2 >= 3713 && ch2 <= 3805) {
                    family = "DokChampa";
                    break;
                }
                if (ch2 >= 2817 && ch2 <= 2929) {
                    family = "Kalinga";
                    break;
                }
                if (ch2 >= 5121 && ch2 <= 5750) {
                    family = "Euphemia";
                    break;
                }
                if (ch2 >= 5024 && ch2 <= 5108) {
                    family = "Plantagenet Cherokee";
                    break;
                }
                if (ch2 >= 9664 && ch2 <= 9671) {
                    family = "Segoe UI Symbol";
                    break;
                }
                // A character outside every range is skipped, and only the single code 9679
                // selects the last family.
                if (ch2 != 9679) {
                    continue;
                }
                family = "Times New Roman Bold";
                break;
            }
            // If no character matched, control falls through to the best-count pass, which returns
            // the first candidate because every count is zero here.
            if (!StringHelper.isNullOrEmpty(family)) {
                // Looks up the key from the mapped style name and the style's weight and variant,
                // then fetches the font at the same size as the candidates.
                FontKey font2 = wordFonts.findFontKey(family, name, style.getFontWeight(), style.getFontVariant(), style.getFontVariant());
                return wordFonts.getFont(font2, style.size.getValue(wordProps), style.getFontVariant());
            }
        }
        // otherwise the candidate covering the most characters, the first one on ties
        ResolvedFont bestFont = fonts[0];
        int maxCount = counts[0];
        for (int j = 1; j < families.length; ++j) {
            // Uses strict greater-than, so counts [2, 3, 3] select the second family.
            if (counts[j] > maxCount) {
                maxCount = counts[j];
                bestFont = fonts[j];
            }
        }
        return bestFont;
    }
}
