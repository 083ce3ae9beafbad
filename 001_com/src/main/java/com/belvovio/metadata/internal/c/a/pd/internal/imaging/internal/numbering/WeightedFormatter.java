/*
 * Writes a non-negative number as a greedy sum of weighted tokens from the style's entries,
 * largest weight first, using each token at most three times. Negative or unrepresentable numbers
 * go to the style's descriptor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

class WeightedFormatter extends TypeCast {
    public WeightedFormatter(TextStyle textStyle) {
        super(textStyle);
    }

    @Override
    public String format(int number) {
        TypeCast fallbackFormatter = getStyle().resolveDescriptor();

        if (number < 0) {
            return fallbackFormatter.format(number);
        }

        ObjectList weightedNames = getStyle().getEntries();
        // Reorders this list by descending weight; both the zero check and the greedy loop depend
        // on that order.
        weightedNames.sort(new Comparer2<TextStyle.IndexedText>() {
            @Override
            public int compare(TextStyle.IndexedText x, TextStyle.IndexedText y) {
                return compareWeights(x, y);
            }
        });

        // After sorting, the last entry has the smallest weight. Zero is written with that entry's
        // text only if its weight is 0.
        if (number == 0) {
            if (((TextStyle.IndexedText) weightedNames.get_Item(weightedNames.size() - 1)).getIndex() == 0) {
                return ((TextStyle.IndexedText) weightedNames.get_Item(weightedNames.size() - 1)).getText();
            }
            return fallbackFormatter.format(number);
        }

        TextBuilder numberList = new TextBuilder();
        ResettableIterator indices = weightedNames.iterator();
        int remaining = number;
        while (remaining > 0 && indices.hasNext()) {
            TextStyle.IndexedText indexedToken = (TextStyle.IndexedText) indices.next();
            int series = remaining / indexedToken.getIndex();
            // Needing more than three copies of a token rejects the whole number. With weights 5
            // and 1, 8 gives the 5 token then three 1 tokens, but 9 leaves 4 after the 5 and falls
            // back.
            if (series <= 3) {
                while (series > 0) {
                    numberList.append(indexedToken.getText());
                    series--;
                    remaining -= indexedToken.getIndex();
                }
            } else {
                return fallbackFormatter.format(number);
            }
        }
        // If the entries run out before remaining reaches zero, the tokens gathered so far are
        // returned.
        return numberList.toString();
    }

    // Sorts entries by descending weight.
    private static int compareWeights(TextStyle.IndexedText x, TextStyle.IndexedText y) {
        return IntFormatter.compare(x.getIndex(), y.getIndex()) * -1;
    }
}
