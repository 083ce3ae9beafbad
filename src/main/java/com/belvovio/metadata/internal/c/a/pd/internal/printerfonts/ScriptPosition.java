/*
 * Script positions with levels 1, 0 and -1, each with a label. Declaration order differs from
 * level order, so SUPERIOR has ordinal 0 but level 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum ScriptPosition {
    SUPERIOR(0x0001, "Superior"),
    NORMAL(0x0000, "Normal"),
    INFERIOR(-1, "Inferior");

    int level;
    String label;

    private ScriptPosition(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
