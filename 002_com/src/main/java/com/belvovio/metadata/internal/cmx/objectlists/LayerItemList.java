/*
 * Wraps a list of Item objects as a FillStyle and returns it from getItems. The list is included
 * in equality and hashing alongside the FillStyle state.
 */
package com.belvovio.metadata.internal.cmx.objectlists;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.Item;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.helpers.EqualityHelper;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.lists.ItemListHolder;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.collections.Generic.IndexedList;

public class LayerItemList
    extends FillStyle
    implements ItemListHolder {

  private final IndexedList<Item> items;

  public LayerItemList(IndexedList<Item> items) {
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
    // The instanceof test also admits subclasses. The list is compared only after super.equals
    // accepts the FillStyle part.
    if (!(o instanceof LayerItemList)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    final LayerItemList other = (LayerItemList) o;
    return EqualityHelper.areEqual(items, other.items);
  }

  @Override
  public int hashCode() {
    // A null list adds 0, so two layers with equal FillStyle state and null lists hash the same.
    // Otherwise the base hash times 397 is XORed with the list hash.
    return super.hashCode() * 397 ^ (items != null ? items.hashCode() : 0);
  }
}
