/*
 * Wraps a small int code, with equals and hashCode both based on that code.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class StyleCode {
    /**
     * The constants and the constructor are all private, so instances are created and referenced
     * only inside StyleCode.
     */
    private static final StyleCode CODE_ZERO = new StyleCode(0);
    private static final StyleCode CODE_ONE = new StyleCode(1);
    private static final StyleCode CODE_TWO = new StyleCode(2);
    private static final StyleCode CODE_THREE = new StyleCode(3);
    private static final StyleCode CODE_FOUR = new StyleCode(4);
    private static final StyleCode CODE_FIVE = new StyleCode(5);
    private int code;

    private StyleCode(int index) {
        code = index;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StyleCode))
            return false;
        return code == ((StyleCode) obj).code;
    }
}
