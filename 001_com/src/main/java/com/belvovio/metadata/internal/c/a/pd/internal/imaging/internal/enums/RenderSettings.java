/*
 * Declares eleven typed constants with the unbroken codes 0 to 10, each VALUE_n wrapping
 * INT_VALUE_n, and registers the class with the generic EnumBase once they exist. The public
 * no-argument constructor lets any caller create more instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class RenderSettings extends EnumBase<RenderSettings> {

    /**
     * Compile-time constants for switch labels; 10 is the highest, so 11 matches none of them.
     */
    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final int INT_VALUE_5 = 5;
    public static final int INT_VALUE_6 = 6;
    public static final int INT_VALUE_7 = 7;
    public static final int INT_VALUE_8 = 8;
    public static final int INT_VALUE_9 = 9;
    public static final int INT_VALUE_10 = 10;
    /**
     * Each instance takes the int with the same suffix; for example, VALUE_6 carries 6.
     */
    public static final RenderSettings VALUE_0 = new RenderSettings(INT_VALUE_0);
    public static final RenderSettings VALUE_1 = new RenderSettings(INT_VALUE_1);
    public static final RenderSettings VALUE_2 = new RenderSettings(INT_VALUE_2);
    public static final RenderSettings VALUE_3 = new RenderSettings(INT_VALUE_3);
    public static final RenderSettings VALUE_4 = new RenderSettings(INT_VALUE_4);
    public static final RenderSettings VALUE_5 = new RenderSettings(INT_VALUE_5);
    public static final RenderSettings VALUE_6 = new RenderSettings(INT_VALUE_6);
    public static final RenderSettings VALUE_7 = new RenderSettings(INT_VALUE_7);
    public static final RenderSettings VALUE_8 = new RenderSettings(INT_VALUE_8);
    public static final RenderSettings VALUE_9 = new RenderSettings(INT_VALUE_9);
    public static final RenderSettings VALUE_10 = new RenderSettings(INT_VALUE_10);

    static {
        register(RenderSettings.class);
    }

    /**
     * Public and empty, so an instance created here has no listed code, only the EnumBase default.
     */
    public RenderSettings() {
    }

    protected RenderSettings(int intVal) {
        super(intVal);
    }

}
