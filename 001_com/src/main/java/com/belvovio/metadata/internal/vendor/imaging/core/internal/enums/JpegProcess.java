/*
 * Defines int constants for JPEG process kinds and registers each under a display name with the
 * Enum registry in a static initializer.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.enums;

import com.belvovio.metadata.internal.vendor.imaging.core.system.Enum;

/**
 Internal JPEG process enum
 */
public final class JpegProcess extends Enum {
    /**
     * Values 0 to 4 match the ints TiffImageClassifier.classifyImageType returns for unknown,
     * bilevel, grayscale, palette and RGB full-color images.
     */
    public static final int UNKNOWN = 0;
    public static final int BASELINE_BILEVEL = 1;
    public static final int BASELINE_GRAYSCALE = 2;
    public static final int BASELINE_PALETTE_COLOR = 3;
    public static final int BASELINE_RGB_FULL_COLOR = 4;

    private JpegProcess() {
    }

    static {
        Enum.register(new SimpleEnum(JpegProcess.class, Integer.class) {
            {
            	addConstant("Unknown", (long) UNKNOWN);
            	addConstant("BaselineBilevel", (long) BASELINE_BILEVEL);
            	addConstant("BaselineGrayscale", (long) BASELINE_GRAYSCALE);
            	addConstant("BaselinePaletteColor", (long) BASELINE_PALETTE_COLOR);
            	addConstant("BaselineRgbFullColor", (long) BASELINE_RGB_FULL_COLOR);
            }
        });
    }
}
