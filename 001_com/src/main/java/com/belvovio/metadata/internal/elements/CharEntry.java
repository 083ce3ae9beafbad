/*
 * Holds an entry made of a short key, an int offset and a Node2 target, and compares and hashes it
 * by value over all three fields. duplicate, clone and Clone each build a new instance through
 * copyTo, which copies the three fields, so a copy shares the same target object.
 */
package com.belvovio.metadata.internal.elements;

class CharEntry extends com.belvovio.metadata.internal.elements.system.ValueType {
    private short key;
    private int offset;
    private Node2 target;

    public CharEntry() {
    }

    CharEntry(short key, int offset, Node2 target) {
        this.key = key;
        this.offset = offset;
        this.target = target;
    }

    final short getKey() {
        return this.key;
    }

    final int getOffset() {
        return this.offset;
    }

    final Node2 getTarget() {
        return this.target;
    }

    /**
     * Overwrites every field of the given entry; the target reference is shared, not duplicated.
     */
    public void copyTo(CharEntry charEntry) {
        charEntry.key = this.key;
        charEntry.offset = this.offset;
        charEntry.target = this.target;
    }

    public CharEntry duplicate() {
        CharEntry charEntry = new CharEntry();
        this.copyTo(charEntry);
        return charEntry;
    }

    @Override
    public Object clone() {

        return this.duplicate();
    }

    private boolean equalsEntry(CharEntry charEntry) {
        // Key and offset are compared with ==, and the target through ObjectUtil.areEqual rather
        // than by reference.
        return charEntry.key == this.key && charEntry.offset == this.offset && com.belvovio.metadata.internal.elements.internal.base.ObjectUtil.areEqual(charEntry.target, this.target);
    }

    @Override
    public int hashCode() {
        // Folds key, target hash and offset with multiplier 31; for key 2, a null target and
        // offset 5 the result is ((1*31+2)*31+0)*31+5 = 31718.
        int i = 1;
        i *= 31;
        i += this.key;
        i *= 31;
        i += this.target == null ? 0 : this.target.hashCode();
        i *= 31;
        i += this.offset;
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

        if (!(obj instanceof CharEntry)) {
            return false;
        }

        return this.equalsEntry((CharEntry) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

}
