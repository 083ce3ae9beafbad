/*
 * Three fixed error kinds are shared constants indexed by ordinal, and a custom kind is built on
 * each call with its message as the only argument.
 */
package com.belvovio.metadata.internal.brotli.state;

/**
 * Enum-like error kind; the custom kind carries a payload.
 */
class ErrorKind extends EnumBase {
    public static final String[] NAMES = {
            "Blocked", // 0
            "Overflow", // 1
            "OutsideBounds", // 2
            "Custom" // 3
    };

    public static final ErrorKind BLOCKED = new ErrorKind(0, null);
    public static final ErrorKind OVERFLOW = new ErrorKind(1, null);
    public static final ErrorKind OUTSIDE_BOUNDS = new ErrorKind(2, null);

    public static ErrorKind ofCustom(Object message) {
        return new ErrorKind(3, new Object[]{message});
    }

    public ErrorKind(int ordinal, Object[] args) {
        super(ordinal, args);
    }

    @Override
    public String getLabel() {
        // The label is looked up by ordinal in NAMES, so only ordinals 0 to 3 have one; ofCustom
        // uses 3.
        return NAMES[ordinal];
    }
}
