/*
 * Holds a fixed, non-empty list of names, optionally paired with prefixes, flattened into one
 * string array that membership checks and text output scan in order.
 */
package com.belvovio.metadata.internal.arabic.internal;

/**
 * Represents a set of names with optional prefixes.
 * When prefixes are kept, the array holds prefix and name pairs.
 */
public final class PrefixedNameSet extends NameSetBase {
    // Names and optional prefixes
    private String[] names;

    // If the names array contains prefixes
    private boolean withPrefix;

    public PrefixedNameSet(boolean withPrefix, PrefixedName[] prouducts) {
        this.withPrefix = withPrefix;
        int nameCount = prouducts.length;
        if (nameCount == 0)
            throw new IllegalStateException("Trying to construct empty PrefixedNameSet");

        // With prefixes each entry takes two slots, prefix then name, so three entries fill six
        // slots.
        names = new String[withPrefix ? nameCount * 2 : nameCount];

        // Flat names
        int k = 0;
        for (int i = 0; i < nameCount; i++) {
            PrefixedName info = prouducts[i];
            if (withPrefix)
                names[k++] = info.getPrefix();
            names[k++] = info.getName();
        }
    }

    @Override
    public final boolean hasMultipleEntries() {
        return names.length > 1;
    }

    @Override
    public final boolean containsName(PrefixedName name) {
        String localName = name.getName();
        String[] array = names;
        int last = array.length;
        if (withPrefix) {
            String prefix = name.getPrefix();

            // Names and prefixes are compared by reference
            if (array[1] == localName && array[0] == prefix)
                return true;

            // Starts at the second pair because the first was checked above; index 0 and 1 always
            // exist, since the constructor rejects an empty set.
            for (int i = 2; i < last; i += 2)
                if (array[i + 1] == localName && array[i] == prefix)
                    return true;
            return false;
        }

        // Index 0 always exists, because the constructor rejects an empty set.
        if (array[0] == localName)
            return true;

        for (int i = 1; i < last; i++)
            if (array[i] == localName)
                return true;
        return false;
    }

    @Override
    public final void appendTo(StringBuilder str, String separator) {
        for (int i = 0; i < names.length; ) {
            if (i > 0)
                str.append(separator);

            // With prefixes, i advances twice per entry, and a null prefix prints the name alone;
            // e.g. (a, x) and (null, y) with separator ", " give a:x, y.
            String prefix = withPrefix ? names[i++] : null;

            if (prefix != null) {
                str.append(prefix);
                str.append(':');
            }

            str.append(names[i++]);
        }
    }
}
