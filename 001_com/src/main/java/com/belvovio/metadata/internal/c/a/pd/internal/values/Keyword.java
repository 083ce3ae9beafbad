/*
 * Holds keyword text in shared instances. The private constructor forces creation through intern,
 * which returns the single EMPTY instance for null or empty text. For any other text it returns
 * the instance that a static InternPool holds for equal text. Equality compares the text, with a
 * reference check first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.support.InternPool;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Keyword extends Value {
    public static Keyword EMPTY = new Keyword(StringHelper.EMPTY);
    private static InternPool POOL = new InternPool();
    private String keyword;

    private Keyword(String keyword) {
        this.keyword = keyword;
    }

    public static Keyword intern(String text) {
        // Null and empty text both map to EMPTY, so they never reach the pool.
        if ((StringHelper.isNullOrEmpty(text))) {
            return EMPTY;
        }
        return (Keyword) POOL.intern(new Keyword(text));
    }

    @Override
    public Object getValue() {
        return keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Keyword)) {
            Keyword w = (Keyword) obj;
            return (w.keyword == keyword) || w.keyword.equals(keyword);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return keyword.hashCode();
    }
}
