/*
 * Builds a fresh PsDictionary for one of the names known to the categories map, and throws for
 * empty input or an unknown name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.interop.StringIndexMap;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsDictionary;

public final class CategoryFactory {
    /**
     * The switch in createCategory keys on the index that indexOf returns for each name here. A
     * negative index means the name is unknown.
     */
    public static final StringIndexMap categories = new StringIndexMap("Category", "ProcSet");

    public static Object createCategory(String category) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        int categoryIndex = categories.indexOf(category);
        if (categoryIndex >= 0) {
            PsDictionary categoryDictionary = new PsDictionary();
            // Only index 1 adds an entry, mapping "initialize" to "nop". Any other known index
            // returns an empty dictionary.
            switch (categoryIndex) {
                case 1:
                    categoryDictionary.add("initialize", "nop");
                default:
            }
            return categoryDictionary;
        }

        // Reached only when indexOf gives a negative index.
        throw new NotSupportedException2(StringHelper.format("Category '{0}' is not supported", new Object[]{category}));
    }
}
