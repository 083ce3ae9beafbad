/*
 * Declares the layer section kinds as integer constants: NOT_USED (-1), NORMAL (0) and SCENE_GROUP
 * (1). A static initializer registers them under display names in the EnumBase registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class LayerSectionType extends EnumBase {
    /**
     * The not used
     */
    public static final int NOT_USED = -1;
    /**
     * The normal
     */
    public static final int NORMAL = 0;
    /**
     * The scene group
     */
    public static final int SCENE_GROUP = 1;

    /**
     * Private, so the class is used only through its static constants.
     */
    private LayerSectionType() {
    }

    static {
        register(new Registrar());
    }

    private static final class Registrar extends EnumTypeBuilder {
        Registrar() {
            super(LayerSectionType.class, Integer.class);
            addConstant("NotUsed", NOT_USED);
            addConstant("Normal", NORMAL);
            addConstant("SceneGroup", SCENE_GROUP);
        }
    }
}
