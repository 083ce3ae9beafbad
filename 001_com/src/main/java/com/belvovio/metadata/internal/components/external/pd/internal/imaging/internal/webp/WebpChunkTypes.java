package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumBase;

/**
 * Webp chunk types
 */
public final class WebpChunkTypes extends EnumBase {
    public static final int lossy = 1448097824;
    public static final int lossless = 1448097868;
    public static final int extended = 1448097880;
    public static final int anim = 1095649613;
    public static final int anmf = 1095650630;
    public static final int alph = 1095520328;
    public static final int xmp = 1481461792;
    public static final int exif = 1163413830;
    public static final int iccp = 1229144912;

    /**
     * Registration follows the order of the constant declarations. A new chunk type needs both a
     * constant above and an addConstant call here, or it stays unregistered.
     */
    private static final class WebpChunkTypesDescriptor extends EnumTypeBuilder {
        WebpChunkTypesDescriptor() {
            super(WebpChunkTypes.class, Integer.class);
            addConstant("Lossy", lossy);
            addConstant("Lossless", lossless);
            addConstant("Extended", extended);
            addConstant("Anim", anim);
            addConstant("Anmf", anmf);
            addConstant("Alph", alph);
            addConstant("Xmp", xmp);
            addConstant("Exif", exif);
            addConstant("Iccp", iccp);
        }
    }

    static {
        register(new WebpChunkTypesDescriptor());
    }

    private WebpChunkTypes() {
    }
}
