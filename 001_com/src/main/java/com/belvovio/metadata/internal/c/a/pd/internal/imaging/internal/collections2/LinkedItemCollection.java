/*
 * Keeps drawing elements in a caller-supplied list and three named entries, "Attributes", "Clip"
 * and "Hyperlink", each a stream value slot over the same reader. The constructor installs a
 * callback on every slot that hands the slot's name and a position to the handler. The typed
 * getters cast a slot's value to NameValueCollection, GraphicsPath or TextStyleKey, and the
 * matching setters store into the same slot. Children get this container as parent when read and a
 * null parent when stored. writeEntry forwards an offset and a type descriptor to the slot the
 * caller names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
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
 * A collection of drawing elements with "Attributes", "Clip" and
 * "Hyperlink" entries held in stream value slots.
 */
public class LinkedItemCollection extends CanvasElement implements ContainerMarker {
   private final ItemDictionary<String, StreamValueSlot> namedEntries;
   private final ElementList<DrawingElement> items;

   public LinkedItemCollection(BinaryReader rootStream, final ElementList<DrawingElement> items, final ElementHandler handler) {
      namedEntries = new ItemDictionary<String, StreamValueSlot>();
      namedEntries.addItem("Attributes", new StreamValueSlot(rootStream));
      namedEntries.addItem("Clip", new StreamValueSlot(rootStream));
      // All three slots are built over the same rootStream. They must be in the map before the
      // loop below, which only reaches slots already added.
      namedEntries.addItem("Hyperlink", new StreamValueSlot(rootStream));

      Iterator iterator = namedEntries.iterator();
      try {
         while (iterator.hasNext()) {
            // Each pass binds a new final entry, so each of the three callbacks reports its own
            // key.
            final DictionaryEntry2<String, StreamValueSlot> entry = (DictionaryEntry2<String, StreamValueSlot>) iterator.next();
            entry.getValue().setPositionCallback(new ElementConsumer<Long>() {
               @Override
               public void accept(final Long position) {
                  handler.handle(entry.getKey(), position);
               }
            });
         }
      } finally {
         // The finally block disposes the iterator even when a callback setup throws, but only if
         // it passes the Disposable check.
         if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            ((Disposable) iterator).dispose();
      }
      // The list is shared with the caller, not copied.
      this.items = items;
   }

   @Override
   public TextStyleKey getRenderTransform() {
      // The "Hyperlink" slot backs both this getter and its setter; if the slot holds a value of
      // another type, the cast throws ClassCastException.
      return (TextStyleKey) namedEntries.get_Item("Hyperlink").getValue();
   }

   @Override
   public void setRenderTransform(TextStyleKey value) {
      namedEntries.get_Item("Hyperlink").setValue(value);
   }

   @Override
   public GraphicsPath getContent() {
      // Reads the "Clip" slot, the same one setContent writes.
      return (GraphicsPath) namedEntries.get_Item("Clip").getValue();
   }

   /**
    * Sets the {@link GraphicsPath} clipping mask.
    */
   @Override
   public void setContent(GraphicsPath value) {
      namedEntries.get_Item("Clip").setValue(value);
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
      DrawingElement drawingElement = (DrawingElement) items.get_Item(index);
      // Parents are cleared when children are stored, so this read sets the link back to this
      // collection.
      drawingElement.setParent(this);
      return drawingElement;
   }

   @Override
   public void setChild(int index, DrawingElement value) {
      DrawingElement drawingElement = value;
      // A null child is refused here; insertChild and addChild would throw NullPointerException at
      // setParent instead.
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
      // Returns the new count minus one; for example, 5 items after the add gives index 4.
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
    * Accepts only "Attributes", "Clip" or "Hyperlink", the names registered in the constructor.
    */
   @Override
   public final void writeEntry(String item, long offset, TypeDescriptor value) {
      namedEntries.get_Item(item).setTypeAndPosition(offset, value);
   }
}
