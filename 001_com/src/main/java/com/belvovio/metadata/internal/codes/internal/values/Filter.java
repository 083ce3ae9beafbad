/*
 * Four Filter constants with values 0 to 3, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Filter extends EnumBase<Filter> {
    public static final Filter FIRST = new Filter(0);
    public static final Filter SECOND = new Filter(1);
    public static final Filter THIRD = new Filter(2);
    public static final Filter FOURTH = new Filter(3);

    static {
        register(Filter.class);
    }

    /**
     * Public, so any caller may build a Filter without a value; numbered ones come only from the
     * protected constructor.
     */
    public Filter() {
    }

    protected Filter(int value) {
        super(value);
    }
}
