/*
 * Three resource scopes; copyValues returns a fresh array, and parse accepts only exact constant
 * names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

public enum ResourceScope {
    TEMPORARY,
    PAGE,
    SESSION;

    public static ResourceScope[] copyValues() {
        return values().clone();
    }

    public static ResourceScope parse(String str) {
        return valueOf(ResourceScope.class, str);
    }
}
