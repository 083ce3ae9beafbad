/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Stand-in for the diagram engine's enumeration of custom property types.
 */
public final class PropType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    public static final int String = 0;
    public static final int Boolean = 1;
    public static final int Date = 2;
    public static final int Number = 3;

    private PropType() {
    }

    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(PropType.class, Integer.class) {
            {
                addConstant("String", 0L);
                addConstant("Boolean", 1L);
                addConstant("Date", 2L);
                addConstant("Number", 3L);
            }
        });
    }
}
