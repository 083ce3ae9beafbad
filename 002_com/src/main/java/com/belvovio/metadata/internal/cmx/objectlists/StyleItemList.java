/*
 * Wraps a list of Item objects as a StyleBase and returns it from getItems. The list is compared
 * and hashed together with the StyleBase state.
 */
package com.belvovio.metadata.internal.cmx.objectlists;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.Item;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.StyleBase;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.helpers.EqualityHelper;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.lists.ItemListHolder;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.collections.Generic.IndexedList;

public class StyleItemList
    extends StyleBase
    implements ItemListHolder {

  private final IndexedList<Item> items;

  public StyleItemList(IndexedList<Item> items) {
    // The list reference is kept as given, and getItems returns that same instance.
    this.items = items;
  }

  @Override
  public IndexedList<Item> getItems() {
    return items;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StyleItemList)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    final StyleItemList other = (StyleItemList) o;
    // The lists are compared through EqualityHelper only after the StyleBase part has matched.
    return EqualityHelper.areEqual(items, other.items);
  }

  @Override
  public int hashCode() {
    // A null list contributes 0, leaving just the StyleBase hash times 397.
    return super.hashCode() * 397 ^ (items != null ? items.hashCode() : 0);
  }
}
