package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Provides indexes for the CR2 lighting optimizer properties.
/// </summary>
public final class Cr2LightingOptIndex extends D {
    /// <summary>
    /// Unknown tag.
    /// </summary>
    public static final int Unknown1 = 0;
    /// <summary>
    /// Peripheral Illumination Correction.
    /// </summary>
    public static final int PeripheralIlluminationCorr = 1;
    /// <summary>
    /// Auto Lighting Optimizer.
    /// </summary>
    public static final int AutoLightingOptimizer = 2;
    /// <summary>
    /// Highlight Tone Priority.
    /// </summary>
    public static final int HighlightTonePriority = 3;
    /// <summary>
    /// Long Exposure Noise Reduction.
    /// </summary>
    public static final int LongExposureNoiseReduction = 4;
    /// <summary>
    /// High ISO Speed Noise Reduction.
    /// </summary>
    public static final int HighISONoiseReduction = 5;
    /// <summary>
    /// Digital Lens Optimizer.
    /// </summary>
    public static final int DigitalLensOptimizer = 10;

    static {
        {
            // Name strings and long values must match the fields above. 0xAL is 10, the value of
            // DigitalLensOptimizer.
            register(new e(Cr2LightingOptIndex.class, Integer.class) {
                {
                    k("Unknown1", 0x0L);
                    k("PeripheralIlluminationCorr", 0x1L);
                    k("AutoLightingOptimizer", 0x2L);
                    k("HighlightTonePriority", 0x3L);
                    k("LongExposureNoiseReduction", 0x4L);
                    k("HighISONoiseReduction", 0x5L);
                    // Values 6 to 9 have no entry, so DigitalLensOptimizer follows
                    // HighISONoiseReduction at 5 after a gap.
                    k("DigitalLensOptimizer", 0xAL);
                }
            });
        }
    }

    /**
     * Private and empty: the class only holds constants.
     */
    private Cr2LightingOptIndex() {
    }
}
