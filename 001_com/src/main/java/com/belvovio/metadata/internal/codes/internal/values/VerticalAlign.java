/*
 * Two VerticalAlign constants, 0 and 1, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class VerticalAlign extends EnumBase<VerticalAlign> {
    public static final VerticalAlign FIRST = new VerticalAlign(0);
    public static final VerticalAlign SECOND = new VerticalAlign(1);

    static {
        register(VerticalAlign.class);
    }

    /**
     * Public, while the valued constructor is protected, open only to VerticalAlign and its
     * package.
     */
    public VerticalAlign() {
    }

    protected VerticalAlign(int value) {
        super(value);
    }
}
