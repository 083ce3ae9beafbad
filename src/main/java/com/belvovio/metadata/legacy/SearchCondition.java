package com.belvovio.metadata.legacy;

/**
 * Specifies the type of search or comparison to perform on content property values
 */
@Deprecated
public final class SearchCondition extends com.belvovio.metadata.internal.c.a.ms.e.D {
    //region Values [constants]

    /**
     * The property value must include the string specified by the restriction
     */
    public static final int Contains = 0;

    /**
     * The property value must be exactly the string specified by the restriction
     */
    public static final int Matches = 1;

    //endregion

    private SearchCondition() {
    }

    static {
        // The registered names and values must match the int constants above.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(SearchCondition.class, Integer.class) {{
            addConstant("Contains", 0L);

            addConstant("Matches", 1L);
        }});
    }

}
