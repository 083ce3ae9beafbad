/*
 * Points at one entry of a ProgramBuilder's instruction stack by index and writes code into that
 * builder's shared codeBuffer, which compileUpTo later folds into the entry on top. none, with a
 * null builder and index -1, is the empty cursor. isNull and getOpcode handle it, while getNode
 * and the emit methods dereference the builder and so need a cursor that has one.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.core.engine.elements.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.elements.system.ValueType;

class ProgramCursor extends ValueType {
    static {
        none = new ProgramCursor();
        ProgramCursor.none = new ProgramCursor(null, -1);
    }

    static ProgramCursor none;
    private ProgramBuilder owner;
    private int index;

    
    public ProgramCursor() {
    }

    
    ProgramCursor(ProgramBuilder owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    
    final boolean isNull() {
        return this.owner == null;
    }

    
    final byte getOpcode() {
        if (!this.isNull()) {
            return this.owner.instructions[index].opcode;
        }
        return 0;
    }

    
    /**
     * For an entry with opcode 0 or 31, argument is 0, so the Group is built on id 0.
     */
    final Group getNode() {
        return new Group(this.owner.registers, this.owner.instructions[index].argument);
    }

    
    /**
     * The index parameter hides the field, so the emitted index is the caller's rather than the
     * cursor's position. Owned handles mark their block reference used and group handles mark
     * their group dirty before the id is emitted.
     */
    final void emitHandle(byte opcode, int index, Handle targetHandle) {
        if (targetHandle.isOwned()) {
            this.owner.getBlockRef(targetHandle.getId()).markUsed();
        } else if (targetHandle.isGroup()) {
            this.owner.getGroupRef(targetHandle.getId()).markDirty();
        }

        this.owner.codeBuffer.emit(opcode, index, targetHandle.getId());
    }

    
    /**
     * Retains the name through getStringRef with emitValue false, bypassing the builder's cache in
     * compileName, so each call retains once more.
     */
    final void emitName(byte opcode, int index, String key) {
        final ProgramBuilder builder = this.owner;
        final NameRef nameRef = builder.getStringRef(false, key).retain();
        this.owner.codeBuffer.emit(opcode, index, nameRef.handle().getId());
    }

    
    final void emitText(byte opcode, int index, Text key) {
        final ProgramBuilder builder = this.owner;
        final NameRef nameRef = builder.getKeyRef(false, key.inner()).retain();
        this.owner.codeBuffer.emit(opcode, index, nameRef.handle().getId());
    }

    
    final void emitPair(int h, int address) {
        this.owner.codeBuffer.putPair(h, address);
    }

    
    public void copyTo(ProgramCursor clone) {
        clone.owner = this.owner;
        clone.index = this.index;
    }

    
    public ProgramCursor copy() {
        ProgramCursor clone = new ProgramCursor();
        this.copyTo(clone);
        return clone;
    }

    
    /**
     * Equal when both cursors point at the same builder and index.
     */
    private boolean sameAs(ProgramCursor other) {
        return ObjectUtil.nullSafeEquals(other.owner, this.owner) && other.index == this.index;
    }

    
    @Override
    public Object clone() {
        return this.copy();
    }

    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.owner == null ? 0 : this.owner.hashCode());
        result = prime * result + index;
        return result;
    }

    
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ProgramCursor)) {
            return false;
        }

        return this.sameAs((ProgramCursor) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
