/*
 * Declares the bits of a layer's flags byte as byte constants and registers them with EnumBase
 * under display names, with Byte as the underlying type. Each constant is a distinct single bit,
 * so flags combine with OR; for example, 24 is hasUsefulInformation plus pixelDataIrrelevant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class LayerFlags2 extends EnumBase {
    public static final byte transparencyProtected = 1;
    public static final byte visible = 2;
    public static final byte obsolete = 4;
    public static final byte hasUsefulInformation = 8;
    public static final byte pixelDataIrrelevant = 16;
    public static final byte undocumented = 32;

    /**
     * Never instantiated; only the static constants are used.
     */
    private LayerFlags2() {
    }

    static {
        // Registration runs once, when the class is initialized.
        register(new FlagRegistration());
    }

    private static final class FlagRegistration extends EnumBase.ConstantInfo {
        FlagRegistration() {
            super(LayerFlags2.class, Byte.class);
            addConstant("TransparencyProtected", (long)transparencyProtected);
            addConstant("Visible", (long)visible);
            addConstant("Obsolete", (long)obsolete);
            addConstant("HasUsefulInformation", (long)hasUsefulInformation);
            addConstant("PixelDataIrrelevantToAppearenceInDocument", (long)pixelDataIrrelevant);
            addConstant("Undocumented", (long)undocumented);
        }
    }
}
