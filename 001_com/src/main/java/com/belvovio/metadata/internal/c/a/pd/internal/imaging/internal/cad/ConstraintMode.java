package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Registered constants mirror the public int fields; names and values must stay in step.
 */
public final class ConstraintMode extends EnumBase {
    /**
     * The specified constraint value is a minimum value.
     */
    public final static int AT_LEAST = 0x0001;
    /**
     * The specified constraint value is an exact value.
     */
    public final static int EXACT = 0x0002;


    static {
        // Registration runs once when the class loads, before any lookup by name or value.
        register(new ConstantRegistrar());
    }

    /**
     * Private constructor keeps this a holder of constants, never instantiated.
     */
    private ConstraintMode() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            super(ConstraintMode.class, Integer.class);
            this.addConstant("AtLeast", 0x0001L);
            this.addConstant("Exact", 0x0002L);

        }
    }
}
