/*
 * Four Content constants valued 0 through 3, each given its number through the protected
 * constructor and then registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Content extends EnumBase<Content> {
    public static final Content FIRST = new Content(0);
    public static final Content SECOND = new Content(1);
    public static final Content THIRD = new Content(2);
    public static final Content FOURTH = new Content(3);

    static {
        register(Content.class);
    }

    /**
     * Calls EnumBase's no-arg constructor implicitly and sets no value of its own.
     */
    protected Content() {
    }

    protected Content(int value) {
        super(value);
    }
}
