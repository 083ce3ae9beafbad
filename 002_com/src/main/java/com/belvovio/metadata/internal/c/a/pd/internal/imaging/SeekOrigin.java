package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies the position in a stream to use for seeking.
/// </summary>
public final class SeekOrigin extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /// <summary>
    /// Specifies the beginning of a stream.
    /// </summary>
    public static final int Begin = 0;
    /// <summary>
    /// Specifies the current position within a stream.
    /// </summary>
    public static final int Current = 1;
    /// <summary>
    /// Specifies the end of a stream.
    /// </summary>
    public static final int End = 2;

    private SeekOrigin() {
    }

    static {
        // Names registered here must stay in step with the int constants for name lookups to work.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(SeekOrigin.class,
                Integer.class) {
            {
                addConstant("Begin", 0L);
                addConstant("Current", 1L);
                addConstant("End", 2L);
            }
        });
    }
}
