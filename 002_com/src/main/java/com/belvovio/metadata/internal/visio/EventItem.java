/*
 * Holds one event entry: index, sequence, priority, target text, value text and flags, each with
 * its own unset value. The package constructor attaches an EventItemScope to a parent, and that
 * scope delegates isDefault and an indexed name to the item. The public constructor instead
 * creates a plain NamedScope named "EventItem", which keeps neither link.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class EventItem {
    private int index = Integer.MIN_VALUE;
    private int sequence = Integer.MIN_VALUE;
    private int priority = Integer.MIN_VALUE;
    /**
     * Target and value use different unset values: target "" and value null.
     */
    private String target = "";
    private String value = null;
    private int flags = 0;
    private NamedScope scope;

    EventItem(NamedScope parent) {
        scope = new EventItem.EventItemScope(this, parent);
    }

    public EventItem() {
        // This node is a base NamedScope, so it neither delegates isDefault to the item nor adds
        // the index to its name.
        scope = new NamedScope("EventItem");
    }

    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        return "EventItem";
    }

    boolean isDefault() {
        // setTarget(null) makes this false, since "".equals(null) is false; setValue("") does too,
        // since only null counts as unset.
        return index == Integer.MIN_VALUE &&
                sequence == Integer.MIN_VALUE &&
                priority == Integer.MIN_VALUE &&
                "".equals(target) &&
                value == null &&
                flags == 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int value) {
        sequence = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        target = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    class EventItemScope extends NamedScope {
        private EventItem owner;

        EventItemScope(EventItem owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getTypeName() {
            // The index is read on each call; an item with index 1 gets "[1]" after the base name.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }
}
