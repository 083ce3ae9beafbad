/*
 * Keeps drawing elements in a list handed in by the caller, plus an "Attributes" entry stored in a
 * stream value slot over the given reader. Building the object attaches a callback to each slot
 * that reports the slot's name and a position to the handler. Reading a child sets its parent to
 * this collection, while setting, inserting or adding one clears its parent first. writeEntry
 * routes an offset and a type descriptor to the slot with the given name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ValueElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.ElementSerializer.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.ContainerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamValueSlot;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * A collection of drawing elements with an "Attributes" entry held in a
 * stream value slot.
 */
public class AttributedItemCollection extends ValueElement implements ContainerMarker {
   private final ItemDictionary<String, StreamValueSlot> namedEntries;
   private final ElementList<DrawingElement> items;

   public AttributedItemCollection(BinaryReader rootStream, final ElementList<DrawingElement> items, final ElementHandler handler) {
      namedEntries = new ItemDictionary<String, StreamValueSlot>();
      namedEntries.addItem("Attributes", new StreamValueSlot(rootStream));

      Iterator iterator = namedEntries.iterator();
      try {
         while (iterator.hasNext()) {
            // Because entry is a new final variable on each pass, every callback reports the key
            // of the slot it was attached to.
            final DictionaryEntry2<String, StreamValueSlot> entry = (DictionaryEntry2<String, StreamValueSlot>) iterator.next();
            entry.getValue().setPositionCallback(new ElementConsumer<Long>() {
               @Override
               public void accept(final Long position) {
                  handler.handle(entry.getKey(), position);
               }
            });
         }
      } finally {
         // Disposal sits in finally, so it also runs when a callback setup throws; iterators that
         // fail the Disposable check are left as they are.
         if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            ((Disposable) iterator).dispose();
      }
      // The caller's list is held directly, so both sides see the same children.
      this.items = items;
   }


   @Override
   public NameValueCollection getAccessor() {
      // Whatever the slot holds is cast here; null passes through, and a value of another type
      // throws ClassCastException.
      return (NameValueCollection) namedEntries.get_Item("Attributes").getValue();
   }

   @Override
   public int getChildCount() {
      return items.size();
   }

   @Override
   public DrawingElement getElementSize(int index) {
      DrawingElement item = items.get_Item(index);
      // Stored children have a null parent, so the link to this collection is set again each time
      // one is read.
      item.setParent(this);
      return item;
   }

   @Override
   public void setChild(int index, DrawingElement value) {
      DrawingElement drawingElement = value;
      // Only setChild checks for null up front; the other mutators call setParent on value first.
      if (drawingElement == null)
         throw new ArgumentNullException();
      drawingElement.setParent(null);
      items.set_Item(index, drawingElement);
   }

   @Override
   public void insertChild(int index, DrawingElement value) {
      value.setParent(null);
      items.insertItem(index, value);
   }

   @Override
   public int addChild(DrawingElement value) {
      value.setParent(null);
      items.addItem(value);
      // Returns the count after the add minus one: with two items before the call, 3 - 1 = 2, the
      // index of an appended element.
      return getChildCount() - 1;
   }

   @Override
   public void removeChild(DrawingElement value) {
      items.removeItem(value);
   }

   @Override
   public void clearChildren() {
      items.clear();
   }

   @Override
   public final void writeEntry(String item, long offset, TypeDescriptor value) {
      namedEntries.get_Item(item).setTypeAndPosition(offset, value);
   }
}
