/*
 * Numbers three resource kinds 0, 1 and 2 as int codes and registers their names. The class is
 * package-private, so only code in this package can use it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines resource types.
 */
final class ResourceType extends Enum {
    /**
     * Node
     */
    public static final int NODE = 0;
    /**
     * Model resource
     */
    public static final int MODEL_RESOUCE = 1;
    /**
     * Texture
     */
    public static final int TEXTURE_RESOURCE = 2;

    private ResourceType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            super(ResourceType.class, Integer.class);
            addConstant("NODE", NODE);
            // Each name text repeats its field name exactly, including the spelling MODEL_RESOUCE.
            addConstant("MODEL_RESOUCE", MODEL_RESOUCE);
            addConstant("TEXTURE_RESOURCE", TEXTURE_RESOURCE);
        }
    }
}
