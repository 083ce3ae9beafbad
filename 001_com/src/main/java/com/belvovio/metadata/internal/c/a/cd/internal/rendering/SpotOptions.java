package com.belvovio.metadata.internal.c.a.cd.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 Enumerates spot lighting options.
 */
public final class SpotOptions extends Enum {
    /**
     Measure outer radius in degrees.
     */
    public static final int spotOuterDegrees = 0x1;
    /**
     Measure outer radius as a field.
     */
    public static final int spotOuterField = 0x2;
    /**
     Measure inner radius in degrees.
     */
    public static final int spotInnerDegrees = 0x4;
    /**
     Measure inner radius as a field.
     */
    public static final int spotInnerField = 0x8;
    /**
     Measure inner radius as a percentage.
     */
    public static final int spotInnerPercent = spotInnerField | spotInnerDegrees;
    /**
     Two bits that indicate the interpretation of the outer spotlight radius.
     */
    public static final int spotOuterMask = spotOuterDegrees | spotOuterField;
    /**
     Two bits that indicate the interpretation of the inner spotlight radius.
     */
    public static final int spotInnerMask = spotInnerDegrees | spotInnerField;
    /**
     If turned on, the spot is relative to the camera.
     */
    public static final int spotCameraRelative = 0x10;
    /**
     Spot concentration.
     */
    public static final int spotConcentration = 0x20;

    /**
     * Holds constants only and is never instantiated.
     */
    private SpotOptions() {
    }

    // Register all constants.
    static {
        // Fields are int but registered as long literals; SpotInnerPercent and SpotInnerMask are
        // both 0xc, the value with both inner bits set.
        Enum.register(new Enum.SimpleEnum(SpotOptions.class, Integer.class) {{
            addConstant("SpotOuterDegrees", 0x1L);
            addConstant("SpotOuterField", 0x2L);
            addConstant("SpotInnerDegrees", 0x4L);
            addConstant("SpotInnerField", 0x8L);
            addConstant("SpotInnerPercent", 0xcL);
            addConstant("SpotOuterMask", 0x3L);
            addConstant("SpotInnerMask", 0xcL);
            addConstant("SpotCameraRelative", 0x10L);
            addConstant("SpotConcentration", 0x20L);
        }});
    }
}
