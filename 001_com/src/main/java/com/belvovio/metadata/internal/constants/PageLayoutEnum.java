/*
 * Six integer-backed enum instances, raw values 0 through 5, each paired with an int constant,
 * with the class passed to registerType after construction.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class PageLayoutEnum extends IntegerEnum<PageLayoutEnum> {
    /**
     * INDEX_ ints are compile-time constants, inlined where used, so renumbering one means
     * recompiling every class that reads it.
     */
    public static final int INDEX_0 = 0;
    public static final PageLayoutEnum VALUE_0 = new PageLayoutEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final PageLayoutEnum VALUE_1 = new PageLayoutEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final PageLayoutEnum VALUE_2 = new PageLayoutEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final PageLayoutEnum VALUE_3 = new PageLayoutEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final PageLayoutEnum VALUE_4 = new PageLayoutEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final PageLayoutEnum VALUE_5 = new PageLayoutEnum(INDEX_5);
    static{registerType(PageLayoutEnum.class);}
    protected PageLayoutEnum() {}

    /**
     * Takes the raw value from the matching INDEX_ constant, e.g. 5 for VALUE_5.
     */
    protected PageLayoutEnum(int rawValue) {
        super(rawValue);
    }
}
