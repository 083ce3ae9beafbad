/*
 * Defines eight segment kinds as int constants 0 to 7. A static initializer registers the same
 * names and values with the Enum registry. The constants and the registered names must stay in
 * step when one is added or renumbered.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.segments2;

final class SegmentKind extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    public static final int SegmentIndex = 0;
    public static final int DataIndex = 1;
    public static final int Data = 2;
    public static final int SchemaIndex = 3;
    public static final int SchemaData = 4;
    public static final int Search = 5;
    public static final int Blob01 = 6;
    public static final int FreeSpace = 7;

    /**
     * Private, so no instances are made; only the constants are used.
     */
    private SegmentKind() {
    }

    static {
        // Registration runs once, when the class is initialized. The values are passed as long
        // even though the enum is registered with Integer.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(SegmentKind.class, Integer.class) {
            {
                this.addConstant("SegmentIndex", 0L);
                this.addConstant("DataIndex", 1L);
                this.addConstant("Data", 2L);
                this.addConstant("SchemaIndex", 3L);
                this.addConstant("SchemaData", 4L);
                this.addConstant("Search", 5L);
                this.addConstant("Blob01", 6L);
                this.addConstant("FreeSpace", 7L);
            }
        });
    }
}
