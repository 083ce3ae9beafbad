/*
 * Keeps a table of twelve byte codes for each instance, a shared preset table for larger shape
 * types, an enabled flag and a change counter. Setters and copyFrom bump the counter when state
 * changes, so callers can compare getVersion results to detect edits. The scene reference is
 * stored without bumping it.
 */
package com.belvovio.metadata.internal.tablestyles;

class Effect3DState {
    static final com.belvovio.metadata.internal.c.a.s.internal.collections.Dictionary<Integer, Byte> presets = new com.belvovio.metadata.internal.c.a.s.internal.collections.Dictionary<>();
    private final byte[] codes = new byte[12];
    private boolean enabled;
    private com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtensionBase scene;
    private long version;

    // Keys above 11 use these fixed codes; keys up to 11 use the per-instance table.
    static {
        presets.addItem(12, (byte) 4);
        presets.addItem(13, (byte) 0);
        presets.addItem(14, (byte) 1);
        presets.addItem(15, (byte) 2);
        presets.addItem(16, (byte) 3);
        presets.addItem(4, (byte) 4);
        presets.addItem(5, (byte) 5);
        presets.addItem(6, (byte) 6);
        presets.addItem(7, (byte) 7);
        presets.addItem(8, (byte) 8);
        presets.addItem(9, (byte) 9);
        presets.addItem(10, (byte) 10);
        presets.addItem(11, (byte) 11);
    }

    Effect3DState() {
        this(false);
    }

    Effect3DState(boolean enabled) {
        this.enabled = enabled;

        // A fresh table swaps entries 0 and 1 and entries 2 and 3, and every other index maps to
        // itself. So getCode(2) returns 3 and getCode(7) returns 7.
        codes[0] = 1;
        codes[1] = 0;
        codes[2] = 3;
        codes[3] = 2;
        codes[4] = 4;
        codes[5] = 5;
        codes[6] = 6;
        codes[7] = 7;
        codes[8] = 8;
        codes[9] = 9;
        codes[10] = 10;
        codes[11] = 11;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        if (this.enabled != value) {
            this.enabled = value;
            markChanged();
        }
    }

    final com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtensionBase getScene() {
        return this.scene;
    }

    final void setScene(com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtensionBase value) {
        this.scene = value;
    }

    public final byte getCode(int shapeType) {
        // Types above 11 bypass the instance table, so getCode(12) returns preset 4 whatever
        // setCode stored. A negative type indexes the array and throws.
        if (shapeType > 11) {
            return (byte) presets.get(shapeType);
        }

        return codes[shapeType - 0];
    }

    public final void setCode(int shapeType, byte code) {
        // Writes for types above 11 are dropped and leave the version unchanged.
        if (shapeType <= 11) {
            codes[shapeType - 0] = code;
            markChanged();
        }
    }

    public final void copyFrom(Effect3DState state) {
        // A null or disabled source only clears the flag: the code table is kept and the version
        // is not bumped.
        if (state == null || !state.enabled) {
            this.enabled = false;
            return;
        }

        this.enabled = true;
        System.arraycopy(state.codes, 0, this.codes, 0, codes.length);
        markChanged();
    }

    private void markChanged() {
        version++;
    }

    final long getVersion() {
        return version;
    }
}
