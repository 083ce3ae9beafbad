/*
 * Holds one event record of six DoubleMeasure values and flags, attached to a parent NamedScope
 * through an EventScope node. The node answers isDefault by asking this object, which checks flags
 * and all six measures. Copies are made in two steps: memberwiseClone takes a shallow
 * field-by-field copy and ObjectCloner.deepCopyFields then works on that copy.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.DeepCopyable;

public class Event implements DeepCopyable, Cloneable {
    private int flags = 0;
    private NamedScope scope;
    /**
     * Measures have getters but no setters, so they are changed only through the returned
     * DoubleMeasure objects; the field always keeps its original instance.
     */
    private DoubleMeasure measure1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * The only constructor needs a parent scope; there is no parameterless form.
     */
    Event(NamedScope parent) {
        scope = new Event.EventScope(this, parent);
    }

    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        return "Event";
    }

    boolean isDefault() {
        return flags == 0 &&
                measure1.isDefault() && measure2.isDefault() && measure3.isDefault() &&
                measure4.isDefault() && measure5.isDefault() && measure6.isDefault();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public DoubleMeasure getMeasure1() {
        return measure1;
    }

    public DoubleMeasure getMeasure2() {
        return measure2;
    }

    public DoubleMeasure getMeasure3() {
        return measure3;
    }

    public DoubleMeasure getMeasure4() {
        return measure4;
    }

    public DoubleMeasure getMeasure5() {
        return measure5;
    }

    public DoubleMeasure getMeasure6() {
        return measure6;
    }

    @Override
    public Object deepClone() throws Exception {
        // Object.clone copies references, so until deepCopyFields runs the copy shares scope and
        // every measure with this object.
        Object clone = this.memberwiseClone();
        ObjectCloner.deepCopyFields(clone);
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; the checked exception is wrapped
            // so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * No getTypeName override, because an Event has no index to append to its name.
     */
    class EventScope extends NamedScope {
        private Event owner;

        EventScope(Event owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }
    }
}
