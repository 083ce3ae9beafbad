package com.belvovio.metadata.legacy;

/**
 * Content: describes the type of revision being tracked.
 */
@Deprecated
public final class RevisionType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    //region Values [constants]

    /**
     * Deletion: describes a revision relating to the deletion of document content.
     */
    public static final int Deletion = 0;

    /**
     * Format change: describes a revision relating to the formatting of document content.
     */
    public static final int FormatChange = 1;

    /**
     * Insertion: describes a revision relating to the insertion of document content.
     */
    public static final int Insertion = 2;

    /**
     * Moving: describes a revision relating to moving document content.
     */
    public static final int Moving = 3;

    /**
     * Style definition change: describes a revision relating to style definition.
     */
    public static final int StyleDefinitionChange = 4;

    //endregion

    /**
     * Prevents a default instance of the  class from being created.
     */
    private RevisionType() {
    }

    static {
        // The registered names and values must match the int constants above one for one.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(RevisionType.class, Integer.class) {{
            addConstant("Deletion", 0L);

            addConstant("FormatChange", 1L);

            addConstant("Insertion", 2L);

            addConstant("Moving", 3L);

            addConstant("StyleDefinitionChange", 4L);
        }});
    }
}
