/*
 * Holds a closed flag and an origin size for a path; the origin starts as a default Size2 and goes
 * through duplicate() on both read and write.
 */
package com.belvovio.metadata.internal.geometry.paths;

import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Size2;

public class PathState {

    private boolean closed;

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    private Size2 origin;

    public PathState() {
        origin = new Size2();
    }

    public final Size2 getOrigin() {
        return origin.duplicate();
    }

    public final void setOrigin(Size2 value) {
        origin = value.duplicate();
    }
}
