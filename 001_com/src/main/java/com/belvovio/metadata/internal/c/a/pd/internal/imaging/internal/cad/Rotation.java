/*
 * Short codes for quarter-turn rotations; a code times 90 gives the degrees in its doc comment.
 * For example, CLOCKWISE_90_DEGREES is 3 and is labeled 270 degrees, so angles count
 * counterclockwise. The static block registers each name and code through ConstantRegistrar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class Rotation extends EnumBase {
    /**
     * 0 Degrees
     */
    public final static short NO_ROTATION = 0;
    /**
     * 90 Degrees
     */
    public final static short COUNTERCLOCKWISE_90_DEGREES = 1;
    /**
     * 180 Degrees
     */
    public final static short UPSIDE_DOWN = 2;
    /**
     * 270 Degrees
     */
    public final static short CLOCKWISE_90_DEGREES = 3;


    static {
        register(new ConstantRegistrar());
    }

    private Rotation() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            // Value type Short matches the field declarations above.
            super(Rotation.class, Short.class);
            this.addConstant("NoRotation", 0L);
            this.addConstant("Counterclockwise90Degrees", 1L);
            this.addConstant("UpsideDown", 2L);
            this.addConstant("Clockwise90Degrees", 3L);

        }
    }
}
