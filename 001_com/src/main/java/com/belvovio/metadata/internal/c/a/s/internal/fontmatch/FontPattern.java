/*
 * Matches and expands font descriptions built from three value lists: families, styles and
 * weights. findMatches walks the index's font map keys and keeps each key whose family equals a
 * listed family ignoring case, whose weight hits any weight entry and whose style equals a listed
 * style. selectBest reduces those hits to the one with the lowest priority. expand instead builds
 * the full cross product of families, styles and weights as new entries. Style and weight fall
 * back to defaults when unset, so a pattern with only families still matches and expands.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontmatch;

import com.belvovio.metadata.internal.common.ported.sdk.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.ported.sdk.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.common.ported.sdk.internal.fonts.CategoryFunction;
import com.belvovio.metadata.internal.common.ported.sdk.internal.fonts.FontWeight;
import com.belvovio.metadata.internal.common.ported.sdk.internal.fonts.LayoutOptions;
import com.belvovio.metadata.internal.common.ported.sdk.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.ported.sdk.internal.enumeration.CollectionIterator;
import com.belvovio.metadata.internal.common.ported.sdk.internal.enumeration.ItemIterator;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.Disposable;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.Int32;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

import java.util.Iterator;

/**
 * Defines a font pattern used to expand a font name matching expression.
 */
public class FontPattern {
    /**
     * Weight entries may be strings, Integer values or IntRange objects; matching and expansion
     * handle those three kinds and skip anything else. A null list means the property is unset.
     */
    private FontValueList weight;
    private FontValueList family;
    private FontValueList style;

    /**
     * Gets the supported family names.
     */
    public final FontValueList getFamily() {
        return family;
    }

    /**
     * Gets the supported faces.
     */
    public final FontValueList getStyle() {
        // A fresh single-entry list is parsed on every call, so a caller that modifies the
        // returned default never changes the pattern.
        if (style == null) {
            return FontValueList.parseList("normal");
        }
        return style;
    }

    /**
     * Gets the supported weights.
     */
    public final FontValueList getWeight() {
        // The default is parsed from the text "400", which parseList turns into one Integer entry,
        // so it takes the integer branch in findMatches and expand.
        if (weight == null) {
            return FontValueList.parseList(Int32.toString(400));
        }
        return weight;
    }

