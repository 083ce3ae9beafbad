/*
 * Pairs a front and a back sequence of stroke items, with prepend and append adding at either end
 * of one. copy copies both sequences, so the copy can be trimmed without changing this subpath.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

public class Subpath
  {
  private StrokeItemSequence front = new StrokeItemList();

  private StrokeItemSequence back = new StrokeItemList();


  public Subpath copy() {
    Subpath result = new Subpath();
    result.front = this.front.copy();
    result.back = this.back.copy();
    return result;
  }

  public StrokeItemSequence getFront() {
    return this.front;
  }

  public StrokeItemSequence getBack() {
    return this.back;
  }

  public void prependFront(StrokeItem item) {
    this.front.addFirst(item);
  }

  public void appendFront(StrokeItem item) {
    this.front.addLast(item);
  }

  public void prependBack(StrokeItem item) {
    this.back.addFirst(item);
  }

  public void appendBack(StrokeItem item) {
    this.back.addLast(item);
  }
}
