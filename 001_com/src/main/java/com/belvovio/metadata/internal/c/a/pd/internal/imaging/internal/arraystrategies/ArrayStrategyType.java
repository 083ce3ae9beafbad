package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * The type of an array allocation and reusing strategy.
 */
public final class ArrayStrategyType extends EnumBase {
    /**
     * Always allocates a new array or returns an array from cache,
     * if the array with such length has already been allocated before.
     */
    public static final int EXACT_SIZE = 0;
    /**
     * Strategy that may return an array longer than requested.
     */
    public static final int EXACT_OR_GREATER_SIZE = 1;

    static { EnumBase.register(new StrategyTypeRegistration()); }

    private ArrayStrategyType() { }

    /**
     * The registered names and values must stay in step with the int constants above.
     */
    private static final class StrategyTypeRegistration extends EnumTypeBuilder {
        StrategyTypeRegistration() {
            super(ArrayStrategyType.class, Integer.class);
            addConstant("ExactSize", 0L);
            addConstant("ExactOrGreaterSize", 1L);
        }
    }
}
