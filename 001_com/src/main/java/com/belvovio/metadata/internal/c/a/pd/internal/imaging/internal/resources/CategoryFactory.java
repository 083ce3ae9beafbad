/*
 * Creates an empty container for a named resource category; the only name in its table is
 * "Category", which yields a new PsDictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;

public final class CategoryFactory {
    public static final KeywordTable categoryNames = new KeywordTable("Category");


    private CategoryFactory() {
    }

    public static Object create(String category) {
        // Null or empty names fail with an argument error before the table lookup.
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        // Position 0 of categoryNames maps to the dictionary; any other result throws
        // NotSupportedException with the name in the message.
        switch (categoryNames.indexOf(category)) {
            case 0:
                return new PsDictionary();
            default:
                throw new NotSupportedException(StringHelper.format("Category '{0}' is not supported", new Object[]{category}));
        }
    }
}
