/*
 * Holds a list of data points created on first access; copy builds a new list with each point
 * copied, and a null list stays null in the copy.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

final class DataPointList implements Cloneable {
   private ArrayList<DataPoint2> items;

   final DataPointList copy() {
      DataPointList result = (DataPointList) this.memberwiseClone();
      if (this.items != null) {
         result.items = new ArrayList<>();

         for (int i = 0; i < this.items.size(); ++i) {
            result.items.add(this.items.get(i).copy());
         }
      }

      return result;
   }

   /**
    * Creates an empty list when none is held, so a null stored by setItems is replaced on the next
    * call.
    */
   public final ArrayList<DataPoint2> getItems() {
      if (this.items == null) {
         this.items = new ArrayList<>();
      }

      return this.items;
   }

   public final void setItems(ArrayList<DataPoint2> items) {
      this.items = items;
   }

   private Object memberwiseClone() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
