/*
 * Value triple of mode, width and order. BitWriter takes mode as the number of bits to write and
 * width as the bits themselves. Instances come from two fixed factories or from a three-int row of
 * a table.
 */
package com.aspose.tasks.private_.lzw2;

public class CodeParams {
    // Triples of (mode, width, order)
    private static final int[] CODE_TABLE = new int[]{
            7, 3, 0, 6, 3, 0, 3, 3, 0, 1,
            1, 0, 3, 2, 0, 6, 2, 0, 7, 2,
            0
    };
    private int mode;
    private int width;
    private int order;

    public static CodeParams forMode3() {
        CodeParams codeParams = new CodeParams();
        codeParams.setMode(3);
        codeParams.setWidth(1);
        codeParams.setOrder(0);
        return codeParams;
    }

    public static CodeParams forMode4() {
        CodeParams codeParams = new CodeParams();
        codeParams.setMode(4);
        codeParams.setWidth(1);
        codeParams.setOrder(0);
        return codeParams;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public static CodeParams fromIndex(int n) {
        // Shifts n by 3, so the seven-row table accepts n from -3 to 3. For example, fromIndex(0)
        // reads row 3 at base 9, giving (1, 1, 0), and fromIndex(-3) reads row 0, giving (7, 3,
        // 0).
        return CodeParams.fromTable(CODE_TABLE, n + 3);
    }

    public static CodeParams fromTable(int[] table, int n) {
        // Row n spans table[3n] through table[3n+2]. The table must hold at least 3n+3 entries.
        int base = n * 3;
        CodeParams codeParams = new CodeParams();
        codeParams.setMode(table[base]);
        codeParams.setWidth(table[base + 1]);
        codeParams.setOrder(table[base + 2]);
        return codeParams;
    }
}
