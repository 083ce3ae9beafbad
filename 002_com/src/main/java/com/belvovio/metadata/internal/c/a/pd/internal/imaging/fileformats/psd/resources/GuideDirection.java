package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Describes possible directions of a guide on the image.
 */
public final class GuideDirection extends Enum {
    /**
     * Specifies a vertical guide on the image.
     */
    public static final byte Vertical = 0;

    /**
     * Specifies a horizontal guide on the image.
     */
    public static final byte Horizontal = 1;

    static {
        // Each value is written as the single byte after a guide's location. Only 0 and 1 are
        // named here, while setDirection accepts any byte.
        register(new SimpleEnum(GuideDirection.class, Byte.class) {
            {
                addValue("Vertical", (long) Vertical);
                addValue("Horizontal", (long) Horizontal);
            }
        });
    }

    private GuideDirection() {
    }
}
