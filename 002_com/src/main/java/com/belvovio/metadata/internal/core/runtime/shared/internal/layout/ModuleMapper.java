/*
 * Gathers the MathUtil2 implementations found by the service locator when constructed and holds
 * them two ways: in a dictionary keyed by each item's type, and in a list kept sorted by
 * descending priority. register feeds both and counts the item. The class is its own comparator
 * for that sort.
 */
package com.belvovio.metadata.internal.core.runtime.shared.internal.layout;

import com.belvovio.metadata.internal.serviceloader.ServiceLocator;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.ClrType;

import java.util.Comparator;
import java.util.Iterator;

public class ModuleMapper implements Comparator {

   private Dictionary2<ClrType, MathUtil2> itemsByKey = new Dictionary2<>();
   private ItemList<MathUtil2> sortedItems = new ItemList<>();
   private int itemCount;

   // Orders items by descending priority.
   public final int compareItems(MathUtil2 first, MathUtil2 second) {
      // Example: priorities 5 and 3 give -1, so the item with priority 5 sorts first; equal
      // priorities give 0.
      if (first.getPriority() < second.getPriority()) {
         return 1;
      } else {
         return first.getPriority() > second.getPriority() ? -1 : 0;
      }
   }

   public ModuleMapper() {
      this.loadItems();
   }

   public final void register(MathUtil2 item) {
      ClrType key = item.getType();
      this.itemsByKey.addItem(key, item);
      this.sortedItems.addItem(item);
      // The whole list is re-sorted after every addition, so it is ordered after each register
      // call.
      this.sortedItems.sort(this);
      ++this.itemCount;
   }

   private void loadItems() {
      Iterator iterator = ServiceLocator.loadServices(MathUtil2.class);
      if (iterator != null) {
         while(iterator.hasNext()) {
            MathUtil2 item = (MathUtil2)iterator.next();

            try {
               this.register(item);
            } catch (ArgumentException exception) {
               // An ArgumentException from registration is rethrown unchecked and stops loading
               // the remaining services.
               throw new RuntimeException(exception);
            }
         }
      }

   }

   @Override
   public int compare(Object o1, Object o2) {
      // Casting fails for objects that are not MathUtil2.
      return this.compareItems((MathUtil2) o1, (MathUtil2) o2);
   }
}
