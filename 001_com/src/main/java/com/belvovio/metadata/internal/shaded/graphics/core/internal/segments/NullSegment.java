/*
 * Targetless segment; instances share one placeholder object, so equal offsets give equal
 * segments.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class NullSegment extends Segment {

  private static final Object nullTarget = new Object();

  public NullSegment(int key, int offset) {
    super(nullTarget, key, offset);
  }
}
