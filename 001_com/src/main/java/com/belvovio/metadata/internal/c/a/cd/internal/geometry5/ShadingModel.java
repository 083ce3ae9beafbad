/*
 * Declares the two shading model codes as int constants and registers them with a SimpleEnum as
 * "Phong" (0) and "BlinnPhong" (1) when the class loads; the private constructor prevents
 * instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

public final class ShadingModel extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    /**
     * Используйте модель базируемую на фонг затенениях.
     */
    public static final int PHONG = 0;
    /**
     * Используйте модель основанную на блинн фонг затенениях.
     */
    public static final int BLINN_PHONG = 1;

    private ShadingModel() {
    }

    static {
        register(new ShadingModelValues());
    }

    private static final class ShadingModelValues extends SimpleEnum {
        ShadingModelValues() {
            super(ShadingModel.class, Integer.class);
            addConstant("Phong", PHONG);
            addConstant("BlinnPhong", BLINN_PHONG);
        }
    }
}
