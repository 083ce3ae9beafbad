/*
 * Obtains TextWidthCalculator objects for text nodes from the owner document's GlyphLookup, keyed
 * by the node's FontMapping and a char. splitRuns groups consecutive chars of a range by
 * calculator. It reads and fills a per-node range cache, so a range known to use a single
 * calculator is answered without per-char lookups.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics;

import com.belvovio.metadata.internal.c.a.pd.internal.fontmapping.FontMapping;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutoptions.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.textsource.TextSource;
import com.belvovio.metadata.internal.xml.BreakSegment;

public class TextWidthFactory {
    public static TextWidthCalculator createCalculator(TextSource source,
                                                       LayoutOptions layoutOptions) {
        // The source serves as its own text node, and the calculator is chosen for the source's
        // own character.
        return createCalculator(source.getCharacter(), source, source.getLayoutOptions());
    }

    public static TextWidthCalculator createCalculator(char ch,
                                                       TextNode textNode,
                                                       LayoutOptions layoutOptions) {
        // The node's getTextMetrics result supplies the FontMapping for the lookup.
        return lookupCalculator(ch, textNode, textNode.getTextMetrics());
    }

    // Splits the range into runs that share one calculator; each run carries its end index.
    public static GenericList<BreakSegment<TextWidthCalculator, Integer>> splitRuns(int startIndex, int endIndex, TextNode textNode,
                                        LayoutOptions layoutOptions) {
        GenericList runs = new GenericList<BreakSegment<TextWidthCalculator, Integer>>();
        TextWidthCalculator[] styles = new TextWidthCalculator[]{null};
        // A cached single calculator for exactly this range short-circuits into one run ending at
        // endIndex.
        boolean tryGetRangeStyle = textNode.tryGetRangeStyle(startIndex, endIndex, styles);
        TextWidthCalculator style = styles[0];
        if (tryGetRangeStyle) {
            runs.addItem(new BreakSegment<TextWidthCalculator, Integer>(style, endIndex));
            return runs;
        }
        GlyphLookup lookup = textNode.getOwnerDocument().getRenderingContext().getGlyphLookup();
        FontMapping mapping = textNode.getTextMetrics();
        // startIndex must be a valid index, since its char is read before the loop; endIndex is
        // exclusive.
        TextWidthCalculator oldStyle = lookup.getCalculator(mapping, textNode.charAt(startIndex));
        TextWidthCalculator newStyle = oldStyle;
        for (int i = startIndex + 1; i < endIndex; i++) {
            newStyle = lookup.getCalculator(mapping, textNode.charAt(i));
            // Calculators are compared by reference, and each change closes the previous run at
            // index i. Example: calculators A A B B B over 0..5 add (A, 2) here, then (B, 5) after
            // the loop.
            if (oldStyle != newStyle) {
                runs.addItem(new BreakSegment<TextWidthCalculator, Integer>(oldStyle, i));
                oldStyle = newStyle;
            }
        }
        // Only a range that uses one calculator throughout is cached on the node, for the fast
        // path above.
        if (runs.size() == 0) {
            textNode.putRangeStyle(startIndex, endIndex, newStyle);
        }
        // Appends the last open run, which ends at endIndex.
        if (runs.size() == 0 ||
                ((Integer) ((BreakSegment) runs.get_Item(runs.size() - 1)).getSecond()) != endIndex) {
            runs.addItem(new BreakSegment<TextWidthCalculator, Integer>(newStyle, endIndex));
        }
        return runs;
    }

    private static TextWidthCalculator lookupCalculator(char ch,
                                                        Node2 textNode,
                                                        FontMapping mapping) {
        return textNode.getOwnerDocument().getRenderingContext().getGlyphLookup().getCalculator(mapping, ch);
    }
}
