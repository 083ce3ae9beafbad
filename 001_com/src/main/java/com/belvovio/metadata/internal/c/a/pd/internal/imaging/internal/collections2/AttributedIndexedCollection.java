/*
 * Holds drawing elements in a caller-supplied list and one named entry, "Attributes", kept as a
 * stream value slot over the given reader. The constructor gives each slot a position callback
 * that passes the slot's key and the position to the handler. Child accessors set an element's
 * parent to this container when it is read and clear it when it is stored. writeEntry hands an
 * offset and a type descriptor to the slot the caller names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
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
 * A page of drawing elements, starting with an empty size, with an
 * "Attributes" entry held in a stream value slot.
 */
public class AttributedIndexedCollection extends ApsPage implements ContainerMarker {
   private final ItemDictionary<String, StreamValueSlot> namedEntries;
   private final ElementList<DrawingElement> items;

   public AttributedIndexedCollection(BinaryReader rootStream, final ElementList<DrawingElement> items, final ElementHandler handler, int value) {
      super(SizeF2.EMPTY.copy(), value);
      namedEntries = new ItemDictionary<String, StreamValueSlot>();
      namedEntries.addItem("Attributes", new StreamValueSlot(rootStream));

      Iterator iterator = namedEntries.iterator();
      try {
         while (iterator.hasNext()) {
            // A new final entry on each pass lets each anonymous callback capture its own entry,
            // so the handler gets that slot's key rather than a later one.
            final DictionaryEntry2<String, StreamValueSlot> entry = (DictionaryEntry2<String, StreamValueSlot>) iterator.next();
            entry.getValue().setPositionCallback(new ElementConsumer<Long>() {
               @Override
               public void accept(final Long position) {
                  handler.handle(entry.getKey(), position);
               }
            });
         }
      } finally {
         // Because this runs in finally, the iterator is disposed even if setting a callback
         // throws, and only when it passes the Disposable check.
         if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            ((Disposable) iterator).dispose();
      }
      // The list is stored by reference, not copied, so changes made here appear in the caller's
      // list and the other way round.
      this.items = items;
   }

   @Override
   public NameValueCollection getAccessor() {
      return (NameValueCollection) namedEntries.get_Item("Attributes").getValue();
   }

   @Override
   public int getChildCount() {
      return items.size();
   }

   @Override
   public DrawingElement getElementSize(int index) {
      // The parent link is set on every read, because elements are stored with a null parent.
      DrawingElement item = items.get_Item(index);
      item.setParent(this);
      return item;
   }

   @Override
   public void setChild(int index, DrawingElement value) {
      DrawingElement drawingElement = value;
      // Null is refused before anything changes; insertChild and addChild instead fail with
      // NullPointerException at setParent.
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
      // Returns the size after the add minus one, which is the new element's index when addItem
      // appends: three items before the call gives 4 - 1 = 3.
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

   /**
    * The only valid names are those registered in the constructor, here just "Attributes".
    */
   @Override
   public final void writeEntry(String item, long offset, TypeDescriptor value) {
      namedEntries.get_Item(item).setTypeAndPosition(offset, value);
   }
}