    /**
     * Finds all matching fonts in the index.
     *
     * @param index The font data index to find matching entries in.
     * @return All matching font entries.
     */
    protected final GenericList<LayoutOptions> findMatches(CategoryFunction index) {
        FontValueList familyList = getFamily();
        FontValueList weightList = getWeight();
        FontValueList styleList = getStyle();

        GenericList<LayoutOptions> result = new GenericList<LayoutOptions>();

        // Families form the outer loop, so results are grouped by requested family in list order;
        // a family listed twice contributes its matches twice.
        ItemIterator families = new CollectionIterator<>(familyList);
        while (families.hasNext()) {
            String family = (String) families.next();
            // The same font map is read for every family; a null map skips the family rather than
            // failing.
            Dictionary fontsByFamily = index.getFontMap();
            if (fontsByFamily == null) {
                continue;
            }
            Iterator enumerator = fontsByFamily.getKeys().getIterator();
            try {
                while (enumerator.hasNext()) {
                    LayoutOptions key = (LayoutOptions) enumerator.next();
                    String thisFamily = key.getFamily();

                    // Both sides are lowercased, so "Serif" in the pattern matches an index key
                    // with family "serif".
                    if (!IntegerConverter.areEqual(IntegerConverter.toLower(family), IntegerConverter.toLower(thisFamily))) {
                        continue;
                    }

                    // A key passes if any weight entry hits: an IntRange by inclusive bounds
                    // (300..500 accepts 400), a string through FontWeight.parse, or an Integer by
                    // exact value. The loop keeps scanning after a hit.
                    boolean weightMatch = false;
                    int w = key.getWeight();
                    ItemIterator weights = new CollectionIterator<>(weightList);
                    while (weights.hasNext()) {
                        Object weightEntry = weights.next();
                        if (ByteConverter.isInstance(weightEntry, IntRange.class)) {
                            if (((IntRange) weightEntry).contains(w)) {
                                weightMatch = true;
                            }
                        } else if (ByteConverter.isInstance(weightEntry, String.class)) {
                            if (FontWeight.parse((String) weightEntry) == w) {
                                weightMatch = true;
                            }
                        } else if (ByteConverter.isInstance(weightEntry, Integer.class)) {
                            if (ByteConverter.unbox(weightEntry, int.class) == w) {
                                weightMatch = true;
                            }
                        }
                    }

                    // Style entries are compared as whole strings with no lowercasing here, unlike
                    // the family test.
                    boolean styleMatch = false;
                    String s = key.getStyle();
                    ItemIterator styles = new CollectionIterator<>(styleList);
                    while (styles.hasNext()) {
                        String styleEntry = (String) styles.next();
                        if (IntegerConverter.areEqual(s, styleEntry)) {
                            styleMatch = true;
                        }
                    }

                    // The family test already passed, so a key lands in the result at most once
                    // per listed family.
                    if (weightMatch && styleMatch) {
                        result.addItem(key);
                    }
                }
            } finally {
                // The key iterator is disposed when it implements Disposable, even if a cast
                // inside the loop throws.
                if (ByteConverter.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Selects the best matching font entry in the index.
     *
     * @param index The index to perform the matching against.
     * @return The matching entry with the lowest priority value, or null.
     */
    public final LayoutOptions selectBest(CategoryFunction index) {
        // An empty match list leaves lowest null, which FontRuleList.applyRules treats as the font
        // being absent.
        GenericList<LayoutOptions> matches = findMatches(index);
        LayoutOptions lowest = null;
        // Among several matches the strict less-than keeps the earliest on ties; priorities 5, 3,
        // 3 select the first 3.
        if (matches.size() == 1) {
            lowest = matches.get_Item(0);
        } else {
            ItemIterator options = new CollectionIterator<>(matches);
            while (options.hasNext()) {
                LayoutOptions option = (LayoutOptions) options.next();
                if (lowest == null) {
                    lowest = option;
                } else if (option.getPriority() < lowest.getPriority())
                    lowest = option;
            }
        }

        return lowest;
    }

    /**
     * Expands all patterns and returns a list with fonts.
     *
     * @return A list with the expanded fonts.
     */
    public final GenericList<LayoutOptions> expand() {
        // Output order is family, then style, then weight innermost; two families, one style and
        // weights "400,700" give f1/400, f1/700, f2/400, f2/700, all with the same fixed last
        // constructor argument.
        GenericList<LayoutOptions> list = new GenericList<LayoutOptions>();

        ItemIterator families = new CollectionIterator<>(getFamily());
        while (families.hasNext()) {
            String family = (String) families.next();
            ItemIterator styles = new CollectionIterator<>(getStyle());
            while (styles.hasNext()) {
                String style = (String) styles.next();
                ItemIterator weights = new CollectionIterator<>(getWeight());
                while (weights.hasNext()) {
                    Object xyz = weights.next();
                    if (ByteConverter.isInstance(xyz, IntRange.class)) {
                        // A range expands in steps of 100 from its lower bound, so 300..500 adds
                        // 300, 400 and 500, and 250..450 adds 250, 350 and 450.
                        int[] values = ((IntRange) xyz).toValues();
                        for (int i = 0; i < values.length; i++) {
                            list.addItem(new LayoutOptions(family, style, values[i], 0x61));
                        }
                    } else if (ByteConverter.isInstance(xyz, String.class)) {
                        int weight = FontWeight.parse((String) xyz);
                        list.addItem(new LayoutOptions(family, style, weight, 0x61));
                    } else if (ByteConverter.isInstance(xyz, Integer.class)) {
                        final int weight = ByteConverter.unbox(xyz, int.class);
                        list.addItem(new LayoutOptions(family, style, weight, 0x61));
                    }
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Only explicitly set lists are printed, not defaults; a pattern with only family and
        // weight set prints the family part, a comma and space, then the weight part.
        String output = IntegerConverter.EMPTY;
        if (family != null) {
            output = IntegerConverter.plus(output, "font-family=" + family);
        }
        if (style != null) {
            if (output.length() > 0) {
                output = IntegerConverter.plus(output, ", ");
            }

            output = IntegerConverter.plus(output, "font-style=" + style);
        }
        if (weight != null) {
            if (output.length() > 0) {
                output = IntegerConverter.plus(output, ", ");
            }

            output = IntegerConverter.plus(output, "font-weight=" + weight);
        }

        return output;
    }
}
