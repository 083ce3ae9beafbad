/*
 * Short codes for how an object takes part in shadows, from casting and receiving at 0 to ignoring
 * shadows at 3. These are separate values, not bits: 3 is IGNORE_SHADOW, not CAST_SHADOW combined
 * with RECEIVE_SHADOW. The static block registers each name and code via ConstantRegistrar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ShadowMode extends EnumBase {
    /**
     * The object casts and receives shadows.
     */
    public final static short CAST_AND_RECEIVE_SHADOW = 0;
    /**
     * The object casts shadows.
     */
    public final static short CAST_SHADOW = 1;
    /**
     * The object can receive shadows.
     */
    public final static short RECEIVE_SHADOW = 2;
    /**
     * The object ignores shadows.
     */
    public final static short IGNORE_SHADOW = 3;


    static {
        register(new ConstantRegistrar());
    }

    private ShadowMode() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            super(ShadowMode.class, Short.class);
            this.addConstant("CastAndReceiveShadow", 0L);
            this.addConstant("CastShadow", 1L);
            this.addConstant("ReceiveShadow", 2L);
            this.addConstant("IgnoreShadow", 3L);

        }
    }
}
