/*
 * Wraps a list of ShapeBase items as an Element and returns it from getContent. Equality and
 * hashing cover that list on top of whatever Element itself compares.
 */
package com.belvovio.metadata.internal.cmx.objectlists;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.Element;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.ShapeBase;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.helpers.EqualityHelper;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.lists.ItemListHolder;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.collections.Generic.IndexedList;

public class GroupItemList
    extends Element
    implements ItemListHolder {

  private final IndexedList<ShapeBase> items;

  public GroupItemList(IndexedList<ShapeBase> items) {
    this.items = items;
  }

  @Override
  public IndexedList<ShapeBase> getContent() {
    return items;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GroupItemList)) {
      return false;
    }
    // The base-class fields are compared first. Only if they match is the item list compared
    // through EqualityHelper.
    if (!super.equals(o)) {
      return false;
    }

    final GroupItemList other = (GroupItemList) o;
    return EqualityHelper.areEqual(items, other.items);
  }

  @Override
  public int hashCode() {
    // Multiplication binds tighter than XOR, so a base hash of 1 and a list hash of 5 give 397 ^ 5
    // = 392. A null list contributes 0.
    return super.hashCode() * 397 ^ (items != null ? items.hashCode() : 0);
  }
}
