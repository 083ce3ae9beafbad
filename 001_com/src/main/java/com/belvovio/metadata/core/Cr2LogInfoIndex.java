package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Provides indexes for the CR2 log info properties.
/// </summary>
public final class Cr2LogInfoIndex extends D {

    /// <summary>
    /// Compression Format.
    /// </summary>
    public static final int CompressionFormat = 0x04;
    /// <summary>
    /// Sharpness.
    /// </summary>
    public static final int Sharpness = 0x06;
    /// <summary>
    /// Saturation.
    /// </summary>
    public static final int Saturation = 0x07;
    /// <summary>
    /// Color Tone.
    /// </summary>
    public static final int ColorTone = 0x08;
    /// <summary>
    /// Color Space.
    /// </summary>
    public static final int ColorSpace2 = 0x09;
    /// <summary>
    /// Color Matrix.
    /// </summary>
    public static final int ColorMatrix = 0x0A;
    /// <summary>
    /// Canon Log Version.
    /// </summary>
    public static final int CanonLogVersion = 0x0B;

    static {
        {
            // Name strings and values must match the fields above. The values start at 4 and skip
            // 5, so 0 to 3 and 5 have no entry.
            register(new e(Cr2LogInfoIndex.class, Integer.class) {
                {
                    k("CompressionFormat", 0x04L);
                    k("Sharpness", 0x06L);
                    k("Saturation", 0x07L);
                    k("ColorTone", 0x08L);
                    k("ColorSpace2", 0x09L);
                    k("ColorMatrix", 0x0AL);
                    k("CanonLogVersion", 0x0BL);
                }
            });
        }
    }

    /**
     * Private and empty: the class only holds constants.
     */
    private Cr2LogInfoIndex() {
    }
}
