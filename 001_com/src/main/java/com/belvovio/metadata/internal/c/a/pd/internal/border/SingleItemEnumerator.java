/*
 * Enumerates exactly one element. The list starts empty, and the first lookup past its end adds
 * the held item, so hasNext turns false once the index passes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class SingleItemEnumerator extends ItemEnumerator
{
  private LayoutElement item;
  private boolean added = false;

  public SingleItemEnumerator(TreeBase lowner, LayoutElement lItem)
  {
    super(lowner);
    items = new List<LayoutElement>(10);
    item = lItem;
  }

  @Override
  public boolean hasNext()
  {
    return (index < items.size() || fetchItem(index));
  }

  protected boolean fetchItem(int start)
  {
    // The added flag keeps repeated lookups from appending the item twice.
    if (!added)
    {
      items.addItem(item);
      added = true;
    }
    return (start < items.size());
  }

}
