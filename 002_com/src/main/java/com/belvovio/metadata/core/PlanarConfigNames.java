/*
 * Supplies EnumInterpreterBase with the two planar-configuration codes, 1 for Chunky and 2 for
 * Planar; any other code has no entry.
 */
package com.belvovio.metadata.core;

class PlanarConfigNames extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> planarConfigNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        planarConfigNames.addItem(1, "Chunky");
        planarConfigNames.addItem(2, "Planar");
    }

    PlanarConfigNames() {
        super(planarConfigNames);
    }
}
