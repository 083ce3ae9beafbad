/*
 * Keeps an ordered list of key/value string pairs in which no key repeats, because setAttribute is
 * the only way pairs are added. setAttribute finds a key with a linear scan. It either appends a
 * new pair or overwrites the value of the pair already there. The generic enumerator, the
 * non-generic enumerator and Java iteration all hand out the enumerator of the same underlying
 * list.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.containers.BaseEnumerator;
import com.belvovio.metadata.internal.external.graphics.rendering.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.external.graphics.rendering.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.external.graphics.rendering.system.collections.Generic.ObjectList;
import java.util.Iterator;

public class AttributeCollection implements Enumerable<StringPair> {
   private final ObjectList<StringPair> items = new ObjectList<>();

   public AttributeCollection(PathNode owner) {
   }

   private AttributeCollection() {
   }

   /**
    * A duplicate key keeps its existing position and only its value changes, so the count grows
    * only when a key is new.
    */
   public void setAttribute(String key, String value) {
      int index = this.indexOf(key);
      if (index == -1) {
         StringPair pair = new StringPair(key, value);
         this.items.addItem(pair);
      } else {
         this.items.get_Item(index).setValue(value);
      }
   }

   public int getCount() {
      return this.items.size();
   }

   @Override
   public Enumerator<StringPair> getEnumerator() {
      return this.items.getEnumerator();
   }

   /**
    * Scans from index 0 and returns the first pair whose key matches under the comparison mode
    * passed to StringHelper, or -1 when none matches. The cost grows linearly with the number of
    * pairs.
    */
   private int indexOf(String key) {
      int count = this.getCount();

      for (int index = 0; index < count; index++) {
         if (StringHelper.equalsWithComparison(this.items.get_Item(index).getKey(), key, (short)5)) {
            return index;
         }
      }

      return -1;
   }

   @Override
   public BaseEnumerator getEnumeratorNonGeneric() {
      return this.getEnumerator();
   }

   @Override
   public Iterator iterator() {
      return this.getEnumerator();
   }
}
