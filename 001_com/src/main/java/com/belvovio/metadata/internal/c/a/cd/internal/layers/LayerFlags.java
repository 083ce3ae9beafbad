/*
 * Bit flags for a layer's flag byte. Each constant is a distinct power of two, so flags combine
 * with OR; for example, Visible | HasUsefulInformation is 0x0A. The static block registers each
 * name with its bit as a flagged enum over Byte, and the private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;

@EnumAttribute
public final class LayerFlags extends Enum {
    public static final byte transparencyProtected = 0x01;
    public static final byte visible = 0x02;
    public static final byte obsolete = 0x04;
    public static final byte hasUsefulInformation = 0x08;
    public static final byte pixelDataIrrelevant = 0x10;
    public static final byte undocumented = 0x20;

    static {
        register(new FlaggedEnum(LayerFlags.class, Byte.class) {
            {
                addConstant("TransparencyProtected", 0x01L);
                addConstant("Visible", 0x02L);
                addConstant("Obsolete", 0x04L);
                addConstant("HasUsefulInformation", 0x08L);
                addConstant("PixelDataIrrelevantToAppearenceInDocument", 0x10L);
                addConstant("Undocumented", 0x20L);
            }
        });
    }

    private LayerFlags() {
    }

}
