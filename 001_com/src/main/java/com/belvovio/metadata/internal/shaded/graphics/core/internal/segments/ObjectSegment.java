/*
 * Segment over a general non-null object, and the base of the primitive-array segments, which
 * inherit its argument checks.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.Exceptions.RecordException;

class ObjectSegment<T> extends Segment {

  public ObjectSegment(T target, int key, int offset) {
    super(target, key, offset);
    // These checks run only after Segment has stored the fields; SegmentFactory sends such input
    // to NullSegment instead, so only direct construction reaches them.
    if (target == null) {
      throw new ArgumentNullException2("data");
    }

    if (key < 0) {
      throw new RecordException("key should be positive");
    }

    if (offset < 0) {
      throw new RecordException("offset should be positive");
    }
  }
}
