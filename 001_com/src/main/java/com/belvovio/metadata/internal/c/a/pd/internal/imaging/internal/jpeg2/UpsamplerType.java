/*
 * Names four upsampler kinds as int constants 0 to 3 and registers them with EnumBase, so the
 * values can be resolved by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class UpsamplerType extends EnumBase {
    public static final int IntUpsampler = 0;
    public static final int H2V2Upsampler = 1;
    public static final int H2V1Upsampler = 2;
    public static final int FullsizeUpsampler = 3;

    private UpsamplerType() {
    }

    static {
        // Each addConstant call must match a constant above in both name and value.
        EnumBase.register(new EnumBase.EnumTypeBuilder(UpsamplerType.class, Integer.class) {
            {
                this.addConstant("IntUpsampler", (long) 0);
                this.addConstant("H2V2Upsampler", (long) 1);
                this.addConstant("H2V1Upsampler", (long) 2);
                this.addConstant("FullsizeUpsampler", (long) 3);
            }
        });
    }
}
