/*
 * Pairs an int index with a SlotOwner reference as a small value object whose equality and hash
 * depend on both.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class Slot extends ObjectBase {

    static {
        // Registers with NumberUtil, once when the class is initialized, a factory whose create
        // method returns a new empty Slot.
        NumberUtil.registerFactory(
                Slot.class,
                new ObjectFactory() {
                    public Slot newSlot() {
                        return new Slot();
                    }

                    @Override
                    public Object create() {
                        return newSlot();
                    }
                });
    }

    private int index;

    private SlotOwner owner;

    public Slot() {
    }

    Slot(int index, SlotOwner owner) {
        this.index = index;
        this.owner = owner;
    }

    final int getIndex() {
        return index;
    }

    final SlotOwner getOwner() {
        return owner;
    }

    /**
     * The owner is shared, not copied, so a duplicate points at the same SlotOwner.
     */
    public void copyTo(Slot target) {
        target.index = index;
        target.owner = owner;
    }

    public Slot duplicate() {
        Slot dup = new Slot();
        copyTo(dup);
        return dup;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean slotMatches(Slot other) {
        // Two slots are equal only when their indices match and ObjectEquality.equal accepts their
        // owners.
        return (other.index == this.index && ObjectEquality.equal(other.owner, this.owner));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Owner hash comes first, then index; with a null owner and index 3 this gives 31, then
        // 964.
        result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
        result = prime * result + this.index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.sameReference(null, obj))
            return false;
        if (ObjectEquality.sameReference(this, obj))
            return true;
        if (!(obj instanceof Slot))
            return false;
        return slotMatches((Slot) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

}
