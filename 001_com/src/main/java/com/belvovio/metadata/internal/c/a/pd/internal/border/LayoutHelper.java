/*
 * Lays out a run of segment entries under an optional owner container. It collects the entries to
 * lay out: the linked entry for each TreeNodeLink, and the entry itself for each FilterSegment.
 * The first and last entries with a non-negative index become the break range. It then calls
 * layoutRun on each collected item, giving it a per-child position state, between
 * owner.setLimits(true, ...) and owner.setLimits(false, ...).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ListNodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class LayoutHelper
{
  private LayoutHelper()
  {
  }

  public static <T> void layoutSequence(ContainerBase owner, ItemIterator<T> enumerator,
    LayoutState currentPosition)
  {
    // One state object serves every child; the loop rewrites its flags, mode, offset, spacing and
    // direction before each call.
    LayoutState savedPosition = new LayoutState(0, currentPosition);
    LayoutElement first = null;
    LayoutElement last = null;
    SetFFunction startBreak = null;
    SetFFunction endBreak = null;
    if (owner != null)
      owner.beginLayout();
    SetFFunction segmentBreak;
    List lChilds = new List<>();
    while (enumerator.hasNext())
    {
      segmentBreak = enumerator.next();
      if (segmentBreak == null)
        continue;
      // With indexes -1, 3, 5, startBreak keeps 3 and endBreak ends at 5.
      if (segmentBreak.getIndex() >= 0)
      {
        if (startBreak == null)
          startBreak = segmentBreak;
        endBreak = segmentBreak;
      }
      if (segmentBreak instanceof TreeNodeLink)
      {
        lChilds.addItem(segmentBreak.getLinked());
        last = segmentBreak.getLinked().getOwner();
        if (first == null)
          first = last;
      }
      else if (ValueConverter.isInstanceOf(segmentBreak, FilterSupport.FilterSegment.class))
        lChilds.addItem(segmentBreak);
    }
    // Without any non-negative index nothing is laid out and setLimits never runs, though
    // beginLayout already did.
    if (startBreak == null)
      return;
    if (owner != null)
      owner.setLimits(true, owner.getStart(startBreak), owner.getEnd(endBreak));
    ItemIterator lEnum = new ItemIterator<>(new ListNodeCursor<>(lChilds));
    LayoutElement item;
    while ((item = lEnum.nextItem()) != null)
    {
      savedPosition.setFlag(32, item == first);
      savedPosition.setFlag(128, item == last);
      savedPosition.setMode(currentPosition.getMode());
      // Only the first child inherits the incoming offset; later children start at 0.
      savedPosition.setOffset(item == first ? currentPosition.getOffset() : 0);
      savedPosition.setLineSpacing(currentPosition.getLineSpacing());
      savedPosition.setDirection(currentPosition.getDirection());
      if (owner != null)
        savedPosition.setWidth(owner.getIndent());
      // The child receives the shared iterator and may advance it, so the loop resumes after
      // whatever it consumed.
      item.layoutRun(lEnum, savedPosition);
    }
    if (owner != null)
    {
      owner.setLimits(false, owner.getStart(startBreak), owner.getEnd(endBreak));
      owner.setLastSegment(endBreak);
    }
  }
}
