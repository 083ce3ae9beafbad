/*
 * Adds no members to PositionTracker. GrowableByteBuffer is the shown class that implements it.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.buffer;

import com.belvovio.metadata.internal.core.ps.runtime.internal.source.PositionTracker;

public interface SeekableBuffer extends PositionTracker {
}
