/*
 * Mutable holder for a limit, a position, a mark and an enabled flag, starting at 0, 0, 0 and
 * true. The setters store values as given, with no ordering enforced between mark, position and
 * limit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

public class PositionState {
    private int limit = 0;
    private int position = 0;
    private int mark = 0;
    private boolean enabled = true;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final int getMark() {
        return mark;
    }

    public final void setMark(int value) {
        mark = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;

    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;

    }
}
