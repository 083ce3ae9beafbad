/*
 * Keeps stroke items in a LinkedList that can grow at either end; copy duplicates every item, so
 * the copy shares no item with the original.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import java.util.Iterator;
import java.util.LinkedList;

public class StrokeItemList implements StrokeItemSequence {
  private LinkedList<StrokeItem> items = new LinkedList<StrokeItem>();



  @Override
  public void addFirst(StrokeItem item) {
    this.items.addFirst(item);
  }



  @Override
  public void addLast(StrokeItem item) {
    items.addLast(item);
  }



  @Override
  public StrokeItemSequence copy() {
    StrokeItemList result = new StrokeItemList();
    for (StrokeItem item : this.items) {
      result.items.add(new StrokeItem(item));
    }
    return result;
  }



  @Override
  public Iterator<StrokeItem> iterator() {
    // Both iterators support remove, which emitFront and emitBack use to drain the list while
    // replaying it.
    return this.items.listIterator();
  }



  @Override
  public Iterator<StrokeItem> descendingIterator() {
    return this.items.descendingIterator();
  }



  @Override
  public int size() {
    return this.items.size();
  }


  @Override
  public void clear() {
    this.items.clear();
  }
}
