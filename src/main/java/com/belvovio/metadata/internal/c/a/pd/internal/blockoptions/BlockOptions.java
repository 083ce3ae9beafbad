/*
 * Plain mutable holder for a name, a count, and visible, enabled and locked switches. Setters
 * store values as given, with no validation or change tracking, and nothing in the class ties the
 * fields together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blockoptions;

public class BlockOptions {

    /**
     * Fields keep Java defaults until set: a null name, a count of 0 and all three switches false.
     */
    private String name;
    private int count;
    private boolean visible;
    private boolean enabled;
    private boolean locked;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }
}
