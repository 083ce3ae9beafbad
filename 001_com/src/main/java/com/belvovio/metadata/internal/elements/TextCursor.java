/*
 * Gives a view onto the entry a TextBuffer currently points to. Every accessor reads or writes
 * owner.items[owner.currentIndex], so moving the buffer's index changes what the cursor sees, and
 * the cursor keeps no position of its own. Copies share the same buffer, and equality and hashing
 * depend on the buffer alone.
 */
package com.belvovio.metadata.internal.elements;

class TextCursor extends com.belvovio.metadata.internal.elements.system.ValueType {
    private TextBuffer owner;

    /**
     * Leaves owner null; any accessor called before an owner is set throws NullPointerException.
     */
    public TextCursor() {
    }

    TextCursor(TextBuffer buffer) {
        this.owner = buffer;
    }

    final int getIndex() {
        return this.owner.currentIndex;
    }

    final short getCurrentKey() {
        return this.owner.items[this.owner.currentIndex].getKey();
    }

    final boolean isCurrentLeading() {
        return this.owner.items[this.owner.currentIndex].isLeading();
    }

    final boolean isCurrentTrailing() {
        return this.owner.items[this.owner.currentIndex].isTrailing();
    }

    final boolean isCurrentMarked() {
        return this.owner.items[this.owner.currentIndex].isMarked();
    }

    final short getCurrentValue() {
        return this.owner.items[this.owner.currentIndex].value;
    }

    final boolean hasGroups() {
        return !this.owner.items[this.owner.currentIndex].groups.isEmpty();
    }

    /**
     * Both nested cursors are built from the buffer, not from the current item.
     */
    final TextBuffer.GroupCursor newGroupCursor() {
        return new TextBuffer.GroupCursor(this.owner);
    }

    final boolean hasRanges() {
        return !this.owner.items[this.owner.currentIndex].ranges.isEmpty();
    }

    final TextBuffer.RangeCursor newRangeCursor() {
        return new TextBuffer.RangeCursor(this.owner);
    }

    /**
     * Writes through setValue on the buffer's item, so the change is seen by every cursor over the
     * same buffer.
     */
    final void setCurrentValue(short value) {
        this.owner.items[this.owner.currentIndex].setValue(value);
    }

    /**
     * Shares the owner reference rather than copying the buffer.
     */
    public void copyTo(TextCursor textCursor) {
        textCursor.owner = this.owner;
    }

    public TextCursor duplicate() {
        TextCursor textCursor = new TextCursor();
        this.copyTo(textCursor);
        return textCursor;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean equalsCursor(TextCursor textCursor) {
        // Two cursors are equal when their buffers compare equal, whatever index each buffer
        // holds.
        return com.belvovio.metadata.internal.elements.internal.base.ObjectUtil.areEqual(textCursor.owner, this.owner);
    }

    @Override
    public int hashCode() {
        int i = 1;
        i *= 31;
        i += this.owner == null ? 0 : this.owner.hashCode();
        return i;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (com.belvovio.metadata.internal.elements.internal.base.ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (com.belvovio.metadata.internal.elements.internal.base.ObjectUtil.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (!(obj instanceof TextCursor)) {
            return false;
        }

        return this.equalsCursor((TextCursor) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

}
