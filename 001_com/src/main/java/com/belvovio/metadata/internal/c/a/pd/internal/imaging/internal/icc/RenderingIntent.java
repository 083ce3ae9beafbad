/*
 * Registers the rendering intents with EnumBase as named int constants, giving the four intents
 * the codes 0 to 3 plus a separate Undefined value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class RenderingIntent extends EnumBase {
    private RenderingIntent() {
    }

    static {
        // The intents are registered under Integer.class, and each name string matches its field
        // name.
        register(new EnumTypeBuilder(RenderingIntent.class, Integer.class) {
            {
                addConstant("Perceptual", Perceptual);
                addConstant("RelativeColorimetric", RelativeColorimetric);
                addConstant("Saturation", Saturation);
                addConstant("AbsoluteColorimetric", AbsoluteColorimetric);
                addConstant("Undefined", Undefined);
            }

        });
    }

    /**
     * The four intents are consecutive from 0, so a code in 0..3 picks one intent directly.
     */
    public final static int Perceptual = 0;
    public final static int RelativeColorimetric = 1;
    public final static int Saturation = 2;
    public final static int AbsoluteColorimetric = 3;
    /**
     * Undefined is far outside 0..3, so it cannot be mistaken for any of the four intents.
     */
    public final static int Undefined = 0x3f3f3f3f;

}
