/*
 * Stores a node's indent, an int of bit flags, and start and end positions narrowed to 16 bits,
 * with setters that change one flag bit at a time.
 */
package com.belvovio.metadata.internal.colors;

class NodeFlags
{
    private int indent;
    private int flags;
    private short start;
    private short end;
    
    /**
     * The kind argument is not stored. The indent and flags defaults are replaced straight away by
     * the arguments, while start and end begin at 4095.
     */
    NodeFlags(final int kind, final int indent, final int flags) {
        this.indent = 1025;
        this.flags = 2560;
        this.start = 4095;
        this.end = 4095;
        this.indent = indent;
        this.flags = flags;
    }
    
    void copyFrom(final NodeFlags nodeFlags, final CopyContext copyContext) {
        // The CopyContext decides whether the position and the indent are taken over. The flags
        // are copied in every case.
        if (copyContext.copyPosition) {
            this.start = nodeFlags.start;
            this.end = nodeFlags.start;
        }
        if (copyContext.copyIndent) {
            this.indent = nodeFlags.indent;
        }
        this.flags = nodeFlags.flags;
    }
    
    int getStart() {
        return this.start;
    }
    
    void setPosition(final int value) {
        // The value is narrowed to a short, so anything above 32767 wraps. The end is set to the
        // new start.
        this.start = (short)value;
        this.end = this.start;
    }
    
    int getEnd() {
        return this.end;
    }
    
    void setEnd(final int value) {
        this.end = (short)value;
    }
    
    int getIndent() {
        return this.indent;
    }
    
    void setIndent(final int indent) {
        this.indent = indent;
    }
    
    int getFlags() {
        return this.flags;
    }
    
    void setFlags(final int flags) {
        this.flags = flags;
    }
    
    void setBit0(final boolean enabled) {
        // Each bit setter first clears its bit and then ORs it back in if enabled. For example,
        // setBit4(true) on 2560 gives 2576.
        this.flags &= 0xFFFFFFFE;
        this.flags |= (enabled ? 1 : 0);
    }
    
    void setBit1(final boolean enabled) {
        this.flags &= 0xFFFFFFFD;
        this.flags |= (enabled ? 2 : 0);
    }
    
    void setBit4(final boolean enabled) {
        this.flags &= 0xFFFFFFEF;
        this.flags |= (enabled ? 16 : 0);
    }
    
    void setBit8(final boolean enabled) {
        this.flags &= 0xFFFFFEFF;
        this.flags |= (enabled ? 256 : 0);
    }
    
    public boolean isBit7() {
        return (this.flags & 0x80) != 0x0;
    }
    
    public void setBit7(final boolean enabled) {
        this.flags &= 0xFFFFFF7F;
        this.flags |= (enabled ? 128 : 0);
    }
    
    boolean isBit6() {
        return (this.flags & 0x40) != 0x0;
    }
    
    void setBit6(final boolean enabled) {
        this.flags &= 0xFFFFFFBF;
        this.flags |= (enabled ? 64 : 0);
    }
    
    /**
     * Returns the constant 8 whatever the field values are.
     */
    int getSize() {
        return 8;
    }
}
