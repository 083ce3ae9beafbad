/*
 * Defines the compression kinds as plain int constants and, when the class is first initialized,
 * registers a name for each value with the shared Enum registry so that 0 to 3 map to "None",
 * "Jpeg", "Jpeg2000" and "Rle".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

/// A value that defines compression type
public final class CompressionType extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
    /// Without compression.
    public static final int none = 0;

    /// Jpeg compression.
    public static final int jpeg = 1;

    /// Jpeg 2000 compression.
    public static final int jpeg2000 = 2;

    /// Rle compression.
    public static final int rle = 3;

    static
    {
        // Registration runs once, during static class initialization, before any name lookup for
        // this type.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new CompressionTypeValues());
    }

    private static final class CompressionTypeValues extends com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
    {
        CompressionTypeValues()
        {
            super(CompressionType.class, Integer.class);

            // Each long passed here must equal the matching int constant above, or names and
            // values drift apart.
            addConstant("None", 0l);
            addConstant("Jpeg", 1l);
            addConstant("Jpeg2000", 2l);
            addConstant("Rle", 3l);
        }
    }

    /**
     * The private constructor blocks instances, so only the static ints are used.
     */
    private CompressionType()
    {
    }
}
