/*
 * Declares single-bit short flags for how an image is displayed, plus NONE as zero. Their
 * upper-case names are registered through a ConstantInfo subclass, not through the EnumTypeBuilder
 * that the sequential constant classes use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class ImageDisplayFlags extends EnumBase {
    /**
     * Each non-zero flag has its own bit, so flags combine with OR. For example, SHOW_IMAGE |
     * TRANSPARENCY_ON gives 0x0009, and NONE means that no bit is set.
     */
    public static final short NONE = 0x0000;

    public static final short SHOW_IMAGE = 0x0001;

    public static final short SHOW_IMAGE_WHEN_NOT_ALIGNED = 0x0002;

    public static final short USE_CLIPPING_BOUNDARY = 0x0004;

    public static final short TRANSPARENCY_ON = 0x0008;

    static {
        ImageDisplayFlags.register(new ImageDisplayRegistration());
    }

    private ImageDisplayFlags() {
    }

    private static final class ImageDisplayRegistration extends ConstantInfo {
        public ImageDisplayRegistration() {
            super(ImageDisplayFlags.class, Short.class);
            addConstant("NONE", NONE);
            addConstant("SHOWIMAGE", SHOW_IMAGE);
            addConstant("SHOWIMAGEWHENNOTALIGNED", SHOW_IMAGE_WHEN_NOT_ALIGNED);
            addConstant("USECLIPPINGBOUNDARY", USE_CLIPPING_BOUNDARY);
            addConstant("TRANSPARENCYON", TRANSPARENCY_ON);
        }
    }
}
