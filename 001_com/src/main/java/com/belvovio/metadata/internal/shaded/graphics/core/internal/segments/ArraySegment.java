/*
 * Abstract base for segments over primitive arrays; subclasses report one element's width in
 * bytes.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

public abstract class ArraySegment extends ObjectSegment<Object> {

  protected ArraySegment(Object target, int key, int offset) {
    super(target, key, offset);
  }

  public abstract int elementSize();
}
