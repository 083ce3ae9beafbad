package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Specifies the drawing direction of text in entity.
 */
public final class DirectionType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The Left to right.
     */
    public static final int leftToRight = 1;

    /**
     * The Top to bottom.
     */
    public static final int topToBottom = 3;

    /**
     * The By style.
     */
    public static final int byStyle = 5;

    /**
     * The private constructor.
     */
    private DirectionType() {
    }

    /**
     * DirectionType registrar.
     */
    private static final class DirectionTypeRegistrar extends EnumTypeBuilder {
        /**
         * Values are odd and not contiguous (1, 3, 5), so code must not treat them as indexes or
         * assume the gaps are valid.
         */
        public DirectionTypeRegistrar() {
            super(DirectionType.class, Integer.class);
            addConstant("LeftToRight", 1L);
            addConstant("TopToBottom", 3L);
            addConstant("ByStyle", 5L);
        }
    }

    static {
        // Registers the three names so that they can be resolved by name or by value.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new DirectionTypeRegistrar());
    }
}
