/*
 * Gathers a stream of layout items into a flow list of break elements and marker items, then hands
 * each element the flow yields a context copied from the caller's. While gathering, it tracks the
 * first and last items with a non-negative position, which bound the target's range, and the first
 * and last break elements, which receive the first and last flags. If a target is given, it is
 * started before anything else. It then gets an opening range, a closing range once the flow runs
 * dry, and the last positioned item.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.compat.api.shared.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.compat.api.shared.internal.nodes.NodeStream;

public class FlowLayoutPass {
   public static void layout(LayoutBase target, NodeStream<LayoutItem> items, LayoutContext context) {
      // One context object is reused for every element, with each field rewritten before each flow
      // call, so nothing from the previous element carries over.
      LayoutContext itemContext = new LayoutContext(0);
      FlowElement firstElement = null;
      FlowElement lastElement = null;
      LayoutItem firstItem = null;
      LayoutItem lastItem = null;
      if (target != null) {
         target.startLayout();
      }

      ItemList elements = new ItemList();

      while(items.hasNext()) {
         LayoutItem item = items.next();
         if (item != null) {
            // Items with a negative position still join the flow but never set the range ends.
            if (item.getPosition() >= 0) {
               if (firstItem == null) {
                  firstItem = item;
               }

               lastItem = item;
            }

            // For a break, the break object goes into the flow list, but its contained item is
            // what is remembered as first or last, because the flags below compare it with what
            // the flow yields.
            if (TypeConverter.isInstanceOf(item, LayoutBreak.class)) {
               elements.addItem(item.getBreak());
               lastElement = item.getBreak().getItem();
               if (firstElement == null) {
                  firstElement = lastElement;
               }
            } else if (TypeConverter.isInstanceOf(item, InlineItems.Marker.class)) {
               elements.addItem(item);
            }
         }
      }

      // When no item had a non-negative position, nothing is flowed and no range is set, although
      // startLayout has already run.
      if (firstItem == null) {
      }
      else {
         if (target != null) {
            target.setRange(true, target.getStartIndex(firstItem), target.getEndIndex(lastItem));
         }

         CodeBlock flow = new CodeBlock(new NodeEnumerator(elements));

         while(true) {
            FlowElement element = flow.nextItem();
            if (element == null) {
               if (target != null) {
                  target.setRange(false, target.getStartIndex(firstItem), target.getEndIndex(lastItem));
                  target.markLast(lastItem);
               }
               break;
            }

            // Marker items are never recorded as first or last, so only break elements get bit 32
            // or bit 128. Only the first element keeps the caller's indent; every other element
            // gets 0.
            itemContext.setFlag(32, element == firstElement);
            itemContext.setFlag(128, element == lastElement);
            itemContext.setWidth(context.getWidth());
            itemContext.setIndent(element == firstElement ? context.getIndent() : 0);
            itemContext.setLineSpacing(context.getLineSpacing());
            itemContext.setAlignment(context.getAlignment());
            element.flow(flow, itemContext);
         }
      }
   }
}
