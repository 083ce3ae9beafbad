/*
 * Position and length contract shared by the byte sources and the growable buffer.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

public interface PositionTracker {

    int getPosition();

    void setPosition(int position);

    int getLength();
}
