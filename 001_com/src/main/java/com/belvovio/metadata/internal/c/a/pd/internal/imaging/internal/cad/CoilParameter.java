/*
 * Names three coil parameters, numbered 0 to 2, as int constants. It registers them with EnumBase
 * through a nested registrar when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Coil parameters.
 */
public final class CoilParameter extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The turn height
     */
    public static final int turnHeight = 0;

    /**
     * The Turn count
     */
    public static final int turnCount = 1;

    /**
     * The height
     */
    public static final int height = 2;

    private CoilParameter() {
    }

    /**
     * CoilParameter registrar.
     */
    private static final class CoilParameterRegistrar extends EnumTypeBuilder {
        /**
         * Names here start with a capital letter, so turnHeight is registered as TurnHeight. Each
         * value must stay equal to its field.
         */
        public CoilParameterRegistrar() {
            super(CoilParameter.class, Integer.class);
            addConstant("TurnHeight", 0L);
            addConstant("TurnCount", 1L);
            addConstant("Height", 2L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new CoilParameterRegistrar());
    }
}
