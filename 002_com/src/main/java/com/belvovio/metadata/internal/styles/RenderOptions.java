/*
 * Holds the render state for one pass over a document. A stack of PathList slots gives the current
 * slot and tracks nesting, and a fixed array holds slots that are created on first use by index.
 * It also keeps metrics packed from the source's size, base coordinates and depth, and a state
 * rectangle that is set only while empty. The largest slot index is worked out from the document
 * model the first time it is asked for.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.BidiChar;
import com.belvovio.metadata.internal.core.document.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.core.document.styles.internal.PathList;
import com.belvovio.metadata.internal.core.document.styles.internal.RectF;
import com.belvovio.metadata.internal.core.document.styles.internal.Stack2;
import com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster;
import java.util.Iterator;

class RenderOptions {
   /**
    * Indexed slots, filled in by slotAt. Indexes must be from 0 to defaultSlotCount - 1, which is
    * 0 to 25 unless that count is changed.
    */
   private PathList[] slots;
   private float baseX;
   private float baseY;
   private float baseZ;
   private int depth;
   private static int defaultSlotCount = 26;
   private RectF currentState = RectF.EMPTY;
   private chartOptions context;
   private RenderContext metrics;
   private SpacingHelper spacingHelper;
   /**
    * Holds two float values. computeHeight and computeHalfExtent read the one in the low 32 bits.
    */
   private long packedMetrics = 0L;
   /**
    * Starts with a root PathList, so currentSlot has a value before any slot is pushed.
    */
   private Stack2<PathList> slotStack = new Stack2<>();
   /**
    * 0 means not yet computed; see getMaxSlot.
    */
   private int maxSlot;
   private ConnectorMap<byte[]> byteCache = new ConnectorMap<>();

   RenderOptions(chartOptions context, DocumentSource source) {
      this.context = context;
      this.spacingHelper = new SpacingHelper(this);
      this.metrics = source.getRenderContext();
      // two floats packed into one long
      this.packedMetrics = BidiChar.pack(TypeCaster.round(Float.intBitsToFloat((int) source.getPackedSize())), TypeCaster.round(BidiChar.getHigh(source.getPackedSize())));
      this.slotStack.push(new PathList());
      this.slots = new PathList[defaultSlotCount];
   }

   /**
    * An index at or beyond the current slot's count appends. Either way the new slot becomes the
    * current one.
    */
   final void insertSlot(int index, PathList slot) {
      if (index >= this.currentSlot().getCount()) {
         this.appendSlot(slot);
      } else {
         this.currentSlot().insert(index, slot);
         this.slotStack.push(slot);
      }

   }

   final void appendSlot(PathList slot) {
      this.currentSlot().add(slot);
      this.pushSlot(slot);
   }

   final void pushSlot(PathList slot) {
      this.slotStack.push(slot);
   }

   final PathList slotAt(int index) {
      if (this.slots[index] == null) {
         this.slots[index] = new PathList();
      }

      return this.slots[index];
   }

   /**
    * After the pop, the parent removes the popped slot only if it is empty and sits after position
    * 0. An empty slot at position 0, or one not found, stays.
    */
   final void popSlot() {
      PathList slot = this.currentSlot();
      this.slotStack.pop();
      int position = this.currentSlot().indexOf(slot);
      if (slot.getCount() == 0 && position > 0) {
         this.currentSlot().removeAt(position);
      }

   }

   /**
    * For model types 7, 8, 9 and 12 the largest element index counts. Any other type counts its
    * size minus one, so 3 elements give 2. The value only ever grows.
    */
   private void recomputeMaxSlot() {
      Iterator iterator = this.context.getDocument().getModel().getItems().iterator();

      while (iterator.hasNext()) {
         DocumentModel2 model;
         switch ((model = (DocumentModel2) iterator.next()).getType()) {
         case 7:
         case 8:
         case 9:
         case 12:
            Iterator elements = model.getElements().iterator();

            while (elements.hasNext()) {
               FormulaException element = (FormulaException) elements.next();
               this.maxSlot = Math.max(element.getIndex(), this.maxSlot);
            }
            break;
         default:
            ElementList list;
            this.maxSlot = Math.max((list = model.getElements()).getList().size() - 1, this.maxSlot);
         }
      }
   }

   /**
    * With no state set yet, every point is compatible.
    */
   final boolean isStateCompatible(long point) {
      if (!this.currentState.isEmpty()) {
         if (!TypeCaster.contains(this.currentState, point)) {
            return false;
         }
      }

      return true;
   }

   final PathList currentSlot() {
      return this.slotStack.peek();
   }

   final SpacingHelper getSpacingHelper() {
      return this.spacingHelper;
   }

   final RenderContext getMetrics() {
      return this.metrics;
   }

   final LabelLayout getFontInfo() {
      return this.metrics.getLayout();
   }

   final long getPackedMetrics() {
      return this.packedMetrics;
   }

   final chartOptions getContext() {
      return this.context;
   }

   final int getContextHeight() {
      return this.context.getHeight();
   }

   final float computeHeight() {
      // If the low float is 50, the height is 10 plus twice the helper's spacing.
      float height = Float.intBitsToFloat((int) this.packedMetrics) / 5.0F;
      return height + 2.0F * this.spacingHelper.spacing;
   }

   final float computeHalfExtent() {
      // For a low float of 50, the half extent is 25.
      return Float.intBitsToFloat((int) this.packedMetrics) / 2.0F;
   }

   final int getMaxSlot() {
      // A result of 0 is recomputed on every call, because 0 also means not computed.
      if (this.maxSlot == 0) {
         this.recomputeMaxSlot();
      }

      return this.maxSlot;
   }

   final ConnectorMap<byte[]> getByteCache() {
      return this.byteCache;
   }

   final PathList[] getSlots() {
      return this.slots;
   }

   final RectF getCurrentState() {
      return this.currentState;
   }

   final void setStateIfEmpty(RectF state) {
      // Only the first rectangle that is not empty sticks; setting an empty one leaves the field
      // open to be set again.
      if (this.currentState.isEmpty()) {
         this.currentState = state;
      }

   }

   final float getBaseX() {
      return this.baseX;
   }

   final void setBaseX(float value) {
      this.baseX = value;
   }

   final float getBaseY() {
      return this.baseY;
   }

   final void setBaseY(float value) {
      this.baseY = value;
   }

   final float getBaseZ() {
      return this.baseZ;
   }

   final void setBaseZ(float value) {
      this.baseZ = value;
   }

   final int getDepth() {
      return this.depth;
   }

   final void setDepth(int value) {
      this.depth = value;
   }
}
