/*
 * Drives a resumable depth-first walk over a NodeTree, one step per loop turn, keeping the node
 * being processed in a Frame and the path to it in a growable stack of Frame values. open or begin
 * must run before run. run calls an enter hook for each node, walks its children when the hook
 * returns true, and calls a leave hook for its kind, if one exists, after the last child. advance
 * restarts the walk from the saved root. run returns true only once the root frame reaches state
 * 3, so a subclass can pause by returning false from canRun and call run again to resume. While a
 * node's frame is pushed, the node's entry flags carry bit value 2.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.types.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.types.ObjectFactory;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;

// Walks a node tree depth-first and calls a hook when entering and when leaving each node kind.
abstract class RecordStateMachine {
   private String name;
   /**
    * The frame being processed is reused in place; parents are saved to and restored from stack by
    * value copies rather than by swapping references.
    */
   private RecordStateMachine.Frame current = new RecordStateMachine.Frame();
   /**
    * Set by open; pushFrame and popFrame update the flags in its entries array, looked up by node
    * index.
    */
   private NodeTree stream;
   /**
    * Number of saved parent frames in stack. Zero means current is the root frame, so popFrame
    * does nothing and run stops after the leave step.
    */
   private int depth;
   /**
    * The node passed to begin, kept so advance can restart the walk from it.
    */
   private NodeRef root = new NodeRef();
   /**
    * Created on the first push with 32 slots and doubled whenever depth reaches its length; slots
    * below depth hold the saved ancestors.
    */
   private RecordStateMachine.Frame[] stack;
   private int position;

   static {
      // Lets SystemArray create arrays of frames.
      NumberUtil.registerFactory(RecordStateMachine.Frame.class, new ObjectFactory() {
         public RecordStateMachine.Frame createFrame() {
            return new RecordStateMachine.Frame();
         }

         @Override
         public Object create() {
            return this.createFrame();
         }
      });
   }

   /**
    * Checked before every step of run. Returning false pauses the walk with all frame state kept;
    * the default never pauses.
    */
   boolean canRun() {
      return true;
   }

   boolean hasPending() {
      return false;
   }

   /**
    * Throws unless a subclass overrides it.
    */
   void initialize(Encoding encoding) {
      throw new InvalidOperationException();
   }

   protected final String getName() {
      return this.name;
   }

   protected final NodeTree getStream() {
      return this.stream;
   }

   protected final int getPosition() {
      return this.position;
   }

   protected final RecordStateMachine.Frame getFrame() {
      return this.current;
   }

   // States: 0 = enter node, 1 = check node, 2 = leave node, 3 = finished.
   public boolean run() {
      while (this.canRun() && this.getFrame().state != 3) {
         switch (this.getFrame().state) {
            case 0:
               // A true enter result walks the children through branch. A false result skips the
               // children and, below the root, the node's leave hook too; at depth zero descend
               // instead marks the root itself as ready to leave.
               if (this.evaluateCurrent()) {
                  this.branch();
               } else {
                  this.descend();
               }
               break;
            case 1:
               // Only reached for a container with no children. A parent that pushed a child is
               // later popped straight into state 2 or back onto the stack under a sibling. If
               // acceptRecord returns false the state stays 1, and run keeps asking until it
               // accepts or canRun stops the loop.
               if (this.checkCurrent()) {
                  this.current.state = 2;
               }
               break;
            default:
               // Leave hook, then state 3. At depth zero the loop ends here; otherwise descend
               // pops back to the parent and moves on to the next sibling.
               this.dispatchCurrent();
               this.current.state = 3;
               if (this.depth != 0) {
                  this.descend();
               }
         }
      }

      // False means canRun paused the walk before the root finished.
      return this.getFrame().state == 3;
   }

   /**
    * Must be called before run; position and name are only stored here for subclasses to read.
    */
   void open(NodeTree stream, int position, String name) {
      this.position = position;
      this.name = name;
      this.stream = stream;
      this.begin(this.stream.getRoot().copy());
   }

   /**
    * Resets only depth and the node and state of the current frame; index and childIndex keep
    * their values, and stack slots are overwritten by later pushes.
    */
   final void begin(NodeRef node) {
      this.depth = 0;
      node.copyTo(this.current.node);
      this.current.state = 0;
      node.copyTo(this.root);
   }

   protected boolean acceptRecord(NodeRef node, int index) {
      return true;
   }

   protected void leaveKind6(NodeRef node, int index) {
   }

   protected void leaveKind3(NodeRef node, int index) {
   }

   protected void leaveKind4(NodeRef node, int index) {
   }

   protected void leaveKind26(NodeRef node, int index) {
   }

   protected void leaveKind2(NodeRef node, int index) {
   }

   protected void leaveKind19(NodeRef node, int index) {
   }

   protected void leaveKind18(NodeRef node, int index) {
   }

   protected void leaveKind15(NodeRef node, int index) {
   }

   protected void leaveKind16(NodeRef node, int index) {
   }

   protected void leaveKind24(NodeRef node, int index) {
   }

   protected void leaveKind28(NodeRef node, int index) {
   }

   protected void leaveKind1(NodeRef node, int index) {
   }

   protected void leaveKind27(NodeRef node, int index) {
   }

   protected void leaveKind7(NodeRef node, int index) {
   }

   protected void leaveKind8(NodeRef node, int index) {
   }

   protected void leaveKind14(NodeRef node, int index) {
   }

   protected void leaveKind9(NodeRef node, int index) {
   }

   protected void leaveKind13(NodeRef node, int index) {
   }

   protected void leaveKind30(NodeRef node, int index) {
   }

   protected void leaveKind32(NodeRef node, int index) {
   }

   /**
    * Restarts the walk at the root saved by the last begin, dropping the whole path because begin
    * sets depth to zero.
    */
   protected void advance() {
      this.begin(this.root.copy());
   }

   protected boolean enterKind6(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind3(NodeRef node, int index) {
      return true;
   }

   /**
    * Unlike the other enter hooks, kind 4 defaults to false, so such nodes have their children
    * skipped unless a subclass overrides this.
    */
   protected boolean enterKind4(NodeRef node, int index) {
      return false;
   }

   /**
    * Kinds 23, 25, 22, 20 and 10 get only this single visit call. evaluateCurrent returns false
    * after it, so their children are never walked and no leave hook exists for them.
    */
   protected void visitKind23(NodeRef node, int index) {
   }

   protected void visitKind25(NodeRef node, int index) {
   }

   protected void visitKind22(NodeRef node, int index) {
   }

   protected void visitKind20(NodeRef node, int index) {
   }

   protected void visitKind10(NodeRef node, int index) {
   }

   protected boolean enterKind26(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind2(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind19(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind18(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind15(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind16(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind24(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind28(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind1(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind27(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind7(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind8(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind14(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind9(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind13(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind30(NodeRef node, int index) {
      return true;
   }

   protected boolean enterKind32(NodeRef node, int index) {
      return true;
   }

   private boolean checkCurrent() {
      // The index passed is the frame's position among its siblings, not an entry index in the
      // stream.
      return this.acceptRecord(this.getFrame().node.copy(), this.getFrame().index);
   }

   private void dispatchCurrent() {
      // Kinds missing from this switch get no leave call. That includes the visit-only kinds and
      // any kind the enter switch sends to its default.
      switch (this.getFrame().node.getKind()) {
         case 1:
            this.leaveKind1(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 2:
            this.leaveKind2(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 3:
            this.leaveKind3(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 4:
            this.leaveKind4(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 6:
            this.leaveKind6(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 7:
            this.leaveKind7(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 8:
            this.leaveKind8(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 9:
            this.leaveKind9(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 13:
            this.leaveKind13(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 14:
            this.leaveKind14(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 15:
            this.leaveKind15(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 16:
            this.leaveKind16(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 18:
            this.leaveKind18(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 19:
            this.leaveKind19(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 24:
            this.leaveKind24(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 26:
            this.leaveKind26(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 27:
            this.leaveKind27(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 28:
            this.leaveKind28(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 30:
            this.leaveKind30(this.getFrame().node.copy(), this.getFrame().index);
            break;
         case 32:
            this.leaveKind32(this.getFrame().node.copy(), this.getFrame().index);
      }
   }

   // Clears the visiting mark of the current node and restores the parent frame.
   private void popFrame() {
      if (this.depth != 0) {
         // The mask -3 clears bit value 2, the mark set by pushFrame. The node is read from
         // current before the parent frame overwrites it.
         this.stream.entries[this.getFrame().node.getIndex()].flags = (byte)(this.stream.entries[this.getFrame().node.getIndex()].flags & -3);
         this.stack[--this.depth].copyInto(this.current);
      }
   }

   // Moves on to the next sibling, or marks the parent as ready to leave when there is none.
   private void descend() {
      // The sibling is read before popFrame because popping replaces current with the parent
      // frame.
      NodeRef sibling = this.getFrame().node.getNextSibling().copy();
      this.popFrame();
      // Counts the finished child on the parent's frame, so the next pushed sibling receives the
      // next index.
      ++this.current.childIndex;
      if (!sibling.isNull()) {
         this.pushFrame(sibling.copy());
      } else {
         this.current.state = 2;
      }
   }

   private void pushFrame(NodeRef node) {
      if (this.stack == null) {
         // The factory fills each slot with a Frame. Pushes write into existing slots with
         // copyInto, so an empty slot would fail.
         this.stack = (RecordStateMachine.Frame[]) SystemArray.unwrap(SystemArray.createArrayWithFactory(NumberUtil.typeOf(RecordStateMachine.Frame.class), 32));
      } else if (this.depth == this.stack.length) {
         // Only the depth saved frames are copied, and the newer slots keep fresh factory frames.
         // For example, a full 32-slot stack becomes 64 slots with slots 0 to 31 copied.
         RecordStateMachine.Frame[] grown = (RecordStateMachine.Frame[]) SystemArray.unwrap(SystemArray.createArrayWithFactory(NumberUtil.typeOf(RecordStateMachine.Frame.class), this.stack.length * 2));
         SystemArray.copyElements(SystemArray.wrap(this.stack), 0, SystemArray.wrap(grown), 0, this.depth);
         this.stack = grown;
      }

      // Saves the parent by value before current is overwritten with the child.
      this.getFrame().copyInto(this.stack[this.depth++]);
      node.copyTo(this.current.node);
      this.current.state = 0;
      // Must run before childIndex is reset, while current still holds the parent's childIndex.
      // For example, a parent that has finished two children gives the new child index 2.
      this.current.index = this.getFrame().childIndex;
      this.current.childIndex = 0;
      // Marks the node as on the current path until popFrame clears it; the root set by begin is
      // never marked.
      this.stream.entries[node.getIndex()].flags = (byte)(this.stream.entries[node.getIndex()].flags | 2);
   }

   private void branch() {
      // With a child, the parent is parked in state 1 and the child becomes current. A childless
      // container goes to state 1 so acceptRecord decides when it may leave, and any other
      // childless node goes straight to the leave state.
      NodeRef child = this.getFrame().node.getFirstChild().copy();
      if (!child.isNull()) {
         this.current.state = 1;
         this.pushFrame(child.copy());
      } else if (this.getFrame().node.isContainer()) {
         this.current.state = 1;
      } else {
         this.current.state = 2;
      }
   }

   private boolean evaluateCurrent() {
      // Kinds with no case fall to the default and are entered as if their hook had returned true.
      switch (this.getFrame().node.getKind()) {
         case 1:
            return this.enterKind1(this.getFrame().node.copy(), this.getFrame().index);
         case 2:
            return this.enterKind2(this.getFrame().node.copy(), this.getFrame().index);
         case 3:
            return this.enterKind3(this.getFrame().node.copy(), this.getFrame().index);
         case 4:
            return this.enterKind4(this.getFrame().node.copy(), this.getFrame().index);
         case 6:
            return this.enterKind6(this.getFrame().node.copy(), this.getFrame().index);
         case 7:
            return this.enterKind7(this.getFrame().node.copy(), this.getFrame().index);
         case 8:
            return this.enterKind8(this.getFrame().node.copy(), this.getFrame().index);
         case 9:
            return this.enterKind9(this.getFrame().node.copy(), this.getFrame().index);
         case 10:
            this.visitKind10(this.getFrame().node.copy(), this.getFrame().index);
            return false;
         case 13:
            return this.enterKind13(this.getFrame().node.copy(), this.getFrame().index);
         case 14:
            return this.enterKind14(this.getFrame().node.copy(), this.getFrame().index);
         case 15:
            return this.enterKind15(this.getFrame().node.copy(), this.getFrame().index);
         case 16:
            return this.enterKind16(this.getFrame().node.copy(), this.getFrame().index);
         case 18:
            return this.enterKind18(this.getFrame().node.copy(), this.getFrame().index);
         case 19:
            return this.enterKind19(this.getFrame().node.copy(), this.getFrame().index);
         case 20:
            this.visitKind20(this.getFrame().node.copy(), this.getFrame().index);
            return false;
         case 22:
            this.visitKind22(this.getFrame().node.copy(), this.getFrame().index);
            return false;
         case 23:
            this.visitKind23(this.getFrame().node.copy(), this.getFrame().index);
            return false;
         case 24:
            return this.enterKind24(this.getFrame().node.copy(), this.getFrame().index);
         case 25:
            this.visitKind25(this.getFrame().node.copy(), this.getFrame().index);
            return false;
         case 26:
            return this.enterKind26(this.getFrame().node.copy(), this.getFrame().index);
         case 27:
            return this.enterKind27(this.getFrame().node.copy(), this.getFrame().index);
         case 28:
            return this.enterKind28(this.getFrame().node.copy(), this.getFrame().index);
         case 30:
            return this.enterKind30(this.getFrame().node.copy(), this.getFrame().index);
         case 32:
            return this.enterKind32(this.getFrame().node.copy(), this.getFrame().index);
         default:
            return true;
      }
   }

   /**
    * One walk step stored by value: state is the run state, index is the node's position among its
    * siblings, and childIndex counts the children finished so far.
    */
   protected static class Frame extends ObjectBase {
      byte state;
      NodeRef node = new NodeRef();
      int index;
      int childIndex;

      public Frame() {
      }

      /**
       * Writes into target's existing node object instead of making target share this frame's
       * NodeRef field.
       */
      public void copyInto(RecordStateMachine.Frame target) {
         target.state = this.state;
         this.node.copyTo(target.node);
         target.index = this.index;
         target.childIndex = this.childIndex;
      }

      /**
       * Both clone and Clone return the result of this method.
       */
      public RecordStateMachine.Frame duplicate() {
         RecordStateMachine.Frame copy = new RecordStateMachine.Frame();
         this.copyInto(copy);
         return copy;
      }

      @Override
      public Object clone() {
         return this.duplicate();
      }

      private boolean isEqual(RecordStateMachine.Frame other) {
         return other.state == this.state
            && ObjectEquality.areEqual(other.node, this.node)
            && other.index == this.index
            && other.childIndex == this.childIndex;
      }

      @Override
      public int hashCode() {
         int prime = 31;
         int result = 1;
         // Mixes the same four fields that isEqual compares, so equal frames get equal hashes.
         result = 31 * result + this.childIndex;
         result = 31 * result + this.index;
         result = 31 * result + (this.node == null ? 0 : this.node.hashCode());
         return 31 * result + this.state;
      }

      @Override
      public boolean equals(Object obj) {
         assert obj != null;

         if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
         } else if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
         } else {
            return !(obj instanceof RecordStateMachine.Frame) ? false : this.isEqual((RecordStateMachine.Frame) obj);
         }
      }

      @Override
      public Object Clone() {
         return this.duplicate();
      }
   }
}
