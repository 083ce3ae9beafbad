package com.belvovio.metadata.legacy;

/**
 * AVI header flags.
 */
@Deprecated
public final class AviHeaderFlags extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * File includes AVI_INDEX_OF_CHUNKS structure.
     */
    public static final int HasIndex = 16;
    /**
     * Application needs to use AVI_INDEX_OF_CHUNKS to determine the order of presentation.
     */
    public static final int MustUseIndex = 32;
    /**
     * AVI file is interleaved.
     */
    public static final int IsInterleaved = 256;
    /**
     * Use CK_TYPE to find key frames.
     */
    public static final int TrustCkType = 2048;
    /**
     * Application wrote this AVI file, so the application can use it instead of reading the AVI file.
     */
    public static final int WasCaptureFile = 65536;
    /**
     * AVI file has this bit set if the file is copyrighted.
     */
    public static final int Copyrighted = 131072;

    private AviHeaderFlags() {
    }

    static {
        // The values are registered as flags, so combined bit values can be turned into names.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(AviHeaderFlags.class, Integer.class) {
            {
                // Each value is a single distinct bit, so flags combine with OR without clashing.
                addConstant("HasIndex", ((long) AviHeaderFlags.HasIndex));
                addConstant("MustUseIndex", ((long) AviHeaderFlags.MustUseIndex));
                addConstant("IsInterleaved", ((long) AviHeaderFlags.IsInterleaved));
                addConstant("TrustCkType", ((long) AviHeaderFlags.TrustCkType));
                addConstant("WasCaptureFile", ((long) AviHeaderFlags.WasCaptureFile));
                addConstant("Copyrighted", ((long) AviHeaderFlags.Copyrighted));
            }
        });
    }
}
