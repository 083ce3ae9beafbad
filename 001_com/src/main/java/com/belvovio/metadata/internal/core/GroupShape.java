/*
 * Lays out a group shape and its nested child shapes as a tree. A group with no parent group is
 * the root, and only the root may call initializeRoot. That call creates a GroupTree on the
 * document's clip shape and shares it with this group. layoutTree builds a ChildShape for each
 * TransformGroup child node after the first, recurses into nested groups, then lays out this group
 * itself.
 */
package com.belvovio.metadata.internal.core;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.internal.model.GroupData;
import com.belvovio.metadata.internal.core.internal.model.TransformElement;
import com.belvovio.metadata.internal.core.internal.model.TransformGroup;
import com.belvovio.metadata.internal.core.internal.util.ByteConverter;
import com.belvovio.metadata.internal.core.ms.System.Disposable;

class GroupShape extends GroupShapeBase {
   private boolean isRoot = false;
   private ItemList<ChildShape> childShapes = new ItemList();
   private int depth = 0;

   GroupShape(ChildShape shape) {
      super(shape);
      // Depth counts parent links. A group without a parent group is depth 0 and root, its child
      // groups are 1 and their children are 2.
      this.depth = 0;
      if (this.getParentGroup() != null) {
         this.depth = this.getParentGroup().depth + 1;
      } else {
         this.isRoot = true;
      }

   }

   final boolean initializeRoot() {
      // Returns false without change when a tree already exists. A non-root group without a tree
      // throws instead.
      if (this.tree != null) {
         return false;
      } else if (!this.isRoot) {
         throw new InvalidOperationException("The trying to initialize a non-root group-shape!");
      } else {
         ClipShape clip = this.getDocument().getClipShape();
         clip.groupTree = new GroupTree(clip);
         this.tree = clip.groupTree;
         this.getGroupTree().setMap(new mathQuoteMap(this.getGroupTree()));
         this.getGroupTree().setNextId(1L);
         return true;
      }
   }

   final void layoutTree() {
      if (this.shape.isGroup()) {
         boolean skipped = false;
         Iterator iterator = this.getChildNodes().iterator();

         try {
            while(iterator.hasNext()) {
               TransformElement element = (TransformElement)iterator.next();
               // The first child node is skipped
               if (skipped) {
                  this.layoutChild(element);
               }

               skipped = true;
            }
         } finally {
            // Runs even when a child layout throws, disposing the iterator if it is Disposable.
            if (ByteConverter.is(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

         this.layout();
      }
   }

   private void layoutChild(TransformElement element) {
      TransformGroup group = ByteConverter.as(element, TransformGroup.class);
      if (group != null) {
         ChildShape child = new ChildShape(group, this);
         GroupShape childGroup = ByteConverter.as(child.getView(), GroupShape.class);
         // A child view that is not a group lays itself out directly, while a group view recurses,
         // giving depth-first order.
         if (childGroup == null) {
            child.getView().layout();
         } else {
            childGroup.layoutTree();
         }
      }
   }

   final GroupData getGroupData() {
      return (GroupData)this.shape.getElement();
   }

   final GroupTree getGroupTree() {
      if (this.tree == null) {
         this.initialize();
      }

      return (GroupTree)this.tree;
   }

   final ItemList<TransformElement> getChildNodes() {
      return this.getGroupData().getChildren();
   }

   final ItemList<ChildShape> getChildShapes() {
      return this.childShapes;
   }

   final GroupItems getGroupItems() {
      // Reads tree directly, without the lazy setup in getGroupTree, so the tree must already
      // exist. The shape kind decides which tree type the tree is cast to.
      if (this.shape.getKind() == 4) {
         return ((ListTree)this.tree).getItems();
      } else if (this.shape.getKind() == 7) {
         return ((SlideTree)this.tree).getItems();
      } else {
         return ((GroupTree)this.tree).items;
      }
   }
}
