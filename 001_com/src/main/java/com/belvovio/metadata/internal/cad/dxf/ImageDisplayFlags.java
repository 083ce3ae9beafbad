package com.belvovio.metadata.internal.cad.dxf;

import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.external.library.cad.system.Enum;

@EnumAttribute
public final class ImageDisplayFlags extends Enum {
    public static final short NONE = 0;
    public static final short SHOW_IMAGE = 1;
    public static final short SHOW_IMAGE_WHEN_NOT_ALIGNED = 2;
    public static final short USE_CLIPPING_BOUNDARY = 4;
    public static final short TRANSPARENCY_ON = 8;

    static {
        register(new FlaggedEnum(ImageDisplayFlags.class, Short.class) {
            {
                // NONE is 0 and shares no bit with the others. A combined value such as SHOW_IMAGE
                // | TRANSPARENCY_ON gives 1 | 8 = 9.
                addConstant("NONE", NONE);
                addConstant("SHOWIMAGE", SHOW_IMAGE);
                addConstant("SHOWIMAGEWHENNOTALIGNED", SHOW_IMAGE_WHEN_NOT_ALIGNED);
                addConstant("USECLIPPINGBOUNDARY", USE_CLIPPING_BOUNDARY);
                addConstant("TRANSPARENCYON", TRANSPARENCY_ON);
            }
        });
    }

    private ImageDisplayFlags() {
    }
}
